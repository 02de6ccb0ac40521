package com.taldaro.cm.sdk;

import com.id2tech.cm.request.core.RequestReturnCodes;
import com.id2tech.cm.request.core.ResponseContext;

/**
 * <p>This class contains both the common functionality as well as the 
 * specific token request interfaces that are common to both the {@link com.taldaro.cm.sdk.TokenCreateByIdRequest TokenCreateByIdRequest} 
 * and {@link com.taldaro.cm.sdk.TokenCreateRequest TokenCreateRequest} classes. 
 * This class is used to apply operations to tokens, in contrast to the {@link com.taldaro.cm.sdk.SubscriberRequest SubscriberRequest} class. 
 * When executed, it returns a TokenResponse object which holds data from the response to a token request.
 * </p>
 * <p>
 * A sub class needs to set the request data and also to take care
 * of the data returned from the server. Data are stored in the TokenRequestData object.
 * </p>
 *
 *@see TokenResponse
 *@see SubscriberRequest
 *@see TokenRequestData
 *@see ProcedureRequest
 */

public class TokenRequestBase extends ProcedureRequest
{
	protected String myCardSerialNumber;
	protected String[] myAddress;
	protected PinCodes myPins;
	protected String myPinLetterId;
    
    /**
     * <p>
     * Returns a new <code>TokenRequestBase</code> object. This constructor does nothing.
     * The proper parameters are set in the super class {@link com.taldaro.cm.sdk.ProcedureRequest ProcedureRequest} constructor
     * via <code>super(parameter1, parameter2)</code>.
     * </p>
     * <p>
     * For more information about these parameters, refer to {@link com.taldaro.cm.sdk.ProcedureRequest ProcedureRequest}.
     *</p>
     *@param id the caller defined id.
     *@param procId the CM procedure id. 
     */

    public TokenRequestBase(String id, String procId)
    {
        super(id, procId);
    }

    /**
     * @see com.taldaro.cm.sdk.ProcedureRequest#createResponse(com.id2tech.cm.request.core.ResponseContext)
     */
    
    protected Response createResponse(ResponseContext ctx) throws RequestException
    {
        return null;
    }
    
    /**
     * <p>
     * Sets the serial number of the card.
     *</p>
     */
    
    public void setCardSerialNumber(String cardSerialNumber)
    {
    	myCardSerialNumber = cardSerialNumber;
    }
    
    /**
     * <p>
     * Sets the PIN letter identity for the PIN letter to use.
     *</p>
     */
    
    public void setPinLetterId(String pinLetterId)
    {
    	myPinLetterId = pinLetterId;
    }
    
    /**
     * <p>
     * Sets the address to which the PIN letter shall be sent to the subscriber.
     *</p>
     */
    
    public void setPinMailAddress(String address[])
    {
    	myAddress = address;
    }
    
    /**
     * Builds an error message from the server message and return code,
     * traces it and throws it as a RequestException.
     *@throws RequestException
     */
    protected void createResponseError(String procId, int rc) throws RequestException
    {
        String strMsg = null;
        
        if (rc == RequestReturnCodes.theInvalidProcedureIdRc)
            strMsg = "Could not find the procedure name " + myProcedure;
        else if (rc == RequestReturnCodes.theCfPriviligeErrorRc)
            strMsg = "Access denied for the officer " + myConnector.getOfficerCertificate().
                                                    getSubjectDN() + ".";
        else if (rc == RequestReturnCodes.theCfExternalErrorRc)
            strMsg = "An external error occured. Please check the CCM trace file."; 
        else if (rc == 9)
            strMsg = "The exact same request was already logged.";
        
        if (strMsg != null && procId != null)
            strMsg += "\nError message from server: " + procId;
        else if (procId != null && strMsg == null)
            strMsg = procId;
        
        myToolkit.getEnvironment().write(Thread.currentThread() + " Error in " + 
                                         getClass().getName() + ".setResponseContext(). " +
                                         "Message is: " + strMsg + " Return code from " +
                                         "server is: " + rc, null, 
                                         Environment.NORMAL_TRACE);
        throw new RequestException(strMsg);            
    }
    
    /**
     * Execute the request. Please see the {@link com.taldaro.cm.sdk.ProcedureRequest ProcedureRequest} class for more information. 
     * The return type of this method is <code>TokenResponse</code>,
     * <b>not</b> a supertype of TokenResponse.
     *
     *@see com.taldaro.cm.sdk.ProcedureRequest#execute()
     *@throws RequestException
     *@throws SignException
     *@throws ConnectException
     */
    
    public TokenResponse execute() throws RequestException,
                                          SignException, ConnectException
    {
        return (TokenResponse) executeInternal();
    }
    
    protected void setResponseContext(ResponseContext ctx)
    {
    }
}
