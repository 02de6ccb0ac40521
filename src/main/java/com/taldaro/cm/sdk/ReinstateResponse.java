package com.taldaro.cm.sdk;

/**
 * <p>An object of this class is returned upon execution of a
 * ReinstateRequest object.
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
public class ReinstateResponse extends Response {

  /**
   * <p>Creates an empty <code>ReinstateResponse</code>.</p>
   *
   *
   */
   protected ReinstateResponse () {
     super();
   }
    
  /**
   * <p>This method returns the errors that have occured during the
   * execution of the request.</p>
   *
   * @return a list of RevocationError upon failure,
   *          null upon success.
   * @see RevocationError
   */
  public RevocationError[] getErrors() {
    return (RevocationError[]) myErrors;
  }
}
