package com.taldaro.cm.sdk;

import com.id2tech.security.interfaces.CertificateProvider;
import com.id2tech.security.interfaces.SignatureCertificateSelector;

import java.security.cert.X509Certificate;

// **********************************************************************************************************************
//
// CLASS:
//   AbstractSignatureSelector     
//
// FUNCTION:
//   Base class for certificate selectors used to select a signature certificate and pin.
//
// **********************************************************************************************************************
public abstract class AbstractSignatureSelector implements SignatureCertificateSelector 
{
	// ==================================================================================================================
   // FIELDS
   // ==================================================================================================================
	protected CertificateProvider myProvider;
	private String myInfo;	 
	protected String myHost;

	// ==================================================================================================================
   // METHODS
   // ==================================================================================================================
	// METHOD: checkPin
   // FUNCTION: tests Certificate and pin by logging in to the provider
   // PARMS: theCertificate = The specified certificate
   //        thePin         = The specified pin code
   // RETURN: the result code of the provider login    
	public int checkPin(X509Certificate theCertificate, String thePin) 
   {
	   return (myProvider.login(theCertificate, thePin));
	}

   // METHOD: getDataToSign
   // FUNCTION: Returns the data to be signed!
	public String getDataToSign() 
   {
	  return (myInfo);
	}

	// METHOD: perform
   // FUNCTION: Perform the selection
   // PARMS: theProvider	= certificate provider to select from    
	public boolean perform(CertificateProvider theProvider) 
   {
		boolean myRC;
		
		if (theProvider != null) 
      {			
			myProvider = (AbstractSignatureCertificateProvider) theProvider;
			myRC = fetchCertAndPin(theProvider);
		}
		else {
		  throw new NullPointerException("Provider can't be null");
		}		
		return(myRC);
	}

	// METHOD: setDataToSign
   // FUNCTION: Sets the data to be signed!
   // PARMS: theInfo	= the data to be signed    
	public void setDataToSign(String theInfo) 
   {
		myInfo = theInfo;		
	}

   // ==================================================================================================================
   // ABSTRACT METHODS
   // ==================================================================================================================
	// METHOD: fetchCertAndPin
   // FUNCTION: selecting certificate and pin from the given provider, return true if the selection can be used
   // PARMS: an CertificateProvider    
	public abstract boolean fetchCertAndPin(CertificateProvider theProvider);

	// METHOD: fetchCertAndPin
   // FUNCTION: selecting the pin for the given certificate
   // PARMS: x509Certificate
	public abstract boolean fetchCertAndPin(X509Certificate theCertificate);
}
// **********************************************************************************************************************
//
// END OF FILE
//
// **********************************************************************************************************************
