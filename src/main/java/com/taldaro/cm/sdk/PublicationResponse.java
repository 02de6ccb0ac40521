package com.taldaro.cm.sdk;

/**
 * <p>An object of this class is returned upon execution of a
 * PublicationRequest object.
 * You find the status of the request as well as any errors that
 * have occurred during execution.
 * Based on the status you can determine what information can be
 * extracted from this class.
 *
 * If the status is FAILURE no errors are set and the execution
 * of the request failed.
 *
 * If the status is ALL_ERRORS all certificates failed during the
 * execution. In order to find out why they failed you
 * should call the getErrors method and investigate the errors.
 *
 * If the status is SUCCESS all certificates where successful and
 *  the errors list is empty.
 *
 */
public class PublicationResponse extends Response {

  
  /**
   * <p>This method returns the errors that have occured during the
   * execution of the request.</p>
   *
   * @return a list of <code>PublicationError</code>
   * @see PublicationError
   */
  public PublicationError[] getErrors() {
    return (PublicationError[]) myErrors;
  }

}
