package com.taldaro.cm.sdk;

import com.id2tech.security.interfaces.CompleteCertificateProvider;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Vector;

// **********************************************************************************************************************
//
// CLASS:
//	AbstractSignatureCertificateProvider
//
// FUNCTION:
//	Implements the <code>CompleteCertificateProvider</code> interface and defines methods specific for
//	certificate provider's used in non-SSL communication. All implementing classes for non-SSL
//  communication MUST implements this class.
//
// **********************************************************************************************************************
public abstract class AbstractSignatureCertificateProvider  implements CompleteCertificateProvider
{
	// ==================================================================================================================
   // FIELDS
   // ==================================================================================================================
	protected String myAttributes;
	protected X509Certificate myDefaultCert;
	    
	// ==================================================================================================================
   // PUBLIC METHODS
   // ==================================================================================================================
	public X509Certificate getDefaultCertificate() 
   {
		return(myDefaultCert);        
	}

	public boolean isLoggedIn()
   {
	   return(getKey()!=null && getCertificate()!=null);        
	}

	public boolean isPinRequired(X509Certificate theCertificate) 
   {
	   return(true);        
	}

	// ==================================================================================================================
   // PROTECTED METHODS
   // ==================================================================================================================
	// METHOD: setDefaultCertificate
	// FUNCTION: find & set myDefaultCert (only known certificate in the card theoreticaly): the first certificate
	//		     without key usage or with nonRepudiation (bit 1) set whose subject DN contains theDN.
	// 
	// PARAM: theDN = An attribute of the certificate DN
	//
	// RETURN: none
	//
	protected void setDefaultCertificate(String theDN) 
   {
		boolean[] myBoolean;

		if (myAttributes == null || (myAttributes != null && !theDN.equals(myAttributes))) 
      {
			this.myAttributes = theDN;
			myDefaultCert = null;
			//------------------------
			// Get all known certificates
			//------------------------
			X509Certificate[] myCerts = listCertificates();

			for (int i = 0; myCerts != null && i < myCerts.length && myDefaultCert == null; i++) {
				X509Certificate myTmpC = myCerts[i];

				if (myTmpC != null) 
            {
					myBoolean = myTmpC.getKeyUsage();

					if(myBoolean == null)
                {
						 if (AbstractSSLCertificateProvider.isSubjectSubstring(myAttributes, myTmpC)) 
                   {
							 myDefaultCert = myTmpC;
							 break;
							}
					}
                else 
               {
						if((myBoolean.length > 1) && myBoolean[1])
                  {
							if (AbstractSSLCertificateProvider.isSubjectSubstring(myAttributes, myTmpC)) {
								myDefaultCert = myTmpC;
								break;
							}
						}
					}
				}
			}
		}
	}

	// METHOD: setDefaultCertificate
	//FUNCTION: find & set myDefaultCert using the subject DN of the given certificate
	//
	// PARAM: theCertificate = The certitificate to be selected
	//
	// RETURN: none
	protected void setDefaultCertificate(X509Certificate theCertificate) 
   {
		setDefaultCertificate(theCertificate.getSubjectDN().toString());
	}

	// ==================================================================================================================
   // ABSTRACT METHODS
   // ==================================================================================================================
	// METHOD: listCertificates
	//
	// FUNCTION: List all certificates found, must not required login
	//
	// RETURN: X509Certificate[] =. array of certificates
	//
	public abstract X509Certificate[] listCertificates();

	// METHOD: login
	//
	// FUNCTION: Verifies if theCertificate contains a private key and the pin is correct or not. 
	//
	// PARAM: theCertificate = X509Certificate
	//		  thePin         = String
	//
	// RETURN: 	
	//		BAD_PIN					error
	//		SUCCESS					ok
	//
	// REMARKS: authenticated user must be seen as the usage of the identification key
	//
	public abstract int login(X509Certificate theCertificate, String thePin);
    
	// METHOD: logout
	//
	// FUNCTION: Logout a logged-in user
	//
	// PARAM: none
	//
	// RETURN: none
	//
	public abstract void logout();

	// METHOD: getKey
	//
	// FUNCTION: Returns the private key or null
	//
	// PARAM: none
	//
	// RETURN: the private key
	//
	public abstract PrivateKey getKey();

	// METHOD: getCertificate
	//
	// FUNCTION: Return the current certificate or null
	//
	// PARAM: none
	//
	// RETURN: the current certificate
	//
	public abstract X509Certificate getCertificate();
    
	// METHOD: getAllSessions
	//
	// FUNCTION: Return all the sessions in the provider
	//
	// PARAM: none
	//
	// RETURN: Vector
	//
	public abstract Vector getAllSessions();

	public static int CERTIFICATE_MISSING = 1;
	public static int BAD_PIN = 2;
	public static int SUCCESS = 0;  
	public static int GENERAL_FAILURE = 10;
}
// **********************************************************************************************************************
//
// END OF FILE
//
// **********************************************************************************************************************
