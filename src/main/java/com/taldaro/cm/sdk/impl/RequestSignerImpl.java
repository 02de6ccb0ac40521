package com.taldaro.cm.sdk.impl;

import com.id2tech.security.interfaces.CompleteCertificateProvider;
import com.id2tech.security.interfaces.SignatureCertificateSelector;
import com.taldaro.cm.sdk.AbstractSignatureCertificateProvider;
import com.taldaro.cm.sdk.AbstractSignatureSelector;
import com.taldaro.cm.sdk.RequestSigner;
import com.taldaro.cm.sdk.Signer;

import java.io.IOException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * Generates a RequestSigner
 */
public class RequestSignerImpl implements RequestSigner, Signer
{
	private SignatureCertificateSelector mySelector;
	private CompleteCertificateProvider myProvider;
	private boolean myIsLoggedIn;
	private Principal myOfficer;
	
	/**
	 * Constructor used to make a RequestSigner with usage of given
	 * "selector and certificate provider objects".
	 * 
	 * @param selector selector used to select the right certificate
	 * @param theProvider certificate provider to use when getting certificate
	 */
	public RequestSignerImpl(AbstractSignatureSelector selector,
							 AbstractSignatureCertificateProvider theProvider)
		throws IOException
	{
		setSelector(selector);
		myIsLoggedIn = false;
		myProvider = theProvider;
	}

	/**
	 * Gets the certificate for the signer.
	 */
	public void fetchCertAndKey() 
	{
		myIsLoggedIn = mySelector.perform (myProvider);
	}
	
	/**
	 * @return Returns the certificate.
	 */
	public X509Certificate getCertificate()
	{
		return myProvider.getCertificate();
	}

	/**
	 * @return Returns the certificateProvider.
	 */
	public AbstractSignatureCertificateProvider getCertificateProvider() 
	{
		return (AbstractSignatureCertificateProvider) myProvider;
	}
	
	/**
	 * @return Returns the key.
	 */
	public PrivateKey getKey()
	{
		return myIsLoggedIn ? myProvider.getKey() : null;
	}
	
	/**
	 * @return Returns the selector.
	 */
	public AbstractSignatureSelector getSelector() 
	{
		return (AbstractSignatureSelector) mySelector;
	}
	
	/**
	 * @param theselector The selector to set.
	 */
	public void setSelector(AbstractSignatureSelector theselector)
	{
		mySelector = theselector;
	}
}
