package com.taldaro.cm.sdk;

import com.id2tech.cm.context.CertContext;
import com.id2tech.cm.request.core.ResponseContext;

import java.util.Vector;

/**
 *
 * Lists all certificates associated with a given subject (the "search criteria") by either the RA who requested the subject to register its key,
 * or by the subject himself/ herself who initiated the key registration.
 *
 * <p>
 * A filter is used to limit the number of certificates returned. Example of filter
 * parameters are certificate type and usage type. If no filter is specified all
 * certificates of the subject are returned. </P>
 *
 * @see AsyncListRequest
 * @see ListCertificatesResponse
 * @see CmSdk
 */

public class ListCertificatesRequest extends SearchRequest
{


        protected static final String theRequestClass = "CertSearchRequest";
        protected static final String theRequestMethod = "findCertificateIds";


        public ListCertificatesRequest()
        {
                super(theRequestClass, theRequestMethod);
        }


    protected void buildRequestContext()
    {
        CertContext subctx = new CertContext();


        subctx.put("SearchCriterial", myCriteria.getCertificateSearch().getSearchObject());
        myContext.set( "CertContext", subctx );
        if ( myCriteria.isExpired() )
        {
            myContext.set("expired", "true");
        }
        if ( myCriteria.isNotYetValid() )
        {
            myContext.set("notyetvalid", "true");
        }
    }



        /**
         * Handles the response from the server and creates a proxy response for the synchronous request.
         *
     * @param rCtx  An object representing the contents of the response from the server.
     */
        protected Response createResponse( ResponseContext rCtx )
                throws RequestException
        {
            ListCertificatesResponse response = new ListCertificatesResponse();
            if (rCtx.getTag().equals ("RequestOk") ) {
                // -- All went well
                // Set the status to OK and fill in the return arguments
                Vector certIds = (Vector) (rCtx.get("certificateid"));
                response.setSerialNumbers(certIds);

            } else {
                // -- Something went wrong
                String  errMsg     = rCtx.getErrorMessage();
                int     errCode = rCtx.getErrorCode();

                myToolkit.getEnvironment().write(Thread.currentThread() + " Error in " + this.getClass().getName() +
                                                 ".setResponseContext(). Message is: " + errMsg +
                                                 " Return code from server is: " + errCode,
                                                 null, Environment.NORMAL_TRACE);

                throw new RequestException(errMsg, errCode);
            }
            return response;
        }


    /**
     * Handles the response from the server and creates a proxy response for the asynchronous request.
     *
     * @param rCtx  An object of the type the server returned.
     */
    protected void setResponseContext( ResponseContext rCtx )
    {
    }


    /**
     * Executes a list request.
     * <P>
     * @return The status of the ListCertificatesRequest call.
     * @see ListCertificatesResponse
     * @exception RequestException If there was a problem sending the request
     */
    public ListCertificatesResponse execute() throws RequestException, SignException, ConnectException
    {
        return (ListCertificatesResponse) executeInternal();
    }




    /**
     * Set the search criteria. 
     *
     * @see CertificateSearchCriteria
     * @param searchCriteria the certificate search criteria
     */
    public void setCertificateSearchCriteria(CertificateSearchCriteria searchCriteria)
    {
        myCriteria = searchCriteria;
    }


    protected CertificateSearchCriteria myCriteria = null;
}
