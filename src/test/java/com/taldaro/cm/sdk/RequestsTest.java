/*
 * Exercises every request type over one connection and one signer that connect opens before the
 * tests, all signed with the officer's key. The helpers build common requests: prepare attaches
 * the shared connector and signer, issue certifies the class's one RSA key pair under a given
 * common name, and status and revoke wrap status and revocation calls for a single certificate.
 * The tests check what the server answers and, for orders and publications, what it writes into
 * the TestServer folder. The connection, signer, key pair and trace settings are static and shared
 * by all tests, so the trace test resets the level in finally and each test issues certificates
 * under its own common name.
 */
package com.taldaro.cm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.id2tech.cm.context.CertContext;
import com.id2tech.cm.request.core.ResponseContext;
import com.id2tech.cm.server.CmServer;
import com.taldaro.cm.sdk.impl.ConnectorImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Vector;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.junit.BeforeClass;
import org.junit.Test;

/** Signed requests of every kind, answered by the stand-in server. */
public class RequestsTest
{
    /**
     * Shared by all tests and set once by connect.
     */
    private static Toolkit theToolkit;
    private static Connector theConnector;
    private static RequestSigner theSigner;
    private static KeyPair theKeys;

    /**
     * Runs once before the tests; the single RSA key pair it generates is certified by every call
     * to issue, so many certificates share one public key.
     */
    @BeforeClass
    public static void connect() throws Exception
    {
        theToolkit = TestServer.createToolkit();
        theConnector = TestServer.connect(theToolkit);
        theSigner = theToolkit.createRequestSigner(new SimpleSignatureSelector(CmServer.theOfficerPin),
                                                   new DefaultSignatureCertificateProvider());
        KeyPairGenerator myGenerator = KeyPairGenerator.getInstance("RSA");
        myGenerator.initialize(2048);
        theKeys = myGenerator.generateKeyPair();
    }

    /**
     * Generic over the request type, so callers get their own type back without the casts
     * SdkExample needs.
     */
    private static <T extends Request> T prepare(T theRequest)
    {
        theRequest.setConnector(theConnector);
        theRequest.setRequestSigner(theSigner);
        return theRequest;
    }

    /** Issues a certificate for the test's key pair through a CertificateRequest */
    private static X509Certificate issue(String theCommonName) throws Exception
    {
        CertificateRequestData myData = new CertificateRequestData();
        myData.setCommonName(theCommonName);
        myData.setOrganization("Taldaro Tests");
        myData.setDMDName("Tests Domain");
        myData.setUniqueIdentifier("holder-1");
        myData.setAlternativeEmailAddress("tests@taldaro.example");
        KeyUsage myUsage = new KeyUsage();
        myUsage.setDigitalSignature();
        myUsage.setKeyEncipherment();
        myData.setKeyUsage(myUsage);
        myData.setPublicKey(theKeys.getPublic());
        CertificateRequest myRequest = prepare(new CertificateRequest());
        myRequest.setProcedure("SERVER-CERT");
        myRequest.setCardSerialNumberMustBeUnique(false);
        myRequest.setCertificateData(new CertificateRequestData[] { myData });
        myRequest.send();
        // One data item gives one certificate, read from index 0.
        return (X509Certificate) myRequest.getResponseData().getCertificates()[0];
    }

    /**
     * Builds a signed token request for one holder without sending it; callers add a serial number
     * or PIN codes before execute.
     */
    private static TokenRequest tokenRequest(String theProcedure, String theCommonName)
    {
        TokenRequestData myData = new TokenRequestData();
        myData.setCommonName(theCommonName);
        TokenRequest myRequest = prepare(new TokenRequest());
        myRequest.setProcedure(theProcedure);
        myRequest.setRequestData(new TokenRequestData[] { myData });
        return myRequest;
    }

    private static CertificateId[] ids(X509Certificate theCertificate)
    {
        return new CertificateId[] { new CertificateId(theCertificate) };
    }

    /**
     * Asks for a single id and returns the first and only status.
     */
    private static RevocationStatusData status(X509Certificate theCertificate) throws Exception
    {
        GetStatusRequest myRequest = prepare(new GetStatusRequest());
        myRequest.setIds(ids(theCertificate));
        return (RevocationStatusData) myRequest.execute().getStatuses().get(0);
    }

    /**
     * The reason must be one of the RevocationRequest codes; anInvalidReasonCodeIsRefused shows
     * that 2 ends in an IllegalArgumentException.
     */
    private static RevocationResponse revoke(X509Certificate theCertificate, int theReason) throws Exception
    {
        RevocationRequest myRequest = prepare(new RevocationRequest());
        myRequest.setIds(ids(theCertificate), new int[] { theReason });
        return myRequest.execute();
    }

    @Test
    public void requestsAreSignedWithTheOfficersSignatureCertificate() throws Exception
    {
        ListTokenProceduresRequest myRequest = new ListTokenProceduresRequest();
        myRequest.setConnector(theConnector);
        // Takes a signer from createSigner through setSigner, so after execute getSigner gives
        // back the certificate that signed.
        myRequest.setSigner(theToolkit.createSigner(new SimpleSignatureSelector(CmServer.theOfficerPin),
                                                    new DefaultSignatureCertificateProvider()));
        myRequest.setType(TokenProcedureData.TYPE_PKCS10);
        myRequest.execute();
        X509Certificate mySigning = myRequest.getSigner().getCertificate();
        // Index 1 of getKeyUsage is nonRepudiation; the signature certificate has it, unlike the
        // SSL certificate in ConnectTest, yet it carries the same subject as the officer's
        // connection certificate.
        assertTrue("nonRepudiation", mySigning.getKeyUsage()[1]);
        assertEquals(((ConnectorImpl) theConnector).getOfficerCertificate().getSubjectDN(), mySigning.getSubjectDN());
    }

    @Test
    public void fullTraceWritesTheSignedRequestAndTheResponse() throws Exception
    {
        StringWriter myTrace = new StringWriter();
        theToolkit.getEnvironment().setTraceWriter(new PrintWriter(myTrace));
        // Reset in finally because the environment belongs to the shared toolkit and would
        // otherwise keep tracing for the later tests.
        theToolkit.getEnvironment().setTraceLevel(Environment.FULL_TRACE);
        try
        {
            ListTokenProceduresRequest myRequest = prepare(new ListTokenProceduresRequest());
            myRequest.setType(TokenProcedureData.TYPE_SMARTCARD);
            myRequest.execute();
        }
        finally
        {
            theToolkit.getEnvironment().setTraceLevel(Environment.NO_TRACE);
        }
        String myText = myTrace.toString();
        // The signed request is traced as at least 200 uppercase hex digits on the line after one
        // naming the sending class's send method; (?s) lets .* run across line breaks.
        assertTrue(myText, myText.matches("(?s).*Following was sent to CCM from \\S+\\.send\\(\\):\\r?\\n[0-9A-F]{200,}.*"));
        assertTrue(myText, myText.indexOf("procedurelist=") > 0);
    }

    @Test
    public void certificateRequestIssuesACertificateForTheGivenKey() throws Exception
    {
        X509Certificate myCertificate = issue("Certificate Holder");
        assertEquals(theKeys.getPublic(), myCertificate.getPublicKey());
        assertTrue(myCertificate.getSubjectDN().getName().indexOf("CN=Certificate Holder") >= 0);
        // BCStyle renders the encoded subject with attribute names, showing the server's attribute
        // order and the DMD name under its OID 2.5.4.54.
        assertEquals("2.5.4.54=Tests Domain,O=Taldaro Tests,CN=Certificate Holder,UniqueIdentifier=holder-1",
            X500Name.getInstance(BCStyle.INSTANCE, myCertificate.getSubjectX500Principal().getEncoded()).toString());
        // Key usage bits 0 and 2 are digitalSignature and keyEncipherment, as requested, and bit
        // 1, nonRepudiation, must stay off.
        assertTrue(myCertificate.getKeyUsage()[0] && myCertificate.getKeyUsage()[2] && !myCertificate.getKeyUsage()[1]);
        // Element 1 of a subject alternative name entry is its value, here the alternative email
        // address.
        assertEquals("tests@taldaro.example", myCertificate.getSubjectAlternativeNames().iterator().next().get(1));
        // Verifying with the root file's public key shows that the root signed the certificate
        // directly.
        X509Certificate myRoot = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
            new FileInputStream(new File(TestServer.getFolder(), CmServer.theRootFile)));
        myCertificate.verify(myRoot.getPublicKey());
    }

    @Test
    public void tokenRequestPairsTheKeyThatTheServerGeneratedWithItsCertificate() throws Exception
    {
        TokenRequestData myOwn = new TokenRequestData();
        myOwn.setCommonName("Own Key");
        myOwn.setPublicKey(theKeys.getPublic());
        TokenRequestData myGenerated = new TokenRequestData();
        myGenerated.setCommonName("Soft Token");
        TokenRequest myRequest = prepare(new TokenRequest());
        myRequest.setProcedure("SOFT-TOKEN");
        // Two items: one carrying the test's public key and one without, for which the server
        // generates the key.
        myRequest.setRequestData(new TokenRequestData[] { myOwn, myGenerated });
        TokenResponse myResponse = myRequest.execute();
        assertEquals(2, myResponse.getResponseData().length);
        // the certificate of the key that the server generated comes first, beside its key
        TokenResponseData myItem = myResponse.getResponseData()[0];
        X509Certificate myCertificate = (X509Certificate) myItem.getCertificate();
        // The server returns the generated private key; a sign and verify round trip against the
        // certificate proves that key and certificate belong together.
        assertEquals(myCertificate.getPublicKey(), myItem.getPublicKey());
        Signature mySignature = Signature.getInstance("SHA256withRSA");
        mySignature.initSign(myItem.getPrivateKey());
        mySignature.update(new byte[] { 1, 2, 3 });
        byte[] mySigned = mySignature.sign();
        mySignature.initVerify(myCertificate);
        mySignature.update(new byte[] { 1, 2, 3 });
        assertTrue(mySignature.verify(mySigned));
        assertNotNull(myItem.getKeyId());
        TokenResponseData myOwnItem = myResponse.getResponseData()[1];
        // The item with a caller's own key carries no private key.
        assertNull(myOwnItem.getPrivateKey());
        assertEquals(theKeys.getPublic(), ((X509Certificate) myOwnItem.getCertificate()).getPublicKey());
        assertEquals(1, myResponse.getCaChainCertificates().length);
        assertNotNull(myResponse.getCardSerialNumber());
        // No PIN codes were sent, so none come back.
        assertNull(myResponse.getPinCodes());
        assertTrue(myResponse.toString().indexOf("Token response data") > 0);
    }

    /**
     * Reads the server's PIN certificate from the test folder; the stream is closed once the
     * certificate is parsed.
     */
    private static X509Certificate pinCertificate() throws Exception
    {
        try (FileInputStream myPinFile = new FileInputStream(new File(TestServer.getFolder(), CmServer.thePinCertificateFile)))
        {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(myPinFile);
        }
    }

    @Test
    public void smartCardGetsThePinCodesThatWereEncrypted() throws Exception
    {
        // Two user PINs show that each list keeps all its entries through encryption and the
        // response.
        PinCodes myPins = new PinCodes(new String[] { "87654321" }, new String[] { "11223344" }, new String[] { "1357", "2468" });
        myPins.encrypt(pinCertificate());
        assertTrue(myPins.isEncrypted());
        TokenRequest myRequest = tokenRequest("EMPLOYEE-CARD", "Card Holder");
        myRequest.setCardSerialNumber("CARD-PIN-1");
        myRequest.setEncryptedPins(myPins);
        TokenResponse myResponse = myRequest.execute();
        assertEquals("CARD-PIN-1", myResponse.getCardSerialNumber());
        assertEquals("Admin pin(s)=[87654321], Puk code(s)=[11223344], User pin(s)=[1357, 2468]",
                     myResponse.getPinCodes().toString());
        // an answer with PIN codes and no certificates
        ResponseContext myPinsOnly = new ResponseContext();
        // createResponse reads user PINs from the userpincodes.value entry of a hand-made context;
        // with no certificate entries, getResponseData is null.
        myPinsOnly.set("userpincodes.value", new String[] { "1357" });
        myResponse = (TokenResponse) myRequest.createResponse(myPinsOnly);
        assertEquals("1357", myResponse.getPinCodes().getUserPins()[0]);
        assertNull(myResponse.getResponseData());
    }

    @Test
    public void pinCodesTooLongForThePinKeyAreRefused() throws Exception
    {
        // Thirty appends of ten digits give a 300-digit PIN, longer than encrypt accepts for the
        // PIN certificate's key, so encrypt throws PinCodeException.
        StringBuffer myLong = new StringBuffer();
        while (myLong.length() < 300)
        {
            myLong.append("1234567890");
        }
        try
        {
            new PinCodes(new String[] { myLong.toString() }, null, null).encrypt(pinCertificate());
            fail("encrypted PIN codes longer than the key");
        }
        catch (PinCodeException e)
        {
            assertTrue(e.getMessage().startsWith("The pin/puk codes are too long"));
        }
    }

    @Test
    public void orderRequestIsPlacedWithTheServer() throws Exception
    {
        TokenRequestData myData = new TokenRequestData();
        myData.setCommonName("Order Holder");
        OrderRequest myRequest = prepare(new OrderRequest());
        myRequest.setProcedure("EMPLOYEE-CARD");
        myRequest.setCardSerialNumber("ORDER-1");
        myRequest.setRequestData(myData);
        assertNotNull(myRequest.execute());
        // The server records orders in orders.txt; the regex checks that the holder, card serial
        // and procedure appear together, with (?s) allowing other lines around them.
        String myOrders = new String(Files.readAllBytes(new File(TestServer.getFolder(), "orders.txt").toPath()));
        assertTrue(myOrders, myOrders.matches("(?s).*CommonName.Value=Order Holder cardserialnumber.value=ORDER-1 procedureid.value=EMPLOYEE-CARD.*"));
    }

    @Test
    public void listTokenProceduresGivesTheProceduresOfEachType() throws Exception
    {
        String[] myExpected = { "EMPLOYEE-CARD", "SOFT-TOKEN", "SERVER-CERT" };
        // Type n is expected to list myExpected[n - 1].
        for (int myType = 1; myType <= 3; myType++)
        {
            ListTokenProceduresRequest myRequest = prepare(new ListTokenProceduresRequest());
            myRequest.setType(myType);
            Vector myProcedures = myRequest.execute().getProcedures();
            // the PSE procedure of the virtual smart card type is not listed
            assertEquals(1, myProcedures.size());
            TokenProcedureData myProcedure = (TokenProcedureData) myProcedures.get(0);
            assertEquals(myExpected[myType - 1], myProcedure.getId());
            assertEquals(myType, myProcedure.getType());
        }
        try
        {
            // Executing without setType fails with a RequestException instead of listing.
            prepare(new ListTokenProceduresRequest()).execute();
            fail("listed without a type");
        }
        catch (RequestException e)
        {
            assertEquals("type is not set", e.getMessage());
        }
    }

    @Test
    public void listCertificatesFindsTheCertificatesByCommonName() throws Exception
    {
        X509Certificate myCertificate = issue("Searched Holder");
        issue("Other Holder");
        CertificateSearchCriteria myCriteria = new CertificateSearchCriteria();
        // The lowercase criterion still finds the holder, so matching ignores case, while Other
        // Holder is left out.
        myCriteria.setCommonName("searched holder");
        ListCertificatesRequest myRequest = prepare(new ListCertificatesRequest());
        myRequest.setCertificateSearchCriteria(myCriteria);
        Vector mySerials = myRequest.execute().getSerialNumbers();
        assertEquals(1, mySerials.size());
        assertEquals(myCertificate.getSerialNumber().toString(), mySerials.get(0));

        // The new certificate is not expired, so adding the expired criterion leaves no results.
        myCriteria.setExpired(true);
        assertEquals(0, myRequest.execute().getSerialNumbers().size());
    }

    @Test
    public void getCertificatesAndStatusFollowRevocationAndReinstatement() throws Exception
    {
        X509Certificate myCertificate = issue("Held Holder");
        GetCertificatesRequest myGet = prepare(new GetCertificatesRequest());
        Vector mySerials = new Vector();
        mySerials.add(myCertificate.getSerialNumber().toString());
        myGet.setSerialNumbers(mySerials);
        CertificateData myData = (CertificateData) myGet.execute().getCertificates().get(0);
        assertEquals(myCertificate, myData.getCertificate());
        assertNull(myData.getRevocationStatusData());
        // An unrevoked certificate reports reason 0.
        assertEquals(0, status(myCertificate).getReason());

        // Rounded down to a whole second, so the check still holds if the stored revocation time
        // has no milliseconds.
        long myBefore = System.currentTimeMillis() / 1000 * 1000;
        RevocationResponse myRevoked = revoke(myCertificate, RevocationRequest.CERTIFICATE_HOLD);
        assertEquals(Response.theSuccess, myRevoked.getStatus());
        assertNull(myRevoked.getErrors());
        RevocationStatusData myStatus = ((CertificateData) myGet.execute().getCertificates().get(0)).getRevocationStatusData();
        assertEquals(RevocationRequest.CERTIFICATE_HOLD, myStatus.getReason());
        assertEquals(myCertificate.getSerialNumber().toString(), myStatus.getSerialNumber());
        assertTrue(myStatus.getRevokationTime().getTime() >= myBefore);
        assertEquals(RevocationRequest.CERTIFICATE_HOLD, status(myCertificate).getReason());

        ReinstateRequest myReinstate = prepare(new ReinstateRequest());
        myReinstate.setIds(ids(myCertificate));
        ReinstateResponse myReinstated = myReinstate.execute();
        assertNull(myReinstated.getErrors());
        assertEquals(0, status(myCertificate).getReason());

        // a revoked certificate whose record names no reason
        CertContext myNoReason = new CertContext();
        // A hand-made CertContext marked revoked, with a time but no reason entry, maps to reason
        // 0 with the time still parsed.
        myNoReason.put(CertContext.theIsRevokedEntry, "1");
        myNoReason.put("revtime.entry", "20261211120000Z");
        myNoReason.put(CertContext.theCertSerialNumberEntry, "5");
        myStatus = GetStatusRequest.getRevocationStatusData(myNoReason);
        assertEquals(0, myStatus.getReason());
        assertNotNull(myStatus.getRevokationTime());
    }

    @Test
    public void revocationErrorsComeBackPerCertificate() throws Exception
    {
        X509Certificate myCertificate = issue("Revoked Holder");
        RevocationRequest myRequest = prepare(new RevocationRequest());
        myRequest.setIds(ids(myCertificate), new int[] { RevocationRequest.KEY_COMPROMISED });
        // send keeps the errors on the request, and after a success getErrors is null.
        myRequest.send();
        assertNull(myRequest.getErrors());
        assertEquals(RevocationRequest.KEY_COMPROMISED, status(myCertificate).getReason());

        // revoking twice
        myRequest.send();
        // A second revocation does not throw; it reports ALREADY_REVOKED for the certificate.
        assertEquals(RevocationError.ALREADY_REVOKED, myRequest.getErrors()[0].getErrorCode());
        RevocationResponse myResponse = revoke(myCertificate, RevocationRequest.SUPERSEDED);
        // Through execute the failure shows as theRevocationRequestError status, and the error
        // text carries code 901 for the same ALREADY_REVOKED case.
        assertEquals(Response.theRevocationRequestError, myResponse.getStatus());
        assertEquals("error code=901, error certificate=[" + ids(myCertificate)[0] + "], error message=The certificate is already revoked",
                     myResponse.getErrors()[0].toString());

        // reinstating a certificate that is not on hold
        ReinstateRequest myReinstate = prepare(new ReinstateRequest());
        myReinstate.setIds(ids(myCertificate));
        // Reinstating only lifts a hold; on a key-compromise revocation it reports ALREADY_REVOKED
        // and the reason stays KEY_COMPROMISED.
        ReinstateResponse myReinstated = myReinstate.execute();
        assertEquals(Response.theReinstateRequestError, myReinstated.getStatus());
        assertEquals(RevocationError.ALREADY_REVOKED, myReinstated.getErrors()[0].getErrorCode());
        assertEquals(RevocationRequest.KEY_COMPROMISED, status(myCertificate).getReason());
    }

    @Test
    public void publicationWritesTheCertificateInTheProceduresFormat() throws Exception
    {
        X509Certificate myCertificate = issue("Published Holder");
        PublicationRequest myRequest = prepare(new PublicationRequest());
        myRequest.setProcedure("SERVER-CERT");
        myRequest.setIds(ids(myCertificate));
        PublicationResponse myResponse = myRequest.execute();
        assertNull(myResponse.getErrors());
        // SERVER-CERT publishes a PEM file named after the serial number under published/.
        File myFile = new File(TestServer.getFolder(), "published/" + myCertificate.getSerialNumber() + ".pem");
        assertEquals(myCertificate, CertificateFactory.getInstance("X.509").generateCertificate(new FileInputStream(myFile)));

        // an unknown serial number, and a procedure without format
        CertificateId myUnknown = new CertificateId("4711", myCertificate.getIssuerDN().getName());
        // An unknown serial gives an error whose toString holds the client's text and whose
        // getServerErrorMessage holds the server's own.
        myRequest.setIds(new CertificateId[] { myUnknown });
        myRequest.send();
        assertEquals("error certificate=[" + myUnknown + "], error message=Could not retrive the certificate with serial number 4711",
                     myRequest.getErrors()[0].toString());
        assertEquals("Unknown certificate serial number 4711", myRequest.getErrors()[0].getServerErrorMessage());
        myRequest.setIds(ids(myCertificate));
        // SOFT-TOKEN has no publication format, which shows as the status
        // thePublicationRequestError.
        myRequest.setProcedure("SOFT-TOKEN");
        myResponse = myRequest.execute();
        assertEquals(Response.thePublicationRequestError, myResponse.getStatus());
        assertEquals("Could not find the format for procedure SOFT-TOKEN", myResponse.getErrors()[0].getErrorMessage());
    }

    @Test
    public void refusedRequestsEndInTheirErrors() throws Exception
    {
        TokenRequest myRequest = tokenRequest("NO-SUCH-PROCEDURE", "Refused Holder");
        try
        {
            // An unknown procedure surfaces as a RequestException from execute, not as an error
            // list.
            myRequest.execute();
            fail("issued with an unknown procedure");
        }
        catch (RequestException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Could not find the procedure name NO-SUCH-PROCEDURE"));
        }

        // a change sent without a signer
        myRequest.setProcedure("SOFT-TOKEN");
        // Without a signer the request goes unsigned and the server denies the officer access.
        myRequest.setRequestSigner(null);
        try
        {
            myRequest.execute();
            fail("issued without a signature");
        }
        catch (RequestException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Access denied for the officer CN=Olle Officer"));
        }

        // a card serial number already in use
        myRequest.setRequestSigner(theSigner);
        // The first execute takes the serial number; the repeat is refused until the uniqueness
        // check is switched off.
        myRequest.setCardSerialNumber("CARD-UNIQUE-1");
        myRequest.execute();
        try
        {
            myRequest.execute();
            fail("issued a second card with one serial number");
        }
        catch (RequestException e)
        {
            assertEquals("The card serial number CARD-UNIQUE-1 is already in use", e.getMessage());
        }
        myRequest.setCardSerialNumberMustBeUnique(false);
        assertEquals("CARD-UNIQUE-1", myRequest.execute().getCardSerialNumber());
    }

    @Test
    public void aWrongSignaturePinFailsTheSigning() throws Exception
    {
        ListTokenProceduresRequest myRequest = new ListTokenProceduresRequest();
        myRequest.setConnector(theConnector);
        // The wrong PIN only affects signing; the connection already logged on with the right one.
        myRequest.setRequestSigner(theToolkit.createRequestSigner(new SimpleSignatureSelector("0000"),
                                                                   new DefaultSignatureCertificateProvider()));
        myRequest.setType(TokenProcedureData.TYPE_SMARTCARD);
        try
        {
            myRequest.execute();
            fail("signed with a wrong PIN");
        }
        catch (SignException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Could not access the signature key for the officer"));
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void anInvalidReasonCodeIsRefused() throws Exception
    {
        // issue must succeed first, so the IllegalArgumentException expected here comes from
        // revoking with the code 2.
        revoke(issue("Reason Holder"), 2);
    }
}
