package com.taldaro.cm.sdk;

import com.id2tech.cm.context.CertContext;
import com.id2tech.cm.request.core.ResponseContext;

import java.util.Vector;

/**
 *
 * This class allows a system to reinstate certificates. Certificates can only
 * be reinstate if the correct reason code was provided when the certificate
 * was revoked.
 * An array of certificate ids might
 * be specified, and will cause the listed certificates to be reinstated.
 *
 *
 * Upon execution a ReinstateResponse that holds the status and errors
 * is returned. If the execution of the request failed an exception
 * is thrown. Use getErrors
 * method on the response to find out which id that has
 * caused the failure.
 *
 * Here is a typically scenario when using the ReinstateRequest:
 *
 * Set ids (specify certificate issuer and serial number). If you have several
 * some request, re-use the ReinstateReques object by calling execute, change
 * the ids and re-execute.
 *
 * @see RevocationRequest
 * @see StatusRequest
 * @see CMC
 *
 */
public class ReinstateRequest extends StatusRequest {

  /**
   * <p>Creates an empty <code>ReinstateRequest</code>.
   * To have any use when executed, this instance needs at
   * ids to be set</p>
   *
   */
  public ReinstateRequest() {
    // Reinstatement is sent with the RevocationRequest class name and the reinstate method; both
    // are static constants, usable before the instance exists.
    super(requestClass, requestMethod);

  }

  /** The request's requestClass property. */
  protected static final String requestClass = "RevocationRequest";

  /** The request's requestMethod property. */
  protected static final String requestMethod = "reinstate";

  /**
   * The array with the errors.
   */
  protected RevocationError[] myErrors;

  /**
   * This method builds up the requestContext.
   */
  protected void buildRequestContext () {

    // Null and empty id arrays both end in a NullPointerException here. This override does not
    // call the parent's buildRequestContext.
    if (myIds != null && myIds.length > 0) {
      CertContext[] cCtxs = new CertContext[myIds.length];
      for(int i = 0; i < cCtxs.length; i++) {
        CertContext cCtx = new CertContext();
        // Every context gets the same reason code and revoked flag, converted to strings; neither
        // depends on the id.
        String reasonCode = new Integer(8).toString();
        cCtx.put(CertContext.theReasonCodeEntry, reasonCode);
        // Only the serial identifies the certificate; issuers stay in myIds for matching the
        // reply.
        cCtx.put(CertContext.theCertSerialNumberEntry, myIds[i].getSerial());
        cCtx.put(CertContext.theIsRevokedEntry, (new Integer(1)).toString());
        cCtxs[i] = cCtx;
      }
      myContext.set("ReinstateArray",  cCtxs);
    }
    else {
      throw new NullPointerException("There are no ids set");
    }

  }


  /**
   * Creates a response based on the response context.
   * The response is filled with an array of errors if there
   * were any, in which case its status is set accordingly.
   *
   * @param rCtx the responseContext.
   * @throws RequestException throw when an error occurs
   */
  protected Response createResponse(ResponseContext rCtx) throws RequestException {

    ReinstateResponse response = new ReinstateResponse();

    // Cleared first so errors from an earlier execution of this reused request are never returned
    // with the new response.
    myErrors = null;
    myToolkit.getEnvironment().write(Thread.currentThread() +
                                     " Entering " +
                                     this.getClass().getName() +
                                     ".createResponse().",
                                     null,
                                     Environment.FULL_TRACE);

    // Errors come back under RevokeArray, not a reinstate key, and must be a Vector; a missing
    // entry gives null and any other type throws ClassCastException.
    Vector arrayErr = (Vector) rCtx.get("RevokeArray");
    if (arrayErr != null && !arrayErr.isEmpty()) {
      response.setStatus(Response.theReinstateRequestError);
      myErrors = new RevocationError[arrayErr.size()];
      for (int i = 0; i < arrayErr.size(); i++) {
        com.id2tech.cm.revocation.core.RevocationError rErr = (com.id2tech.cm.revocation.core.RevocationError) arrayErr.elementAt(i);
        RevocationError err = new RevocationError();

        //Set certificateId
        String tmpSerial = rErr.getSerialNumber().toString();
        String tmpIssuer = null;
        // Matched by serial text against the ids sent; the first match wins, so myIds must not
        // change between execution and this point.
        for (int j = 0; j < myIds.length; j++) {
          if (myIds[j].getSerial().equals(tmpSerial)) {
            tmpIssuer = myIds[j].getIssuer();
            break;
          }
        }
        // An unmatched serial aborts the response instead of producing an entry without an issuer.
        if (tmpIssuer == null) {
         myToolkit.getEnvironment().write(Thread.currentThread() +
                                           " Error in " +
                                           this.getClass().getName() +
                                           ".createResponse(). Could not find corresponding issuer",
                                           null,
                                           Environment.NORMAL_TRACE);
          throw new RequestException ("Error: Could not find corresponding issuer");
        }
                
        err.myCertificateId = new CertificateId (tmpSerial, tmpIssuer);
        // The raw status is kept so callers can tell apart codes that all fall into Unknown error.
        err.myErrorCode = rErr.getStatus();
        if (rErr.getStatus().intValue() == RevocationError.ALREADY_REVOKED) {
          err.myErrorMsg = "The certificate is already revoked";
        }
        else if (rErr.getStatus().intValue() == RevocationError.ACCESS_DENIED) {
          err.myErrorMsg = "The logged in officer hasn't got the rights to reinstate this certificate";
        }
        else if (rErr.getStatus().intValue() == RevocationError.GENERAL_FAILURE) {
          err.myErrorMsg = "A general failure occured. Check server trace file";
        }
        else {
          err.myErrorMsg = "Unknown error";
        }
        myErrors[i] = err;
      }
    }

    // A nonzero server error code throws unless error entries came back. An empty error Vector
    // counts as no errors, so it throws too when the code is nonzero.
    if ( (arrayErr != null && !arrayErr.isEmpty()) ||
        rCtx.getErrorCode() == 0) {

      myToolkit.getEnvironment().write(Thread.currentThread() +
                                       " Leaving " +
                                       this.getClass().getName() +
                                       ".createResponse().",
                                       null,
                                       Environment.FULL_TRACE);

      response.setErrors(myErrors);
      return response;
    }
    else {
      String message = "Unknown error uccured.\nMessage from server: " +
          rCtx.getErrorMessage();
      myToolkit.getEnvironment().write(Thread.currentThread() +
                                       " Error in " +
                                       this.getClass().getName() +
                                       ".createResponse()." +
                                       " Unknown error uccured.\nMessage from server: " +
                                       rCtx.getErrorMessage(),
                                       null,
                                       Environment.NORMAL_TRACE);
      throw new RequestException(message);
    }
  }

  /**
   * A synchronous request. The calling thread waits until the
   * invoked request is completed.
   *
   * Note that only one of the execute or executeAsync methods
   * should be called on each request.
   *
   * When this method is called, the request must have been
   * initialized.
   *
   * @return ReinstateResponse containing information about the status
   * @throws SignException thrown when an error occurs
   * @throws RequestException if the request cannot be created
   * @throws ConnectException thrown when connection failed
   */
  public ReinstateResponse execute() throws RequestException,
      SignException, ConnectException {
    // createResponse always builds a ReinstateResponse, which is what this cast expects.
    return (ReinstateResponse) executeInternal();
  }

  /**
   * Returns a list of all errors that have accured during the execution
   * of this request.
   * The elements of the list are of the type <code>RevocationError</code>.
   *
   * @return the array of errors.
   * @see RevocationError
   */
  public RevocationError[] getErrors() {
    // Null when the last response had no error entries, since each response handling clears it
    // first.
    return myErrors;
  }

  /**
   * Reads the reinstate errors from the response context.
   *
   * @param rCtx     The response context.
   * @throws RequestException An error occured during the execution of this method.
   */
  protected void setResponseContext(ResponseContext rCtx) throws RequestException {

    // Cleared first, as in createResponse, so a reply without errors leaves null.
    myErrors = null;
    myToolkit.getEnvironment().write(Thread.currentThread() +
                                     " Entering " +
                                     this.getClass().getName() +
                                     ".setResponseContext().",
                                     null,
                                     Environment.FULL_TRACE);

    // Same parsing as createResponse, without building a response or setting a status.
    Vector arrayErr = (Vector) rCtx.get("RevokeArray");
    if (arrayErr != null && !arrayErr.isEmpty()) {
      myErrors = new RevocationError[arrayErr.size()];
      for (int i = 0; i < arrayErr.size(); i++) {
        com.id2tech.cm.revocation.core.RevocationError rErr = (com.id2tech.cm.revocation.core.RevocationError) arrayErr.elementAt(i);
        RevocationError err = new RevocationError();

        //Set certificateId
        String tmpSerial = rErr.getSerialNumber().toString();
        String tmpIssuer = null;
        for (int j = 0; j < myIds.length; j++) {
          if (myIds[j].getSerial().equals(tmpSerial)) {
            tmpIssuer = myIds[j].getIssuer();
            break;
          }
        }
        if (tmpIssuer == null) {
         myToolkit.getEnvironment().write(Thread.currentThread() +
                                           " Error in " +
                                           this.getClass().getName() +
                                           ".setResponseContext(). Could not find corresponding issuer",
                                           null,
                                           Environment.NORMAL_TRACE);
          throw new RequestException ("Error: Could not find corresponding issuer");
        }
        err.myCertificateId = new CertificateId (tmpSerial, tmpIssuer);

        err.myErrorCode = rErr.getStatus();
        if (rErr.getStatus().intValue() == RevocationError.ALREADY_REVOKED) {
          err.myErrorMsg = "The certificate is already revoked";
        }
        else if (rErr.getStatus().intValue() == RevocationError.ACCESS_DENIED) {
          err.myErrorMsg = "The logged in officer hasn't got the rights to reinstate this certificate";
        }
        else if (rErr.getStatus().intValue() == RevocationError.GENERAL_FAILURE) {
          err.myErrorMsg = "A general failure occured. Check server trace file";
        }
        else {
          err.myErrorMsg = "Unknown error";
        }
        myErrors[i] = err;
      }
    }

    if ( (arrayErr != null && !arrayErr.isEmpty()) ||
        rCtx.getErrorCode() == 0) {

      myToolkit.getEnvironment().write(Thread.currentThread() +
                                       " Leaving " +
                                       this.getClass().getName() +
                                       ".setResponseContext().",
                                       null,
                                       Environment.FULL_TRACE);
      return;
    }
    else {
      String message = "Unknown error uccured.\nMessage from server: " +
          rCtx.getErrorMessage();
      myToolkit.getEnvironment().write(Thread.currentThread() +
                                       " Error in " +
                                       this.getClass().getName() +
                                       ".setResponseContext()." +
                                       " Unknown error uccured.\nMessage from server: " +
                                       rCtx.getErrorMessage(),
                                       null,
                                       Environment.NORMAL_TRACE);
      throw new RequestException(message);
    }
  }

}
