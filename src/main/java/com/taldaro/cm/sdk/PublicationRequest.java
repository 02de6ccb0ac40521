package com.taldaro.cm.sdk;

import com.id2tech.cm.context.CertContext;
import com.id2tech.cm.request.core.ResponseContext;

import java.util.Vector;

/**
 * <p>Use this class to create a PublicationRequest.
 * Create a new instance of this class, set certificate ids to be published
 * using the setIds method, set the procedure
 * using the setProcedure method and call execute in order to execute the request.
 * The order of operation is important:
 * <ol>
 *  <li>Create instance
 *  <li>Set certificate ids using setIds method
 *  <li>Set procedure using setProcedure
 *  <li>Execute using execute
 * </ol>
 * If the ids are not set before execution, a NullPointerException is thrown.
 * The assigne of the procedure needs to have the right to publish all properties
 * of the certificate.
 *
 */
public class PublicationRequest extends ProcedureRequest {


  /** The request's requestClass property. */
  protected static final String requestClass = "PublicationRequest";

  /** The request's requestMethod property. */
  protected static final String requestMethod = "publish";


  /**
   * An array with all the ids.
   */
  protected CertificateId[] myIds;
  
  /**
   * Filled only from a response that carries at least one publication error, with one entry per
   * server error in the server's order; otherwise it is left untouched.
   */
  protected PublicationError[] myErrors;


   /**
   * <p>Creates an empty <code>PublicationRequest</code>.
   * To have any use when executed, this instance needs at
   * least ids to be set and a procedure.
   *
   */
   public PublicationRequest () {
     // The class and method names are static constants, so they can be passed before the instance
     // exists.
     super(requestClass, requestMethod);
   }
  

  /**
   * <p>This method builds up the requestContext.</p>
   *
   * @throws com.taldaro.cm.sdk.RequestException    If an error occured in the
   *                                                   ProcedureRequest
   */
  protected void buildRequestContext () throws RequestException {

    // The parent part is built first, so a procedure problem is reported before a missing or empty
    // id array.
    super.buildRequestContext();

    // A NullPointerException rather than a RequestException, as the class description promises for
    // unset ids.
    if (myIds == null) {
      throw new NullPointerException("There are no ids set");
    }
    else if (myIds.length == 0) {
      throw new IllegalArgumentException("The id array can't be empty");
    }
    else {
      // One context per id, in the same order. Only the serial is sent; the issuer stays in myIds
      // and is matched back by serial when errors come in.
      CertContext[] cCtxs = new CertContext[myIds.length];
      for (int i = 0; i < cCtxs.length; i++) {
        CertContext cCtx = new CertContext();
        cCtx.put(CertContext.theCertSerialNumberEntry, myIds[i].getSerial());
        cCtx.setId(myIds[i].getSerial());
        cCtxs[i] = cCtx;
      }
      myContext.set("PublicationArray", cCtxs);
    }
  }

  /**
   * Creates a response based on the response context.
   * The response is filled with an array of errors if there were any,
   * in which case its status is set accordingly.
   *
   * @param rCtx the responseContext.
   * @throws RequestException throw when an error occurs
   */
  protected Response createResponse(ResponseContext rCtx) throws RequestException {
    PublicationResponse response = new PublicationResponse();

    myToolkit.getEnvironment().write(Thread.currentThread() +
                                     " Entering " +
                                     this.getClass().getName() +
                                     ".setResponseContext().",
                                     null,
                                     Environment.FULL_TRACE);
    com.id2tech.cm.revocation.core.PublicationError[] arrayError = null;

    //The errors may come either as an array or as a Vector
    try {
      // Casting a missing entry gives null without an exception, so arrayError stays null when no
      // error list was sent. A Vector fails this cast and is handled below.
      arrayError = (com.id2tech.cm.revocation.core.PublicationError[]) rCtx.get("PublicationErrors");
    }
    catch (ClassCastException ce) {
      // Each element must be a core PublicationError; any other type ends the method with a
      // ClassCastException.
      Vector tmp = (Vector) rCtx.get("PublicationErrors");
      arrayError = new com.id2tech.cm.revocation.core.PublicationError[tmp.size()];
      for (int i = 0; i < tmp.size(); i++) {
        arrayError[i] = (com.id2tech.cm.revocation.core.PublicationError) tmp.elementAt(i);
      }
    }
    
    //Set errors
    if (arrayError != null && arrayError.length > 0) {
      // The error status is set only when at least one error came back; an empty array or Vector
      // leaves the default status.
      response.setStatus(Response.thePublicationRequestError);
      myErrors = new PublicationError[arrayError.length];
      for (int j = 0; j < arrayError.length; j++) {
        PublicationError tmpErr = new PublicationError();
        com.id2tech.cm.revocation.core.PublicationError rErr = arrayError[j];

        //Set certificateId
        String tmpSerial = rErr.getSerialNumber().toString();
        String tmpIssuer = null;
        // Errors carry only a serial, so the issuer is found by comparing it in text form with the
        // requested serials. The first match wins, so two ids with the same serial and different
        // issuers both report the first issuer.
        for (int k = 0; k < myIds.length; k++) {
          if (myIds[k].getSerial().equals(tmpSerial)) {
            tmpIssuer = myIds[k].getIssuer();
            break;
          }
        }
        // A serial the request never sent aborts the whole response instead of producing an entry
        // without an issuer.
        if (tmpIssuer == null) {
          myToolkit.getEnvironment().write(Thread.currentThread() +
                                           " Error in " +
                                           this.getClass().getName() +
                                           ".setResponseContext()." +
                                           " Could not find corresponding issuer ",
                                           null,
                                           Environment.NORMAL_TRACE);
          throw new RequestException ("Error: Could not find corresponding issuer");
        }
        tmpErr.myCertificateId = new CertificateId (tmpSerial, tmpIssuer);

        //Set serverErrorMsg
        tmpErr.myServerErrorMsg = rErr.getServerMsg();
        
        //Set local error
        int rErrValue = rErr.getStatus();
        // 512 and 513 share one message, and any unlisted code gets the general one. The server
        // message is kept alongside in every case.
        if (rErrValue == 516) {
          tmpErr.myErrorMsg = "Could not retrive the certificate with serial number " +
              tmpSerial;
        }
        else if (rErrValue == 512 || rErrValue == 513) {
          tmpErr.myErrorMsg = "Could not find the procedure " + myProcedure;
        }
        else if (rErrValue == 517) {
          tmpErr.myErrorMsg = "Could not find the format for procedure " + myProcedure;
        }
        else if (rErrValue == -15) {
          tmpErr.myErrorMsg = "No access rights";
        }
        else {
          tmpErr.myErrorMsg = "General error with publication";
        }
        tmpErr.myServerErrorMsg = rErr.getServerMsg();
        myErrors[j] = tmpErr;
      }
    }

    // Only a missing error list with a nonzero error code throws. An empty list with a nonzero
    // code returns normally.
    if (arrayError == null && rCtx.getErrorCode() != 0) {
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

    myToolkit.getEnvironment().write(Thread.currentThread() +
                                     " Leaving " +
                                     this.getClass().getName() +
                                     ".setResponseContext().",
                                     null,
                                     Environment.FULL_TRACE);


    // Hands over the same array that getErrors returns, not a copy.
    response.setErrors(myErrors);
    return response;
  }

  /**
   * A synchronous request. The calling thread waits until the
   * invoked request is completed.
   * Note that only one of the execute or executeAsync methods
   * should be called on each request.
   * When this method is called, the request must have been
   * initialized.
   *
   * @return PublicationResponse the response to the request.
   * @throws NullPointerException thrown if the ids- or the procedure-entry
   *        is not set.
   * @throws IllegalArgumentException thrown when an entrust property has been
   *        specified without session, or if the procedure is a workgroup procedure.
   * @throws SignException throw when an error occurs during signing.
   * @throws RequestException throw when an error occurs.
   * @throws ConnectException thrown when connection to CMS is not established.
   * @see ConnectSession
   *
   */
  public PublicationResponse execute () throws    RequestException,
                                                  SignException,
                                                  ConnectException {
    // createResponse always builds a PublicationResponse, which is what this cast expects.
    return (PublicationResponse) executeInternal();
  }

  /**
   * Returns a list of all errors that have accured during the execution
   * of this request.
   * The elements of the list are of the type <code>PublicationError</code>.
   *
   * @return Returns a list containing the errors that have accured.
   * @see PublicationError
   */
  public PublicationError[] getErrors () {
    // Null until errors have been reported. The array itself is returned, so changes by the caller
    // are seen by this request.
    return myErrors;
  }


  /**
   * This method allows one to set the certificate ids to be published.
   * This method must be called before the execute() method.
   *
   * @param ids the list of ids to be set. The list consists of
   *        <code>CertificateId</code>. Note that the
   *        certificates in this list must not be expired.
   * @see CertificateId
   */
  public void setIds (CertificateId[] ids) {
    // The array is stored as given, not copied. Response handling looks issuers up in it, so
    // changing it before the response is read changes which issuers are found.
    myIds = ids;
  }


  /**
   * Reads the publication errors from the response context.
   *
   * @param rCtx a responseContext.
   * @throws RequestException thrown when an issuer can't be found or
   *         the server reported an unknown error.
   */
  protected void setResponseContext (ResponseContext rCtx) throws RequestException {
    // Same error parsing as createResponse, but it builds no Response and sets no status; it only
    // fills myErrors.
    myToolkit.getEnvironment().write(Thread.currentThread() +
                                     " Entering " +
                                     this.getClass().getName() +
                                     ".setResponseContext().",
                                     null,
                                     Environment.FULL_TRACE);
    com.id2tech.cm.revocation.core.PublicationError[] arrayError = null;

    //The errors may come either as an array or as a Vector
    try {
      arrayError = (com.id2tech.cm.revocation.core.PublicationError[]) rCtx.get("PublicationErrors");
    }
    catch (ClassCastException ce) {
      Vector tmp = (Vector) rCtx.get("PublicationErrors");
      arrayError = new com.id2tech.cm.revocation.core.PublicationError[tmp.size()];
      for (int i = 0; i < tmp.size(); i++) {
        arrayError[i] = (com.id2tech.cm.revocation.core.PublicationError) tmp.elementAt(i);
      }
    }

    //Set errors
    if (arrayError != null && arrayError.length > 0) {
      myErrors = new PublicationError[arrayError.length];
      for (int j = 0; j < arrayError.length; j++) {
        PublicationError tmpErr = new PublicationError();
        com.id2tech.cm.revocation.core.PublicationError rErr = arrayError[j];

        //Set certificateId
        String tmpSerial = rErr.getSerialNumber().toString();
        String tmpIssuer = null;
        for (int k = 0; k < myIds.length; k++) {
          if (myIds[k].getSerial().equals(tmpSerial)) {
            tmpIssuer = myIds[k].getIssuer();
            break;
          }
        }
        if (tmpIssuer == null) {
          myToolkit.getEnvironment().write(Thread.currentThread() +
                                           " Error in " +
                                           this.getClass().getName() +
                                           ".setResponseContext()." +
                                           " Could not find corresponding issuer ",
                                           null,
                                           Environment.NORMAL_TRACE);
          // As in createResponse, one unmatched serial aborts the whole reading.
          throw new RequestException ("Error: Could not find corresponding issuer");
        }
        tmpErr.myCertificateId = new CertificateId (tmpSerial, tmpIssuer);

        //Set serverErrorMsg
        tmpErr.myServerErrorMsg = rErr.getServerMsg();
        
        //Set local error
        int rErrValue = rErr.getStatus();
        if (rErrValue == 516) {
          tmpErr.myErrorMsg = "Could not retrive the certificate with serial number " +
            tmpSerial;
        }
        else if (rErrValue == 512 || rErrValue == 513 ) {
          tmpErr.myErrorMsg = "Could not find the procedure " + myProcedure;
        }
        else if (rErrValue == 517) {
          tmpErr.myErrorMsg = "Could not find the format for procedure " + myProcedure;
        }
        else if (rErrValue == -15) {
          tmpErr.myErrorMsg = "No access rights"; 
        }
        else {
          tmpErr.myErrorMsg = "General error with publication";
        }
        tmpErr.myServerErrorMsg = rErr.getServerMsg();
        myErrors[j] = tmpErr;
      }
    }

    // Same rule as createResponse: only a missing error list with a nonzero code throws.
    if (arrayError == null && rCtx.getErrorCode() != 0) {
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

    myToolkit.getEnvironment().write(Thread.currentThread() +
    " Leaving " +
    this.getClass().getName() +
    ".setResponseContext().",
    null,
    Environment.FULL_TRACE);
  }


}
