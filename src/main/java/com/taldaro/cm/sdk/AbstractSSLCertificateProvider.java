package com.taldaro.cm.sdk;

import com.id2tech.security.interfaces.CompleteCertificateProvider;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Vector;

// **********************************************************************************************************************
//
// CLASS:
//	AbstractSSLCertificateProvider
//
// FUNCTION:
//	Implements the <code>CompleteCertificateProvider</code> interface and defines methods specific for
//	certificate provider's used in SSL communication. All implementing classes for SSL
//   communication MUST implements this class.
// **********************************************************************************************************************
public abstract class AbstractSSLCertificateProvider implements CompleteCertificateProvider {
	// ==================================================================================================================
   // FIELD
   // ==================================================================================================================
	// ATTRIBUTES
	protected X509Certificate myDefaultCert;
	protected String myAttributes;		// substring of the subject DN used to select the default certificate

	// ==================================================================================================================
   // PUBLIC METHODS
   // ==================================================================================================================
	// METHOD: getDefaultCertificate
	// FUNCTION: Returns one default certificate found, must not required login
	// RETURN: The default identification certificate
	public X509Certificate getDefaultCertificate() 
   {
		// Null until setDefaultCertificate() finds a match.
		return(myDefaultCert);        
	}

	// METHOD: isLoggedIn
   // FUNCTION: Check if provider is logged in
   // RETURN: <code>true</code> if logged in, otherwise <code>false</code>    
	public boolean isLoggedIn()
   {
	   // Both the key and the certificate must be available, so a key without a certificate counts
	   // as logged out.
	   return(getKey()!=null && getCertificate()!=null);        
	}

	// METHOD: isPinRequired
   // FUNCTION: Returns whether PIN is required for the given certificate or not
   // RETURN: <code>true</code> if PIN is required otherwise <code>false</code>   
	public boolean isPinRequired(X509Certificate theCertificate) 
   {
	   // Always true, whatever certificate is given.
	   return(true);        
	}

	// METHOD: isSubjectSubstring
   // FUNCTION: Check whether the substring is a part of the DN or not (case insensitive)
   // RETURN: <code>true</code> if substring is a part of the DN otherwise <code>false</code>
	public static boolean isSubjectSubstring(String theSubstring, X509Certificate theCertificate) {
		String myDN = null;

		if (theCertificate != null) {
			// The DN text comes from the certificate provider's getName() format, so a substring
			// containing separators must match that format.
			myDN = theCertificate.getSubjectDN().getName();
			return(isSubjectSubstring(theSubstring, myDN));
		}
		else {
			return(false);
		}
	}

	// METHOD: isSubjectSubstring
   // FUNCTION: Check whether the substring is a part of the DN or not (case insensitive)
   // RETURN: <code>true</code> if substring is a part of the DN otherwise <code>false</code>
	public static boolean isSubjectSubstring(String theSubstring, String theSubject) {
		// Both arguments must be non-null. The match is case-insensitive, e.g. "cn=test" matches
		// "CN=Test, O=Org", and an empty substring matches every subject.
		String mySubstring = theSubstring.toLowerCase();
		String mySubject = theSubject.toLowerCase();

		return (mySubject.indexOf(mySubstring) >= 0);
	}

	// METHOD: setDefaultCertificate
	// FUNCTION: find & set myDefaultCert (only known certificate in the card theoreticaly)
	// RETURN: -
	public void setDefaultCertificate(String theDN) {
		boolean[] myBoolean;
		com.id2tech.security.x509.KeyUsage myKeyUsage;
		X509Certificate[] myCerts;
		X509Certificate myTmpC;

		// Rescans only when the DN differs from the cached one, so repeating the same DN keeps the
		// earlier result, even when that result was no match. theDN must not be null: equals() is
		// called on it, and it is later lowercased.
		if (myAttributes == null || (myAttributes != null && !theDN.equals(myAttributes))) {
			this.myAttributes = theDN;
			// Cleared before the scan so that a search with no match leaves null rather than the
			// certificate chosen for the previous DN.
			myDefaultCert = null;
			//------------------------
			// Get all known certificates
			//------------------------
			myCerts = listCertificates();

			// The first matching certificate wins, so the order returned by listCertificates()
			// decides between several candidates.
			for (int i = 0; myCerts != null && i < myCerts.length && myDefaultCert == null; i++) 
         {
				myTmpC = myCerts[i];

				if (myTmpC != null) 
            {
					// X509Certificate.getKeyUsage() returns null when the certificate has no key
					// usage extension.
					myBoolean = myTmpC.getKeyUsage();

					//-------------------
					// digitalSignature (bit 0) must be set and nonRepudiation (bit 1) not set for this key
					//-------------------
					if(myBoolean != null)
                {
						myKeyUsage = new com.id2tech.security.x509.KeyUsage(myBoolean);

						if(myKeyUsage.getBit(0) && !myKeyUsage.getBit(1)) {
							if(isSubjectSubstring(myAttributes, myTmpC)) {
								myDefaultCert = myTmpC;
								break;
							}
						}
					}
                else {
                  // Without a key usage extension nothing restricts the key, so only the subject
                  // DN is checked.
                  if(isSubjectSubstring(myAttributes, myTmpC)) {
                     myDefaultCert = myTmpC;
                     break;
                  }
               }
				}
			}
		}
	}

	// ==================================================================================================================
   // ABSTRACT METHODS (to be implemented)
   // ==================================================================================================================
	// METHOD: listCertificates
	// FUNCTION: List all certificates found, must not required login
	// RETURN: X509Certificate[] =. array of certificates
	public abstract X509Certificate[] listCertificates();

	// METHOD: login
	// FUNCTION: Logs a user in with the default identify private key
	// PARAM: theCert		certificate to login with
	// RETURN: 	CERTIFICATE_MISSING 	error
	//			BAD_PIN					error
	//			SUCCESS					ok
	// REMARK: an authenticated user  must be seen as the usage of the identification key! 
	public abstract int login(X509Certificate theCert, String thePin);

	// METHOD: logout
	// FUNCTION: Logs the user out
	// RETURN: -
	public abstract void logout();

	// METHOD: getKey
	// FUNCTION:  Returns the private key or null
	public abstract PrivateKey getKey();

	// METHOD: getCertificate
	// FUNCTION: Return the current certificate or null
	public abstract X509Certificate getCertificate();

	// METHOD: getAllSessions
	// FUNCTION: Return all the sessions in the provider
	// RETURN: Vector of all sessions
	public abstract Vector getAllSessions();

	// ==================================================================================================================
   // RETURN CODES
   // ==================================================================================================================
	public static int CERTIFICATE_MISSING = 1;
	/**
	 * Values returned by login().
	 */
	public static int BAD_PIN = 2;
	public static int SUCCESS = 0;	
	public static int GENERAL_FAILURE = 10;
}
// **********************************************************************************************************************
//
// END OF FILE
//
// **********************************************************************************************************************
