package com.taldaro.cm.sdk;

import java.util.Vector;

/**
 * Response object for requests that retrieve one or several certificates.
 *
 * 
 */
public class GetCertificatesResponse extends Response {

	// Field for errors:
	protected CmSdkError myError = null;

	/** The vector of CertificateData objects */
	protected Vector myCertificates = null;

	/**
	 * Package accessible constructor.
	 */
	protected GetCertificatesResponse() {
	}


	/**
	 * Returns the <CODE>Vector</CODE> of <CODE>CertificateData</CODE>
	 * objects - each element holds a certificate and possible revocation
	 * status data.
	 */
	public Vector getCertificates() {
		return myCertificates;
	}


	/**
	 * Sets the vector of <CODE>CertificateData</CODE> objects.
	 */
	public void setCertificates(Vector certificates) {
		myCertificates = certificates;
	}

} // End of class GetCertificatesResponse
