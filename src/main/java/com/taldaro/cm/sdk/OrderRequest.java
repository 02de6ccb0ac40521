package com.taldaro.cm.sdk;

import com.id2tech.cm.context.CanonicContext;
import com.id2tech.cm.cpm.common.CpmOrderContext;
import com.id2tech.cm.request.core.ResponseContext;

/** This class builds the context corresponding to the order.
 *
 */
public class OrderRequest extends TokenRequestBase
{
        /**
         * Passed to the superclass as the server class and method this request calls.
         */
        protected static final String theRequestClass = "ProductionOrderServer";
        protected static final String theRequestMethod = "createOrder";


        public OrderRequest()
        {
                super(theRequestClass, theRequestMethod);
        }


    protected TokenRequestData myRequestData;

    
    protected void buildRequestContext() throws RequestException
    {
        // The request data is checked first. The procedure check comes after the request data has
        // been copied into the order context.
        if ( myRequestData == null ) throw new RequestException("Certificate data is not set");

        // build the order context
        CpmOrderContext orderCxt = new CpmOrderContext();

        // add the requestdata context from the default builder.
        CanonicContext.copy( myRequestData.toCertContext( true ).getRequestData(),
                             orderCxt );

        // add the procedure id
        if ( myProcedure == null ) throw new RequestException("The procedure is not set");
        // myProcedure, myCardSerialNumber, myAddress and myPinLetterId are read from the
        // superclass.
        orderCxt.put("procedureid.value", myProcedure);
        
        // The optional values are added only when they are non-null, so absent keys are left out
        // of the order rather than sent as null.
        if ( null != myCardSerialNumber ) orderCxt.put("cardserialnumber.value", myCardSerialNumber);
        if ( null != myAddress ) orderCxt.put("pinmailaddresses.value", myAddress);
        if ( null != myPinLetterId ) orderCxt.put("pinletterid.value", myPinLetterId);
        
        // set the order context
        myContext.set("order", orderCxt);
    }   


    /**
     * Handles the response from the server.
     *
     * @exception  RequestException
     * @see ResponseContext
     * @see com.id2tech.cm.request.core.Request#createResponse(ResponseContext )
     */
    protected Response createResponse( ResponseContext rCtx ) throws RequestException
    {
        String errMsg     = rCtx.getErrorMessage();
        int    errCode    = rCtx.getErrorCode();

        myToolkit.getEnvironment().write(Thread.currentThread() + " Entering " + this.getClass().getName() + ".setResponseContext().",
                                         null, Environment.FULL_TRACE);

        // Request failed
        if( errCode != 0 )
            createResponseError(errMsg, errCode);

        myToolkit.getEnvironment().write(Thread.currentThread() + " Leaving " + this.getClass().getName() + ".setResponseContext().",
                                         null, Environment.FULL_TRACE);

        // If createResponseError returns without throwing, a TokenResponse is still returned.
        // Nothing from the server context is copied into it.
        return new TokenResponse();
    }


    /** 
     * Sets the information to be used to search for the token to
     * create the order on.
     *
     * @param theRequestData sdk data
     */
    public void setRequestData( TokenRequestData theRequestData )
    {
        // Stored as given, without a null check. A null value is rejected only when the request is
        // built.
        myRequestData = theRequestData;
    }
}
