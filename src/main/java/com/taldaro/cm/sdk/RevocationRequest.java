package com.taldaro.cm.sdk;

import com.id2tech.cm.context.CertContext;
import com.id2tech.cm.request.core.ResponseContext;

import java.util.Vector;

/**
 *  RevocationRequest is used for requesting the revocation of one or more certificates.
 * Give the ids to the certificates to revoke together with the reason codes specifying
 *  the reason for the revocation.<br>
 *  @see CertificateId
 */
public class RevocationRequest  extends StatusRequest {

    /**
     * Passed to StatusRequest together with requestMethod to name the server operation this
     * request invokes.
     */
    protected static final String requestClass = "RevocationRequest";
    protected static final String requestMethod = "revoke";
    protected int[] myReasons;
    protected RevocationError[] myErrors;

    /**
     *  indicates reason that the private key has been lost or compromised
     */
    public static final int KEY_COMPROMISED = 1;
    /**
     *
     * indicates reason that certificate has been superseded because owner name has changed or
     *   name has changed or misspelled name or new information is available in DN
     *  etc
     */
    public static final int SUPERSEDED = 4;
    /**
     * indicates that certificate is no longer needed. For example new smart card has
     * been issued.
     */
    public static final int CESSATION_OF_OPERATION = 5;
    /**
     * indicates that the certificate is revoked only temporarily.
     */
    public static final int CERTIFICATE_HOLD = 6;

    /**
     * Ids and reasons must be set with setIds(CertificateId[], int[]) before the request is built,
     * otherwise buildRequestContext throws.
     */
    public RevocationRequest() {

        super(requestClass, requestMethod);
    }

    /**
     * Builds one CertContext per certificate id, in the order of myIds, and stores the array under
     * "RevokeArray". myReasons is indexed in step with myIds, so it needs at least as many entries
     * as myIds; setIds(CertificateId[], int[]) requires equal lengths.
     */
    protected void buildRequestContext() throws RequestException {
        // Missing ids or reasons are reported as NullPointerException, not as RequestException.
        if(myIds == null) {
            throw new NullPointerException("No certificate ids are set");
        }
        if(myReasons == null) {
            throw new NullPointerException("No error reasons are set");
        }
        CertContext revokedCerts[] = new CertContext[myIds.length];

        for(int i=0;i<revokedCerts.length;i++) {
            /* check that revoke reason is a supported reason */
            if(myReasons[i] != KEY_COMPROMISED && myReasons[i] != SUPERSEDED
                && myReasons[i] != CESSATION_OF_OPERATION && myReasons[i] != CERTIFICATE_HOLD) {
                // The whole request is rejected at the first unsupported reason code, before
                // anything is sent. The position in the message is 1-based: an invalid code at
                // index 2 is reported as element 3.
                String msg = "At least one reason code is invalid. First occurens at element " + (i+1);
                throw new IllegalArgumentException(msg);
            }

            CertContext revokedCert = new CertContext();
            // The serial number is stored both as an entry and as the context id.
            revokedCert.put(CertContext.theCertSerialNumberEntry, myIds[i].getSerial());
            revokedCert.setId(myIds[i].getSerial());
            // The revoked flag is sent as the string "1" and the reason code as its decimal
            // string, e.g. CERTIFICATE_HOLD becomes "6".
            revokedCert.put(CertContext.theIsRevokedEntry,new Integer(1).toString());
            revokedCert.put(CertContext.theReasonCodeEntry,new Integer(myReasons[i]).toString());

            revokedCerts[i] = revokedCert;
        }

        myContext.set("RevokeArray",revokedCerts);
    }

    /**
     * Builds a RevocationResponse from the server reply. A non-empty "RevokeArray" in the reply
     * holds one server error per certificate that could not be revoked. An empty or absent one
     * means there are no per-certificate errors.
     */
    protected Response createResponse(ResponseContext responseContext)throws RequestException{
	RevocationError errors[]=null;
        RevocationResponse response = new RevocationResponse();

        myToolkit.getEnvironment().write(Thread.currentThread()+" Entering "+this.getClass().getName()+".setResponseContext().",null,Environment.FULL_TRACE);
        Vector result = (Vector)responseContext.get("RevokeArray");

        // Per-certificate errors win over the general error code. When any are present, the
        // response is returned even if the code is non-zero. An exception is thrown only when
        // there are none and the code is non-zero.
        if(result!=null && !result.isEmpty()) {
            response.setStatus(Response.theRevocationRequestError);
            errors = new RevocationError[result.size()];
            for(int i=0;i<result.size();i++) {
                com.id2tech.cm.revocation.core.RevocationError serverRevError = (com.id2tech.cm.revocation.core.RevocationError)result.elementAt(i);
                RevocationError sdkRevError = new RevocationError();
                String serialNumber = serverRevError.getSerialNumber().toString();
                String issuer = null;
                // The issuer is recovered by matching the returned serial against the ids that
                // were sent. The first match wins, so two ids with the same serial but different
                // issuers both report the first issuer.
                for(int j=0;j<myIds.length;j++) {
                    if(myIds[j].getSerial().equals(serialNumber)) {
                        issuer = myIds[j].getIssuer();
                        break;
                    }
                }
                if(issuer==null) {
			myToolkit.getEnvironment().write(Thread.currentThread()+" Error in "+this.getClass().getName()+".setResponseContext(). Could not find corresponding issuer",null,Environment.NORMAL_TRACE);
                    // A single unmatched serial fails the whole call and discards the errors
                    // already converted.
                    throw new RequestException("Error: Could not find corresponding issuer");
                }
                sdkRevError.myCertificateId = new CertificateId(serialNumber, issuer);
                // The raw server status is kept even when it maps to "Unknown error", so callers
                // can still inspect the code.
                sdkRevError.myErrorCode = serverRevError.getStatus();
                if(serverRevError.getStatus().intValue() == RevocationError.ALREADY_REVOKED) {
                    sdkRevError.myErrorMsg = "The certificate is already revoked";
                }
                else if(serverRevError.getStatus().intValue() == RevocationError.ACCESS_DENIED) {
                    sdkRevError.myErrorMsg = "The logged in officer hasn't got the rights to revoke this certificate";
                }
                else if(serverRevError.getStatus().intValue() == RevocationError.GENERAL_FAILURE) {
                    sdkRevError.myErrorMsg = "A general failure occured. Check server trace file";
                }
                else {
                    sdkRevError.myErrorMsg = "Unknown error";
                }
                errors[i] = sdkRevError;
            }
        }

        /* Check if general error occured */

        if(result!=null && !result.isEmpty() || responseContext.getErrorCode()==0) {
            /* No general error occured so LEAVE THIS METHOD */
            myToolkit.getEnvironment().write(Thread.currentThread()+" Leaving "+this.getClass().getName()+".setResponseContext().",null,Environment.FULL_TRACE);
            // errors stays null when the server reported no per-certificate errors.
            response.setErrors(errors);
            return response;
        }
        else {

            String errorMsg = "Unknown error uccured.\n"+
                "Message from server: "+responseContext.getErrorMessage();
            /* A general error occured so THROW EXCEPTION */
		myToolkit.getEnvironment().write(Thread.currentThread()+" Error in "+this.getClass().getName()+".setResponseContext()."+
                    " Unknown error uccured.\n"+
                    "Message from server: "+responseContext.getErrorMessage(),null,Environment.NORMAL_TRACE);
            throw new RequestException(errorMsg);
        }

    }

  /**
    * This method executes the request on a server.
      * @return The response from the server
      * @exception RequestException
      * @exception SignException
      * @exception ConnectException
      *
    */
    public RevocationResponse execute()throws RequestException,SignException,ConnectException {
        return (RevocationResponse)executeInternal();
    }

    /**
     *  returns array with errors that occured during the revocation of the certificate specified
     * by the corresponding element in the CertificateId array that you gave
     * to setIds(CertificateId[] ) method.
     * @see #setIds(CertificateId[] ids, int reasons[])
     * @see #setIds(CertificateId[] ids)
     */
    public RevocationError[] getErrors() {
        // Filled only by setResponseContext. It is null before a response is read and when the
        // server returned no per-certificate errors.
        return myErrors;
    }

    /**
     * set the ids of the certificate(s) to revoke. reasons array specifies the reason for that the
     * certificate has need to be revoked. ids and reasons arrays must be of same length
     */
    public void setIds(CertificateId[] ids, int reasons[]) {
        // check that not one of the parameters are null
        if(ids == null) {
            throw new IllegalArgumentException("First argument is  null");
        }
        if(reasons == null) {
            throw new IllegalArgumentException("Second argument is null");
        }
        // check that arrays are not empty
        if(ids.length == 0) {
            throw new IllegalArgumentException("First argument is the empty array");
        }
        if(reasons.length == 0) {
            throw new IllegalArgumentException("Second argument is the empty array");
        }
        //check that arrays are same length
        if(ids.length != reasons.length) {
            throw new IllegalArgumentException("The length of the arrays is npot equal");
        }
        // NOW SET IDS AND REASONS
        setIds(ids);
        // The reasons array is stored, not copied. Reason codes are not checked here; an
        // unsupported code is rejected only when the request context is built.
        myReasons = reasons;
    }

    /**
     *  Reads the revocation errors from the server response into this request.
     */
    protected void setResponseContext(ResponseContext responseContext)throws RequestException{
       // Cleared first so that errors from an earlier response never remain after a new one is
       // read.
       myErrors = null;

        myToolkit.getEnvironment().write(Thread.currentThread()+" Entering "+this.getClass().getName()+".setResponseContext().",null,Environment.FULL_TRACE);
        // Same conversion and error rules as createResponse, but the result is kept in myErrors
        // for getErrors.
        Vector result = (Vector)responseContext.get("RevokeArray");
        if(result!=null && !result.isEmpty()) {
            myErrors = new RevocationError[result.size()];
            for(int i=0;i<result.size();i++) {
                com.id2tech.cm.revocation.core.RevocationError serverRevError = (com.id2tech.cm.revocation.core.RevocationError)result.elementAt(i);
                RevocationError sdkRevError = new RevocationError();
                String serialNumber = serverRevError.getSerialNumber().toString();
                String issuer = null;
                for(int j=0;j<myIds.length;j++) {
                    if(myIds[j].getSerial().equals(serialNumber)) {
                        issuer = myIds[j].getIssuer();
                        break;
                    }
                }
                if(issuer==null) {
			myToolkit.getEnvironment().write(Thread.currentThread()+" Error in "+this.getClass().getName()+".setResponseContext(). Could not find corresponding issuer",null,Environment.NORMAL_TRACE);
                    throw new RequestException("Error: Could not find corresponding issuer");
                }
                sdkRevError.myCertificateId = new CertificateId(serialNumber, issuer);
                sdkRevError.myErrorCode = serverRevError.getStatus();
                if(serverRevError.getStatus().intValue() == RevocationError.ALREADY_REVOKED) {
                    sdkRevError.myErrorMsg = "The certificate is already revoked";
                }
                else if(serverRevError.getStatus().intValue() == RevocationError.ACCESS_DENIED) {
                    sdkRevError.myErrorMsg = "The logged in officer hasn't got the rights to revoke this certificate";
                }
                else if(serverRevError.getStatus().intValue() == RevocationError.GENERAL_FAILURE) {
                    sdkRevError.myErrorMsg = "A general failure occured. Check server trace file";
                }
                else {
                    sdkRevError.myErrorMsg = "Unknown error";
                }
                myErrors[i] = sdkRevError;
            }
        }

        /* Check if general error occured */

        if(result!=null && !result.isEmpty() || responseContext.getErrorCode()==0) {
            /* No general error occured so LEAVE THIS METHOD */
            myToolkit.getEnvironment().write(Thread.currentThread()+" Leaving "+this.getClass().getName()+".setResponseContext().",null,Environment.FULL_TRACE);
            return;
        }
        else {

            String errorMsg = "Unknown error uccured.\n"+
                "Message from server: "+responseContext.getErrorMessage();
            /* A general error occured so THROW EXCEPTION */
		myToolkit.getEnvironment().write(Thread.currentThread()+" Error in "+this.getClass().getName()+".setResponseContext()."+
                    " Unknown error uccured.\n"+
                    "Message from server: "+responseContext.getErrorMessage(),null,Environment.NORMAL_TRACE);
            throw new RequestException(errorMsg);

        }
    }

}
