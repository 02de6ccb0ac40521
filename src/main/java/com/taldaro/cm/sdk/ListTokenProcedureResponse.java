package com.taldaro.cm.sdk;

import java.util.Vector;

/**
 *
 * <br>
 * <p>
 * @see ListTokenProceduresRequest
 * @see AsyncListTokenProcedureRequest
 *
 */
public class ListTokenProcedureResponse extends Response
{

    // Only used internally
    protected ListTokenProcedureResponse()
    {
    }

    /**
     * Returns the procedures from the list response
     * @return Vector of Procedures
     */
    public Vector getProcedures()
    {
        return myProcedures;
    }

    /**
     * Sets the procedures received from the list request
     * @param procedures Vector of TokenProcedureData
     */
    public void setProcedures(Vector procedures)
    {
        myProcedures = procedures;
    }


    protected Vector     myProcedures = null;
    protected CmSdkError myError     = null;

}
