package com.taldaro.cm.sdk;

/**
 * Error message from the Certificate Management SDK containing certificate id
 * and error description.
 */
public abstract class CmSdkError
{
	/**
	 * Id of error certificate.
	 */
	protected CertificateId myCertificateId;

	/**
	 * Description of error.
	 */
	protected String myErrorMsg;

	/**
	 * Returns the id of certificate that caused the error. Same as
	 * {@link #getErrorId()}.
	 * 
	 * @return the id of the certificate that caused the error.
	 */
	public CertificateId getCertificateId()
	{
		return myCertificateId;
	}
	
	/**
	 * Returns the id of certificate that caused the error.
	 * 
	 * @return the id of the certificate that caused the error.
	 */
	public CertificateId getErrorId()
	{
		return myCertificateId;
	}

	/**
	 * Returns the description of the error.
	 * 
	 * @return the description of the error.
	 */
	public String getErrorMessage()
	{
		return myErrorMsg;
	}

	/**
	 * Returns a string representation of this <code>CmSdkError</code>.
	 * 
	 * @return a string representation of this <code>CmSdkError</code>.
	 */
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append("error certificate=[" + myCertificateId + "]");
		buff.append(", error message=" + myErrorMsg);
		return buff.toString();
	}

}
