package com.taldaro.cm.sdk;

import com.id2tech.cm.client.ClientTime;
import com.id2tech.cm.context.CertContext;
import com.id2tech.cm.request.core.ResponseContext;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 *
 *
 *      This class is used to retrieve the revocation status of a number of 
 *      certificates on the CM server. Multiple ID's can be handled in the same
 *      server call. The corresponding <CODE>GetStatusResponse</CODE> contains either 
 *      the revocation status for all certifcates asked
 *      or an error message of failure is returned.
 *      <p>
 *      The interface can be used either in a synchronous or
 *      asynchronous way. For the later case the corresponding <CODE>
 *      AsyncGetStatusRequest</CODE> class is used. 
 *      <P>
 *      After the server call it is up to the developer to determine whether or not it
 *      has been ok and if it hasn't how the servers is doing (was server down at the time of the request or not.
 *      Typically a ConnectionException would be propagated up from the sdk to say that the it was not possible to connect to the server.
 *      <p>
 *
 *
 *
 *      The following sample code shows how to use the request synchronously. 
 *      Synchronous execution is achieved using the <CODE>execute</CODE> method.
 *      <H2>Synchronous Example</H2>
 *          <PRE>

    GetStatusRequest          myGetReq = new GetStatusRequest();
            
         // build revocation request    
         try 
         {

             // Set the id to the server
             myGetReq.setIds(myIds);

             // do execute this request in a synchronous way.
             GetStatusResponse myResponse = myGetReq.execute();
             Vector  status  = myResponse.getStatuses();
            
             System.out.println("status of certificates= " +status);
           } 
           catch (RequestException e) 
           {
               System.err.println("Cannot get subject revocation status. "  
               + "Code =" + myReq.getErrorCode()
            ) ;
           }
    </PRE>
    </P>

 *
 * @see AsyncGetStatusRequest
 * @see GetStatusResponse
 * @see CmSdk
 */
public class GetStatusRequest extends StatusRequest
{
    /**
     * Passed to the superclass as the server class and method this request calls.
     */
    protected static final String theRequestClass = "CertSearchRequest";
    protected static final String theRequestMethod = "findCertificatesFromIds";
    
    /**
     * Nothing is set up here beyond the server target; the ids must be supplied through setIds
     * before execute.
     */
    public GetStatusRequest()
    {
        super(theRequestClass, theRequestMethod); 
    }
    
    /**
     * Builds the context corresponding to the request.<BR>
     * <BR>
     * @exception  RequestException If something went wrong.
     */
    protected void buildRequestContext()throws RequestException
    {
        // Only each id's serial is sent, packed into one vector under "CertIds". The vector keeps
        // the order of myIds, and the response is read back in that order.
        CertContext       certCt    = new CertContext();
        Vector            certIdv   = new Vector(myIds.length);
        
        // Add each cert id to the cert id vector
        for (int i = 0; i < myIds.length; i++) {
            certIdv.add( myIds[i].getSerial() );
        }
        certCt.put("CertIds", certIdv);

		// The revocation-status-only flag is sent as the String "true", not as a Boolean.
		myContext.set( "CertContext", certCt );
        
		myContext.set("certSearchGetRevokationStatusOnly", "true");    
	}
    
    /** 
     *
     *  Return the revocation status for the certificate id to created
     *  a list of statuses. (The given list of CertIds and the
     *  corresponding revocation status must have the same order)
     *
     *
     */
    protected static RevocationStatusData getRevocationStatusData(CertContext certCt)
    {
        // Returns null when the entry has no revocation flag, or when it is flagged revoked but
        // has no revocation time. Null results stay in the response list, so positions still line
        // up with the requested ids.
        String isRevokedFlag = "isrevoked.entry";

        if (!certCt.containsKey(isRevokedFlag)) {
            return null;
        }

        Object revStatus = certCt.get(isRevokedFlag);

        // if revoked the status is 1
        boolean revoked = false;
        // Only the exact String "1" counts as revoked. Any other value, or a non-String such as an
        // Integer, is treated as not revoked.
        if (  ( revStatus  != null ) &&
            (revStatus instanceof String) &&
            ("1".compareTo ( (String) revStatus) == 0) )
            revoked = true;

        // not revoked: no revocation time or reason
        if (revoked == false) {
           // A certificate that is not revoked gets reason code 0 and a null revocation time.
           return new RevocationStatusData((String)certCt.get( "certificateserialnumber" ),
                                                0, null);
        }

        // The revocation time is parsed only for revoked entries. A missing time makes the whole
        // entry null instead of giving a partial status.
        String revTimeAsString = (String) certCt.get( "revtime.entry");
        if (revTimeAsString == null)
            return null;
        ClientTime ct = new ClientTime(revTimeAsString);
        Date revTime = new Date(ct.getTimeInMillis());

        String revocationReasonAsString =
                 (String) certCt.get( "reasoncode.entry");

        // A missing reason code becomes 0. A non-numeric one throws NumberFormatException from the
        // Integer constructor and is not converted to a RequestException.
        int reasoncode = (revocationReasonAsString == null) ? 0 : new Integer(revocationReasonAsString).intValue();

        return new RevocationStatusData((String)certCt.get( "certificateserialnumber" ),
                                              reasoncode, revTime);
    }


    /**
     * Handles the response from the server.
     *
     * @exception  RequestException
     * @see ResponseContext
     * @see com.id2tech.cm.request.core.Request#createResponse
     */
    protected Response createResponse( ResponseContext theData)
                                       throws RequestException 
    {
        // Only the "RequestOk" tag is treated as success. Every other tag is reported as an error
        // using the context's message and code.
        if (theData.getTag().equals ("RequestOk") ) {
            // The server is expected to return one context per requested id, in request order. No
            // entries are matched back by serial here.
            Vector certctxVec = (Vector)theData.getData().get("certctxresponse");

            // build the corresponding status list that must have the
            // same order than the one got in the method parameter.
            Vector myCertStatuses = new Vector(certctxVec.size());
            for (Enumeration e = certctxVec.elements() ; e.hasMoreElements() ;) {
                // Null statuses are added as they are, so the index in the result matches the
                // index in the request.
                myCertStatuses.add( getRevocationStatusData( (CertContext)e.nextElement() ));
            }

            // load the response
            GetStatusResponse gsResponse =  new GetStatusResponse();
            gsResponse.setStatuses(myCertStatuses);

            return gsResponse;
        } else {
            // -- Simple error
            String ms       = theData.getErrorMessage();
            int    errCode  = theData.getErrorCode();

            myToolkit.getEnvironment().write(Thread.currentThread() + " Error in " + this.getClass().getName() +
                                             ".setResponseContext(). Message is: " + ms + 
                                             " Return code from server is: " + errCode,
                                             null, Environment.NORMAL_TRACE);

            // The error is logged before the exception is raised, so the trace records the
            // server's message and code even if the caller swallows the exception.
            throw new RequestException(ms, errCode);
        }
    }

    /**
     * Not used by this request.
     *
     * @see ResponseContext
     * @param rCtx the response context
     * @exception RequestException
     * @see com.id2tech.cm.request.core.Request#setResponseContext(ResponseContext)
     */
    protected void setResponseContext(ResponseContext rCtx) throws RequestException 
    {
        // cannot be used
    }


    /** 
     * Executes an get status request on the CM server
     *<P>
     * @return The certificate status
     * @exception RequestException If there is a problem with the request.
     * @exception SignException If the special API toolkit exception occurs
     */
    public GetStatusResponse execute()
        throws  RequestException, SignException, ConnectException
    {
        // The cast relies on createResponse always producing a GetStatusResponse.
        return (GetStatusResponse) executeInternal();
    }


    /**
     * Configure the status request with the ids of the certificates 
     * to get the revocation status for.
     * <P>
     * <b>IMPORTANT</b>: the order of the ids in this list is of key importance as
     * the retrieved status are given the exact same order than the
     * given ids.
     *
     * @param myIds the certificate ids
     * @exception <code>IllegalArgumentException</code> when the array is null.
     * @see StatusRequest#setIds 
     */
    public void setIds(CertificateId[] myIds)
    {
        // The null check runs before the superclass stores the array, so a rejected call leaves
        // the earlier ids in place.
        if(myIds == null) 
                throw new IllegalArgumentException("First argument is  null");
        super.setIds(myIds); 
    }
}
