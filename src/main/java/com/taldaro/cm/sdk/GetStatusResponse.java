package com.taldaro.cm.sdk;

import java.util.Vector;

/**
 * Response that provides the revocation status of the certificates that 
 * was asked for. The order used in the returned data is the same than 
 * the order in the given list of ids.
 *
 *
 * <BR>These classes are used in asynchronous calls. Not created by the clients.
 * But available through the asynchronous listeners.
 *
 * @see GetStatusRequest
 * @see AsyncGetStatusRequest
 *
 */
public class GetStatusResponse extends Response 
{
    
    // Only used internally
    protected GetStatusResponse()  
    {                
    }


    /** Returns the status list received from the server 
     *
     * @return List of RevocationStatusData objects
     * @see RevocationStatusData
     *
     */
    public Vector getStatuses() 
    {           
        return myStatuses;
    }





    /** 
     * Sets the status list received from the server 
     *
     * @param theStatuses List of RevocationStatusData objects
     * @see RevocationStatusData
     *
     */
    public void setStatuses(Vector theStatuses) 
    {           
        myStatuses = theStatuses;
    }





    protected Vector myStatuses  = null;
    protected CmSdkError myError = null;
}
