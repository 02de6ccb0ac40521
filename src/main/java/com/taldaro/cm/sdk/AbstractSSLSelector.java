package com.taldaro.cm.sdk;

import com.id2tech.security.interfaces.CertificateProvider;
import com.id2tech.security.interfaces.SslCertificateSelector;

import java.security.cert.X509Certificate;

// **********************************************************************************************************************
//
// CLASS:
// AbstractSSLSelector     
//
// FUNCTION:
//	Base class for certificate selectors to be called inside a TLS connection.
//
// **********************************************************************************************************************
public abstract class AbstractSSLSelector implements SslCertificateSelector 
{
	// ==================================================================================================================
	// FIELDS
	// ==================================================================================================================
	protected CertificateProvider myProvider;
	protected String myHost;

	// ==================================================================================================================
   //	PUBLIC METHODS
   // ==================================================================================================================
	// METHOD: checkCertificateAndPin
	// FUNCTION: 	tests Certificate and pin by logging in to the provider
	// PARAM:			theCertificate = Certificate to be tested 
	//					thePin = pin to be tested
	//
	// RETURN: the result code of the provider login
	public int checkCertificateAndPin(X509Certificate theCertificate, String thePin) 
	{
		return (myProvider.login(theCertificate, thePin));
	}

	// METHOD: getHost
	// FUNCTION: Returns the host as a string
	//
	// RETURN: theHost	= The host
	public String getHost() 
	{
		return myHost;
	}

	// METHOD: isSSLCertificate
	// FUNCTION: Checks if the certificate is a SSL certificate or not
	//
	// RETURN: true if a SSL certificate otherwise false
	public boolean isSSLCertificate(X509Certificate theCertifiate)	
	{	
		com.id2tech.security.x509.KeyUsage myKeyUsage;
		boolean[] myBooleans;
		boolean myRC = true;

		if(theCertifiate == null)	{
			myRC = false;
		}
		else {
			// ---------------------------------------------------------------------
			// Get key usage for the certificate
			// ---------------------------------------------------------------------
			myBooleans = theCertifiate.getKeyUsage();

			if (myBooleans != null) {
				//-------------------
				// digitalSignature (bit 0) must be set and nonRepudiation (bit 1) not set for this key
				//-------------------
				myKeyUsage = new com.id2tech.security.x509.KeyUsage(myBooleans);

				if (!myKeyUsage.getBit(0) || myKeyUsage.getBit(1))  {
					myRC = false;
				}
			}
		}
		return(myRC);
	}

	// METHOD: perform
	// FUNCTION: Perform the selection
	//
	// PARAM: theProvider	= certificate provider to select from, kept after the first call
	public boolean perform(CertificateProvider theProvider) {
		boolean myRC;

		if (theProvider != null) {
			if (myProvider == null) 
         {
				try 
            {
					myProvider = (AbstractSSLCertificateProvider)theProvider;
				}
				catch (ClassCastException theException) 
            {
					throw new IllegalArgumentException("Provider must be of the type com.taldaro.cm.sdk.AbstractSSLCertificateProvider");
				}
			}

			myRC = fetchCertAndPin((AbstractSSLCertificateProvider)myProvider);
		}
		else {
			throw new NullPointerException("Provider can't be null");
		}

		return(myRC);
	}

	// METHOD: setHost
	// FUNCTION: sets the host of the destination
	//
	// PARAM: theHost = The host
	public synchronized void setHost(String theHost) {
		myHost = theHost;
	}

	// ==================================================================================================================
   // ABSTRACT METHODS
   // ==================================================================================================================
	// METHOD: fetchCertAndPin
	// FUNCTION: selecting certificate and pin from the given provider
	//
	// RETURN: true if the selected certificate can be used in the handshake
	//
	public abstract boolean fetchCertAndPin(AbstractSSLCertificateProvider theProvider);
}
// **********************************************************************************************************************
//
// END OF FILE
//
// **********************************************************************************************************************
