package com.taldaro.cm.sdk;

/**
 * The error object contains all errors from a failed RevocationRequest.
 * If a request fails, one or more errors will be returned containing information 
 * as to the reason for the error.
 * <br>
 * @see RevocationResponse
 * @see RevocationRequest
 */
public class RevocationError extends CmSdkError {

	/**
     * The certificate is already revoked; the <br>
     * data field contains the UTF8 string representation of the CRL entry<br>
     * date. The encoding is standardized and interpreted according to<br>
     * the GeneralizedTime ASN.1 specification.
     */
	public static final int ALREADY_REVOKED = 901;
	/**
     * Access denied (user not authorized to revoke this certificate).
     */
	public static final int ACCESS_DENIED = 902;
    /**
     * Some general request error (most likely an internal error)
     */
	public static final int GENERAL_FAILURE = -1;
	
	//	*************************************************************************
	//							PROTECTED ATTRIBUTES
	//	*************************************************************************
	/** The error code for the error*/
	protected int myErrorCode;

	/**
	 * Returns the error code of this error
	 * @return the error code of this error
	 */
	public int getErrorCode() {
		return myErrorCode;
	}
	
    /**
     * The string representation.  For debugging only.  Use the
     * getter methods for accessing the information.
     */
    public String toString()
    {
        StringBuffer myString = new StringBuffer();
        myString.append("error code=").append(myErrorCode);
        myString.append(", error certificate=[").append(myCertificateId).append("]");
        myString.append(", error message=").append(myErrorMsg);
        return myString.toString();
    }
}
