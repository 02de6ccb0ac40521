/*
 * Builds a card-issue request and reads back its result. The setters only store values;
 * buildRequestContext then writes them into the inherited myContext under fixed keys, and throws
 * RequestException when the procedure name or certificate data is missing or when pins are given
 * without their encrypted form. setResponseContext turns the server reply into a
 * CertificateResponseData: a nonzero error code, or a zero code with an error message, becomes a
 * RequestException, and otherwise certificates are decoded and pin codes collected.
 * getResponseData stays null until setResponseContext has got past its error checks.
 */
package com.taldaro.cm.sdk;

import com.id2tech.cm.context.CertContext;
import com.id2tech.cm.request.core.RequestReturnCodes;
import com.id2tech.cm.request.core.ResponseContext;
import com.id2tech.security.wtls.cert.WtlsCertificate;
import com.id2tech.security.x509.X509CertificateImpl;

import java.security.cert.Certificate;
import java.security.cert.CertificateException;

public class CertificateRequest extends Request {
   // ==================================================================================================================
   // FIELDS
   // ==================================================================================================================
   // CONNECTOR
   protected static final String theRequestClass = "CardRequest";
   protected static final String theRequestMethod = "create";

   // CERTIFICATE DATA
   private CertificateRequestData[] myIssueData;
   private String myCardSerialNumber; /** A unique serial number that identifies the certificate card being requested */
   /**
    * Defaults to true; buildRequestContext writes it only into the first CertificateRequestData
    * entry, as the string "true" or "false".
    */
   private boolean myCardSerialNumberMustBeUnique = true;

   // PIN PARAMS
   private String myProcedureName;
   private String myPinLetterId;

   /**
    * Optional, but when set it must already hold its encrypted form or buildRequestContext fails.
    */
   private PinCodes myPins;
   private String[] myAddress;

   // RESPONSE DATA
   private CertificateResponseData myResponseData;
   
   // ==================================================================================================================
   // CONSTRUCTORS
   // ==================================================================================================================
   public CertificateRequest() {
      // Every instance passes the same request class and method names to Request, so this type
      // only ever issues "create" on "CardRequest".
      super(theRequestClass, theRequestMethod);
   }

   // ==================================================================================================================
   // PUBLIC METHODS
   // ==================================================================================================================
   public CertificateResponseData getResponseData() {
      return (myResponseData);
   }

   public void setCardSerialNumber(String theCardSerialNumber) {
      myCardSerialNumber = theCardSerialNumber;
   }

   public void setCardSerialNumberMustBeUnique(boolean theFlag) {
      myCardSerialNumberMustBeUnique = theFlag;
   }

   public void setCertificateData(CertificateRequestData[] theData) {
      myIssueData = theData;
   }

   public void setEncryptedPins(PinCodes thePins) {
      myPins = thePins;
   }

   public void setPinLetterId(String theId) {
      myPinLetterId = theId;
   }

   public void setPinMailAddress(String[] theValue) {
      myAddress = theValue;
   }

   public void setProcedure(String theProcedure) {
      myProcedureName = theProcedure;
   }

   // ==================================================================================================================
   // PROTECTED METHODS
   // ==================================================================================================================
   protected void buildRequestContext() throws RequestException {
     	// When the procedure name is missing, nothing is written to myContext and the request
     	// fails at the final else.
     	if (myProcedureName != null)   // Mandatory attribute
      {
         // Hold inside, the common context attributes for issue certificate request
         CertContext myCommonContext;

         myCommonContext = new CertContext();
         myCommonContext.put("procedureid.value", myProcedureName); // Mandatory field

         myContext.set("commoncontext.value", myCommonContext);

         if (myCardSerialNumber != null) {
            myContext.set("cardserialnumber.value", myCardSerialNumber);
         }

         // A null or empty array is rejected here, after commoncontext and any card serial number
         // have already been written into myContext.
         if (myIssueData != null && myIssueData.length > 0) {
            CertContext[] myData = new CertContext[myIssueData.length];
            
            // This writes into the caller's own first CertificateRequestData object, so each
            // rebuild overwrites that same key.
            if(myCardSerialNumberMustBeUnique) {
               myIssueData[0].setData("cardserialnumber.unique", "true");
            }
            else {
               myIssueData[0].setData("cardserialnumber.unique", "false");
            }
            
            for (int i = 0; i < myData.length; i++) {
               // toCertContext(true) throws RequestException for any entry with no public key, and
               // merges key usage and PublicKeyInfo into that entry's own context, which is then
               // the object stored in the array.
               myData[i] = myIssueData[i].toCertContext(true);
            }

            myContext.set("certrequests.value", myData);
         }
         else {
            throw new RequestException("Certificate data is not set");
         }

         // Pins are optional, but if given, their encrypted form is the only one sent.
         if (myPins != null) {
            if (myPins.getEncrypted() == null) {
               throw new RequestException("Pin codes not encrypted");
            }

            myContext.set("encryptedpins.value", myPins.getEncrypted());
         }

         if (myAddress != null) {
            myContext.set("pinmailaddresses.value", myAddress);
         }

         if (myPinLetterId != null) {
            myContext.set("pinletterid.value", myPinLetterId);
         }
      }
      else {
         throw new RequestException("Procedure name is not set");
      }
   }

   protected Response createResponse(ResponseContext theContext) throws RequestException {
      // Always null; the results of this request are reached through getResponseData once
      // setResponseContext has filled them.
      return (null);
   }

   protected void setResponseContext(ResponseContext theContext) throws RequestException {
      String myMessage = null;
      int myErrorCode = theContext.getErrorCode();
      String myErrorMessage = theContext.getErrorMessage();

      myToolkit.getEnvironment().write("" + Thread.currentThread() + " Entering " + this.getClass().getName() + ".setResponseContext().",
                                       null, Environment.FULL_TRACE);

      // Known codes get a fixed message, with 9 tested as a literal; any other code falls back to
      // the server message alone, and if the server sent none, the exception message is null.
      if (myErrorCode != 0) {
         if (myErrorCode == RequestReturnCodes.theInvalidProcedureIdRc)
         {
            myMessage = "Could not find the procedure name " + myProcedureName;
         }
         else if (myErrorCode == RequestReturnCodes.theCfPriviligeErrorRc)
         {
            myMessage = "Access denied for the officer " + myConnector.getOfficerCertificate().getSubjectDN() + ".";
         }
         else if (myErrorCode == RequestReturnCodes.theCfExternalErrorRc)
         {
            myMessage = "An external error occured. Please check the CCM trace file.";
         }
         else if (myErrorCode == 9) {
            myMessage = "The exast same request was already logged.";
         }

         // For example, an invalid procedure id for procedure P with server text x gives "Could
         // not find the procedure name P", a newline, then "Error message from server: x".
         if (myMessage != null && myErrorMessage != null) {
            myMessage += "\n" + "Error message from server: " + myErrorMessage;
         }
         else if (myErrorMessage != null && myMessage == null) {
            myMessage = myErrorMessage;
         }

         myToolkit.getEnvironment().write("" + Thread.currentThread() + " Error in " + this.getClass().getName()
                                          + ".setResponseContext(). Message is: " + myMessage + " Return code from server is: "
                                          + myErrorCode, null, Environment.NORMAL_TRACE);

         throw new RequestException(myMessage);
      }
      else {
         // A zero code is still treated as a failure when the server sent an error message.
         if (theContext.getErrorMessage() != null) {
            myToolkit.getEnvironment().write("" + Thread.currentThread() + " Error in " + this.getClass().getName()
                                             + ".setResponseContext(). " + "Error message from server is: "
                                             + theContext.getErrorMessage(), null, Environment.NORMAL_TRACE);

            throw new RequestException(theContext.getErrorMessage());
         }
      }

      // Replaces any earlier result; it is assigned before decoding, so a later decoding failure
      // leaves a partly filled object behind the thrown exception.
      myResponseData = new CertificateResponseData();
      myResponseData.myCardSerialNumber = (String) theContext.get("cardserialnumber.value");

      // When the key is absent, myCerts stays null rather than an empty array.
      byte[][] myCertificates = ((byte[][]) theContext.get("certificates.value"));

      if (null != myCertificates) {
         myResponseData.myCerts = new Certificate[myCertificates.length];

         try {
            for (int i = 0; i < myCertificates.length; i++) {
               Certificate myCertificate = null;

               // X.509 first, WTLS as fallback
               try {
                  // Each entry is tried as X.509 first; only if that throws CertificateException
                  // is it parsed as WTLS, and a WTLS failure reaches the outer catch and aborts
                  // the whole loop.
                  myCertificate = new X509CertificateImpl(myCertificates[i]);
               }
               catch (CertificateException theException) {
                  myCertificate = new WtlsCertificate(myCertificates[i]);
               }

               myResponseData.myCerts[i] = myCertificate;
            }
         }
         catch (CertificateException theException) {
            myToolkit.getEnvironment().write("" + Thread.currentThread() + " Exception caught in " + this.getClass().getName()
                                             + ".setResponseContext()." + " Message is: " + theException.getMessage(), null,
                                             Environment.NORMAL_TRACE);

            throw new RequestException(theException.getMessage());
         }
      }

      // The CA chain follows the same X.509-then-WTLS decoding, with the same null-when-absent
      // rule for myCaChainCerts.
      byte[][] myCaChainCertificates = ((byte[][]) theContext.get("cachaincertificates.value"));

      if (null != myCaChainCertificates) {
         myResponseData.myCaChainCerts = new Certificate[myCaChainCertificates.length];

         try {
            for (int i = 0; i < myCaChainCertificates.length; i++) {
               Certificate myCertificate = null;

               try {
                  myCertificate = new X509CertificateImpl(myCaChainCertificates[i]);
               }
               catch (CertificateException theException) {
                  myCertificate = new WtlsCertificate(myCaChainCertificates[i]);
               }

               myResponseData.myCaChainCerts[i] = myCertificate;
            }
         }
         catch (CertificateException theException) {
            myToolkit.getEnvironment().write("" + Thread.currentThread() + " Exception caught in " + this.getClass().getName()
                                             + ".setResponseContext()." + " Message is: " + theException.getMessage(), null,
                                             Environment.NORMAL_TRACE);

            throw new RequestException(theException.getMessage());
         }
      }

      String[] myAdmin = (String[]) theContext.get("adminpincodes.value");
      String[] myUser = (String[]) theContext.get("userpincodes.value");
      String[] myUnblock = (String[]) theContext.get("pinunblockcodes.value");

      // A PinCodes is built when any of the three arrays is present, with the missing ones passed
      // as null; note the constructor order is admin, unblock, user.
      if (null != myAdmin || null != myUser || null != myUnblock) {
         myResponseData.myPinCodes = new PinCodes(myAdmin, myUnblock, myUser);
      }

      // The referenced variants use keys such as "adminpincodes.referenced.value" and fill
      // myReferencedPinCodes by the same rule.
      String myR = ".referenced.value";
      myAdmin = (String[]) theContext.get("adminpincodes" + myR);
      myUser = (String[]) theContext.get("userpincodes" + myR);
      myUnblock = (String[]) theContext.get("pinunblockcodes" + myR);

      if (null != myAdmin || null != myUser || null != myUnblock) {
         myResponseData.myReferencedPinCodes = new PinCodes(myAdmin, myUnblock, myUser);
      }

      myToolkit.getEnvironment().write("" + Thread.currentThread() + " Leaving " + this.getClass().getName()
                                       + ".setResponseContext().", null, Environment.FULL_TRACE);
   }
}
// **********************************************************************************************************************
//
// END OF FILE
//
// **********************************************************************************************************************
