package com.taldaro.cm.sdk;

/**
 * TokenProcedure represents an execture token procedure on the CMS.
 <br>
 * There are diffenret types of procedures:<br>
 * <ul>
 *   <li><code>TYPE_SMARTCARD = 1</code>  - Smart card TokenProcedureDatas can be used to operate on smart cards.</li>
 *   <li><code>TYPE_PKCS12 = 2</code>  - PKCS12 TokenProcedure only operates on files.</li>
 *   <li><code>TYPE_PKCS10 = 3</code>  - PKCS10 TokenProcedure only operates on files.</li>
 * </ul>  
 *
 */
public class TokenProcedureData {
    protected String myName = null;
    protected String myId = null;
    protected int myType = 0;
    /**
     * Smart Card procedure. Can operate on smart cards. Not on software tokens like PKCS10 and PKCS12.
     */
    public static final int TYPE_SMARTCARD = 1;
    /**
     * PKCS#12 procedure. Can operate on PKCS#12 software tokens.
     */
    public static final int TYPE_PKCS12 = 2;
    /**
     * PKCS#10 procedure. Can operate on PKCS#10 software tokens.
     */
    public static final int TYPE_PKCS10 = 3;

    /**
     * Creates a procedure with attributes.
     * @param name A user friendly name for this procedure.
     * @param id An id that identifies the procedure. Has to map an existing token procedure
     *              on the CMS server.
     * @param type One of <code><i>TokenProcedureData.TYPE_SMARTCARD</i></code>, <code><i>TokenProcedureData.TYPE_PKCS12</i></code>
     *              or <code><i>TokenProcedureData.TYPE_PKCS10</i></code>.
     */
    public TokenProcedureData(String name, String id, int type) {
        myName = name;
        myId = id;
        myType = type;
    }

    /**
     * Return the internal user friendly name.
     * @return The user friendly name for this procedure. 
     */
    public String getName() {
        return myName;
    }
    /**
     * Return the internal procedure id. The id maps a procedure on 
     * the CMS server. Set during initialisation.
     * @return The internal procedure id.
     */
    public String getId() {
        return myId;
    }
    /**
     * Return the procedure type. One of <code><i>TokenProcedureData.TYPE_SMARTCARD</i></code>,
     * <code><i>TokenProcedureData.TYPE_PKCS12</i></code> or <code><i>TokenProcedureData.TYPE_PKCS10</i></code>.
     * @return The internal procedure type.
     */
    public int getType() {
        return myType;
    }

}
