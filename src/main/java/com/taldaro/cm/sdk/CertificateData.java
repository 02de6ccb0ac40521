package com.taldaro.cm.sdk;

import java.security.cert.Certificate;

// **********************************************************************************************************************
//
// CLASS:
//	CertificateData
//
// FUNCTION:
//	Holds a certificate together with its revocation status data.
//
// **********************************************************************************************************************
public class CertificateData {
   // ==================================================================================================================
   // FIELDS
   // ==================================================================================================================
   protected Certificate myCertificate = null;
   protected RevocationStatusData myRevocationStatus = null;

   // ==================================================================================================================
   // CONSTRUCTORS
   // ==================================================================================================================
   // CONSTRUCTOR: CertificateData
   // FUNCTION: Creates the certificate data. 
   // PARMS: theCertificate = a Certificate object containing the certificate
   //        theStatus 	= the revocation status of the certificate   
   public CertificateData(Certificate theCertificate, RevocationStatusData theStatus) {
      myCertificate = theCertificate;
      myRevocationStatus = theStatus;
   }

   // ==================================================================================================================
   // PUBLIC METHODS
   // ==================================================================================================================
   // METHOD: getCertificate
   // FUNCTION: Returns the certificate
   // PARAM: none
   // RETURN:  the certificate
   public Certificate getCertificate() {
      return (myCertificate);
   }

   // METHOD: getRevocationStatusData
   // FUNCTION: Returns the revocation status
   // PARAM: none
   // RETURN:  the revocation status
   public RevocationStatusData getRevocationStatusData() {
      return (myRevocationStatus);
   }
}
// **********************************************************************************************************************
//
// END OF FILE
//
// **********************************************************************************************************************
