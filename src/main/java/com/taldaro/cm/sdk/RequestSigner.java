package com.taldaro.cm.sdk;

import java.security.cert.X509Certificate;

/**
 * Holds the signature data necessary to create a signed request.
 * <br>
 * @see Signer
 */
public interface RequestSigner
{
	/** The certificate of the current signature execution.*/
	public X509Certificate getCertificate();

	/**The currently selected certificate provider for this signature*/
	public AbstractSignatureCertificateProvider getCertificateProvider();

	/** The method used to select the certificate from the provider.*/
	public AbstractSignatureSelector getSelector();

}
