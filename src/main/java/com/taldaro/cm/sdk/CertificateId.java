package com.taldaro.cm.sdk;

import com.id2tech.security.x509.X509CertificateImpl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

// **********************************************************************************************************************
//
// CLASS:
//     CertificateId
//
// FUNCTION:
//     Identifies a certificate by its serial number and issuer name.
//
// **********************************************************************************************************************
public class CertificateId {
  // ==================================================================================================================
   // FIELDS
   // ==================================================================================================================
   /** The serial number of the certificate */
   private String mySerial;
   
   /** The certificate issuer */
   private String myIssuer;

   // ==================================================================================================================
  	// CONSTRUCTORS
  	// ==================================================================================================================
   // CONSTRUCTOR: CertificateId
   // FUNCTION: creates a CertificateId. 
   // PARMS: theSerial = serial number of the certificate
   //		 theIssuerCertInASN1DER = The issuer certificate (encoded in ASN1 DER format)
   public CertificateId(String theSerial, byte[] theIssuerCertInASN1DER) throws CertificateException {
      if(theIssuerCertInASN1DER == null) {
         throw new NullPointerException("issuerCert can't be null");
      }
      X509CertificateImpl x509Cert = new X509CertificateImpl(theIssuerCertInASN1DER);      
      mySerial = theSerial;
      myIssuer = x509Cert.getSubjectDN().getName();
   }
   
   // CONSTRUCTOR: CertificateId
   // FUNCTION: creates a CertificateId. 
   // PARMS: theSerial = serial number of the certificate
   //    	 theIssuerCert = The issuer certificate (must not be null)
   public CertificateId(String theSerial, X509Certificate theIssuerCert) {
      if(theIssuerCert == null) {
         throw new NullPointerException("issuerCert can't be null");
      }
      mySerial = theSerial;
      myIssuer = theIssuerCert.getSubjectDN().getName();
	}

   public CertificateId(X509Certificate theCertificate) {
      if(theCertificate == null) {
         throw new NullPointerException("certificate can't be null");
      }
      mySerial = theCertificate.getSerialNumber().toString();
      myIssuer = theCertificate.getIssuerDN().getName();
   }

   public CertificateId(String theSerial, String theIssuer) {
      mySerial = theSerial;
      myIssuer = theIssuer;
   }   
  
	// ==================================================================================================================
   // PUBLIC METHODS
   // ==================================================================================================================
   // GETTERS
	public String getId() { // same as getSerial()
      return (mySerial);
   }

	public String getSerial() {
      return (mySerial);
   }
	
	public String getIssuer() { 
      return (myIssuer);
   }
   
   // UTILITIES
   public String toString() {
      return ("certificate serial number=" + mySerial + ", certificate issuer=" + myIssuer);
   }   
}

// **********************************************************************************************************************
//
// END OF FILE
//
// **********************************************************************************************************************
