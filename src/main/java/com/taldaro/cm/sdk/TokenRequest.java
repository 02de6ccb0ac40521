/*
 * Builds a token-creation request and turns the server's answer into a TokenResponse.
 * buildRequestContext first lets the base class fill the shared context, then adds the card serial
 * number, one CertContext per TokenRequestData, encrypted PIN codes, PIN mail addresses and a PIN
 * letter id, each only when set. createResponse checks the status, then reads the card serial
 * number, CA chain, plain and referenced PIN codes, certificates and RSA keys, and pairs
 * certificates with keys and key ids by array index. setRequestData must be given a non-empty
 * array before the context is built, or the build fails.
 */
package com.taldaro.cm.sdk;

import com.id2tech.cm.context.CertContext;
import com.id2tech.cm.request.core.ResponseContext;

/**
 * This class can create PKCS12 files, smart cards ,issue PIN letters, etc.
 *
 * @see TokenRequestBase
*/
public class TokenRequest extends TokenRequestBase {
    /**
     * These are used to store and request device and key owner data.
     * @see #setRequestData(TokenRequestData[ ] issuecerts )
     */
    protected TokenRequestData[] myIssueData;

    /**
     * These two names are handed to the base constructor in the no-argument constructor below, so
     * every TokenRequest is sent as the same request class and method.
     */
    protected static final String theRequestClass = "CardRequest";
    protected static final String theRequestMethod = "create";

    /**
     * Read only in buildRequestContext, where it is written into the first request data entry as
     * the text "true" or "false" under "cardserialnumber.unique".
     */
    protected boolean myCardSerialNumberMustBeUnique = true;

 // constructor
    public TokenRequest()
    {
       super(theRequestClass, theRequestMethod);
    }

    /**
     * The base context is built first so the entries added here sit beside it. The issue-data
     * check comes before any CertContext is created, so a null or empty array fails the whole
     * build with nothing partly added.
     */
    protected void buildRequestContext()throws RequestException {

        super.buildRequestContext();

      // add the card id
      if (null != myCardSerialNumber)
          myContext.set("cardserialnumber.value", myCardSerialNumber);

      // create the CertContext objects
      if (myIssueData == null || myIssueData.length <= 0)
         throw new RequestException("Certificate data is not set");

      // One CertContext per TokenRequestData, in the same order; for example three entries give
      // three contexts at indexes 0 to 2. The uniqueness flag is written into entry 0 before the
      // loop converts it, so it travels only inside the first CertContext.
      CertContext[] certContexts = new CertContext[myIssueData.length];

      // we use first issueCert to decide if cardserialnumber must be unique
      if (myCardSerialNumberMustBeUnique)
          myIssueData[0].setData("cardserialnumber.unique", "true");
      else
          myIssueData[0].setData("cardserialnumber.unique", "false");

      for (int i = 0; i < certContexts.length; i++) {
          certContexts[i] = myIssueData[i].toCertContext(true);
      }
      // add the certs data requests to the context
      myContext.set("certrequests.value", certContexts);
   // set pin codes if used
      if (null != myPins)
      {
          // Only the encrypted form of the PIN codes is ever placed in the context; a PinCodes
          // object whose encrypted value is null stops the build with a RequestException.
          if (myPins.getEncrypted() == null)
              throw new RequestException("Pin codes not encrypted");
          myContext.set("encryptedpins.value", myPins.getEncrypted());
      }
     // a transmission address
     if (null != myAddress)
         myContext.set("pinmailaddresses.value", myAddress);
     // a pin letter id
     if (null != myPinLetterId)
         myContext.set("pinletterid.value", myPinLetterId);

    }

    /**
     * Returns null when the status code is non-zero and createResponseError returns instead of
     * throwing, because the response is only created on the success branch.
     */
    protected  Response createResponse(ResponseContext responseContext) throws RequestException {

        TokenResponse response = null;

	String cardSerialNumber;

	int i, statusCode = 0;
	String statusMessage = responseContext.getErrorMessage();

        statusCode = responseContext.getErrorCode();

        myToolkit.getEnvironment().write(Thread.currentThread()+" Entering "+this.getClass().getName()+".setResponseContext().",null,Environment.FULL_TRACE);

        // A non-zero error code goes to createResponseError; with a zero code, a non-null error
        // message is still treated as a failure and thrown before any data is read.
        if(statusCode!=0)
            createResponseError(statusMessage,statusCode);
        else {
            if(responseContext.getErrorMessage()!=null){
            // if getErrorMessage!=null,that means errors exist in responseContext
		myToolkit.getEnvironment().write(Thread.currentThread()+" Error in "+this.getClass().getName()+".setResponseContext(). Error message from server is: "+responseContext.getErrorMessage(),null,Environment.NORMAL_TRACE);
                throw new RequestException(responseContext.getErrorMessage());
            }
        	response = new TokenResponse();

        	// this retrieves the serial number of the created token
        	cardSerialNumber = (String)responseContext.get("cardserialnumber.value");
        	response.setCardSerialNumber(cardSerialNumber);

        	// Each chain entry is parsed as X.509 first and, if that throws CertificateException,
        	// parsed again as a WTLS certificate. If the second parse also fails, the exception
        	// reaches the outer catch and the whole response is rejected, not just that entry.
        	byte[][] chainCertsTemp = (byte[][]) responseContext.get("cachaincertificates.value");
        	if (null != chainCertsTemp) {
                    java.security.cert.Certificate[] chainCerts = new java.security.cert.Certificate[chainCertsTemp.length];

                    try{
                        for (i = 0; i < chainCertsTemp.length; i++)
                        {
                            java.security.cert.Certificate theCert = null;
                                     try {
                            theCert = new com.id2tech.security.x509.X509CertificateImpl(chainCertsTemp[i]);
                            } catch (java.security.cert.CertificateException ce) {
                                theCert = new com.id2tech.security.wtls.cert.WtlsCertificate(chainCertsTemp[i]);
                            }
                            chainCerts[i] = theCert;

                        }

                        response.setCaChainCertificates(chainCerts);
                    }
                    catch (java.security.cert.CertificateException e){
			myToolkit.getEnvironment().write(Thread.currentThread()+" Exception caught in "+this.getClass().getName()+".setResponseContext(). Message is: "+e.getMessage(),null,Environment.NORMAL_TRACE);
                        throw new RequestException(e.getMessage());
                    }
                }

                // A PinCodes is built when at least one of the three arrays is present; absent
                // ones are passed as null. Note the constructor order is admin, unblock, user,
                // which differs from the order the values are fetched here.
                String[] adminPins = (String[]) responseContext.get("adminpincodes.value");
                String[] userPins = (String[]) responseContext.get("userpincodes.value");
                String[] unblockPins = (String[]) responseContext.get("pinunblockcodes.value");
                if (null != adminPins || null != userPins || null != unblockPins)
                {
                    PinCodes theCodes = new PinCodes(adminPins, unblockPins, userPins);
                    response.setPinCodes(theCodes);
                }
                // The referenced PIN codes use the same three key stems with ".referenced.value"
                // appended, for example "adminpincodes.referenced.value", and are stored
                // separately from the plain codes.
                String ref = ".referenced.value";
                adminPins = (String[]) responseContext.get("adminpincodes" + ref);
                userPins = (String[]) responseContext.get("userpincodes" + ref);
                unblockPins = (String[]) responseContext.get("pinunblockcodes" + ref);
                if (null != adminPins || null != userPins || null != unblockPins)
                {
                    PinCodes theCodes = new PinCodes(adminPins, unblockPins, userPins);
                    response.setReferencedPinCodes(theCodes);
                }

        	java.security.cert.Certificate[] certs = null;
        	java.security.PrivateKey[] privateKeys = null;
                java.security.PublicKey[] publicKeys = null;
        	java.security.cert.Certificate theCert = null;

        	// Issued certificates use the same X.509-then-WTLS fallback as the CA chain; certs
        	// stays null when the server sent none, which later skips building response data.
        	byte[][] certsTemp = (byte[][]) responseContext.get("certificates.value");
        	if (null != certsTemp) {
                    certs = new java.security.cert.Certificate[certsTemp.length];

                    try{
                        for (i = 0; i < certsTemp.length; i++)
                        {
                            theCert = null;
                                     try {
                            theCert = new com.id2tech.security.x509.X509CertificateImpl(certsTemp[i]);
                            } catch (java.security.cert.CertificateException ce) {
                                theCert = new com.id2tech.security.wtls.cert.WtlsCertificate(certsTemp[i]);
                            }
                            certs[i] = theCert;

                        }
                    }
                    catch (java.security.cert.CertificateException e){
			myToolkit.getEnvironment().write(Thread.currentThread()+" Exception caught in "+this.getClass().getName()+".setResponseContext(). Message is: "+e.getMessage(),null,Environment.NORMAL_TRACE);
                        throw new RequestException(e.getMessage());
                    }

                }

                // Key ids are read whether or not any keys were returned, and are only used when
                // response data is assembled per certificate.
                String keyIds[] = (String[]) responseContext.get("keyids.value");
                byte[][] privateKeysTemp = (byte[][]) responseContext.get("privatekeyinfos.value");
                if (privateKeysTemp != null)
                {
                    try{
                        privateKeys = new java.security.PrivateKey[privateKeysTemp.length];
                        publicKeys = new java.security.PublicKey[privateKeysTemp.length];
                        // One RSA KeyFactory serves every key. Each entry must be a DER
                        // PrivateKeyInfo whose algorithm matches RSA encryption; the first entry
                        // with any other algorithm aborts the whole response, even if earlier keys
                        // decoded.
                        java.security.KeyFactory keyFactory = java.security.KeyFactory.getInstance("RSA");
                    for (i = 0; i < privateKeysTemp.length; i++)
                    {
                        com.id2tech.security.pkcs.PrivateKeyInfo  keyInfo = null;
                        com.id2tech.security.pkcs.RsaPrivateKeyPkcs1 privkey1 = null;
                        java.security.spec.RSAPrivateKeySpec privKeySP  = null;
                        java.security.spec.RSAPublicKeySpec pubKeySP= null;
                        java.security.PrivateKey privKey = null;
                        java.security.PublicKey pubKey = null;
                        keyInfo = new com.id2tech.security.pkcs.PrivateKeyInfo(new com.id2tech.security.util.DerDecode(privateKeysTemp[i]));
                        if (keyInfo.getAlgorithm().toString().equals(com.id2tech.security.x509.AlgorithmId.theRsaEncryption.toString())) {
                            privkey1 = new com.id2tech.security.pkcs.RsaPrivateKeyPkcs1(new com.id2tech.security.util.DerDecode(keyInfo.getKey().getValue()));
                            // The CRT spec is filled from the PKCS#1 structure in the order the
                            // JCA constructor expects: modulus, public exponent, private exponent,
                            // both primes, both prime exponents, coefficient. The public key is
                            // rebuilt from modulus and public exponent, so privateKeys[i] and
                            // publicKeys[i] always form a pair.
                            privKeySP = new java.security.spec.RSAPrivateCrtKeySpec(privkey1.getModulus().getInt(), privkey1.getPublicExponent().getInt(), privkey1.getPrivateExponent().getInt(), privkey1.getPrime1().getInt(), privkey1.getPrime2().getInt(), privkey1.getExponent1().getInt(), privkey1.getExponent2().getInt(), privkey1.getCoefficient().getInt());
                            pubKeySP = new java.security.spec.RSAPublicKeySpec(privkey1.getModulus().getInt(), privkey1.getPublicExponent().getInt());
                            privKey = keyFactory.generatePrivate(privKeySP);
                            pubKey = keyFactory.generatePublic(pubKeySP);
                            privateKeys[i] = privKey;
                            publicKeys[i] = pubKey;
                        } else {
				myToolkit.getEnvironment().write(Thread.currentThread()+" "+this.getClass().getName()+".setResponseContext(). The private key type is not supported.",null,Environment.NORMAL_TRACE);
                            throw new RequestException("Private key type is not supported.");
                        }
                    }
                    }
                    catch (com.id2tech.security.util.AsnException e){
			myToolkit.getEnvironment().write(Thread.currentThread()+" Exception caught in "+this.getClass().getName()+".setResponseContext(). Message is: "+e.getMessage(),null,Environment.NORMAL_TRACE);
                        throw new RequestException(e.getMessage());
                    }
                    catch (java.security.NoSuchAlgorithmException e){
			myToolkit.getEnvironment().write(Thread.currentThread()+" Exception caught in "+this.getClass().getName()+".setResponseContext(). Message is: "+e.getMessage(),null,Environment.NORMAL_TRACE);
                        throw new RequestException(e.getMessage());
                    }
                    catch (java.security.spec.InvalidKeySpecException e){
			myToolkit.getEnvironment().write(Thread.currentThread()+" Exception caught in "+this.getClass().getName()+".setResponseContext(). Message is: "+e.getMessage(),null,Environment.NORMAL_TRACE);
                        throw new RequestException(e.getMessage());
                    }
                }
                // now we should build all the strctures
                if (null != certs) {
                // One TokenResponseData per certificate; private key, public key and key id are
                // attached by the same index only when their arrays reach that far. For example
                // two certificates and one private key give a second entry holding just its
                // certificate. Keys without any certificates are never returned.
                TokenResponseData responseData[] = new TokenResponseData[certs.length];
                for (int ieCert = 0; ieCert < certs.length; ieCert++) {
                    TokenResponseData trd = new TokenResponseData();
                    trd.setCertificate(certs[ieCert]);
                    if (privateKeys != null && privateKeys.length > ieCert)
                        trd.setPrivateKey(privateKeys[ieCert]);
                    if (publicKeys != null && publicKeys.length > ieCert)
                        trd.setPublicKey(publicKeys[ieCert]);
                    if (keyIds != null && keyIds.length > ieCert)
                       trd.setKeyId(keyIds[ieCert]);
                    responseData[ieCert] = trd;
                }
                response.setResponseData(responseData);
                }

        }

      myToolkit.getEnvironment().write(Thread.currentThread()+" Leaving "+this.getClass().getName()+".setResponseContext().",null,Environment.FULL_TRACE);

    // return the response with the data
       return response;
    }

    /**
     * This controls wheter the Card Serial Number must be unique.
     * Default value is <strong>true</strong> ie. serial number must be unique.
     * @param flag boolean value to indicate if we must have a unique serial-no
     *
     */
    public void setCardSerialNumberMustBeUnique(boolean flag) {
        // Only affects requests built after the call, because the flag is read in
        // buildRequestContext.
        myCardSerialNumberMustBeUnique = flag;
    }

        /**
        * Sets the pin codes whose encrypted form is sent with the request.
        */
        public void setEncryptedPins(PinCodes pins) {
            // The PinCodes must be encrypted before the request is built, since
            // buildRequestContext sends only getEncrypted() and fails when it is null.
            myPins = pins;
        }

    /**
     * The array is kept as given, not copied; its first element receives the card serial number
     * uniqueness flag when the context is built.
     */
    public void setRequestData(TokenRequestData[] data) {
        myIssueData = data;
    }


}
