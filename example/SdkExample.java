/*
 * Runs each request type once against a certificate manager server. It builds a Toolkit from the
 * root file in the given data folder, opens a TLS connection that logs on with the officer's card,
 * and creates one RequestSigner. Every request is attached to that shared connector and signer
 * through prepare before its own fields are set. The certificate issued first supplies the
 * CertificateId that the lookup, hold, reinstate and publication steps reuse, so those steps
 * depend on the order in main. The run ends by disconnecting and calling System.exit.
 */
import com.taldaro.cm.sdk.CertificateData;
import com.taldaro.cm.sdk.CertificateId;
import com.taldaro.cm.sdk.CertificateRequest;
import com.taldaro.cm.sdk.CertificateRequestData;
import com.taldaro.cm.sdk.CertificateSearchCriteria;
import com.taldaro.cm.sdk.Connector;
import com.taldaro.cm.sdk.DefaultSSLCertificateProvider;
import com.taldaro.cm.sdk.DefaultSignatureCertificateProvider;
import com.taldaro.cm.sdk.Environment;
import com.taldaro.cm.sdk.GetCertificatesRequest;
import com.taldaro.cm.sdk.GetStatusRequest;
import com.taldaro.cm.sdk.KeyUsage;
import com.taldaro.cm.sdk.ListCertificatesRequest;
import com.taldaro.cm.sdk.ListTokenProceduresRequest;
import com.taldaro.cm.sdk.OrderRequest;
import com.taldaro.cm.sdk.PinCodes;
import com.taldaro.cm.sdk.PublicationRequest;
import com.taldaro.cm.sdk.ReinstateRequest;
import com.taldaro.cm.sdk.Request;
import com.taldaro.cm.sdk.RequestSigner;
import com.taldaro.cm.sdk.RevocationRequest;
import com.taldaro.cm.sdk.RevocationStatusData;
import com.taldaro.cm.sdk.SimpleSSLSelector;
import com.taldaro.cm.sdk.SimpleSignatureSelector;
import com.taldaro.cm.sdk.TokenProcedureData;
import com.taldaro.cm.sdk.TokenRequest;
import com.taldaro.cm.sdk.TokenRequestData;
import com.taldaro.cm.sdk.Toolkit;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Vector;

/**
 * Runs each kind of request once against a Certificate Manager:
 * SdkExample &lt;host:port&gt; &lt;server data folder&gt; [officer PIN], with -Dcm.token naming the officer's token.
 * The procedures are those of the stand-in server's procedures.properties.
 */
public class SdkExample
{
    /**
     * Shared by every request through prepare, and set once in main before any request is built.
     */
    private static Connector theConnector;
    /**
     * Signs each request with the officer's signature key; it is created after connect and uses
     * the same PIN as the TLS log-on.
     */
    private static RequestSigner theSigner;

    /**
     * theArgs[0] is the host:port given to createConnector and theArgs[1] the folder holding
     * Rootfile and pincert.cer; with fewer than two arguments the array access throws.
     */
    public static void main(String[] theArgs) throws Exception
    {
        File myData = new File(theArgs[1]);
        // Without a third argument a fixed default PIN is used, for both the TLS log-on and the
        // signatures.
        String myPin = (theArgs.length > 2) ? theArgs[2] : "1234";
        Environment myEnv = new Environment();
        // ConnectTest shows that connect fails with a ConnectException naming this path if the
        // file cannot be found.
        myEnv.setRootFile(new File(myData, "Rootfile").getPath());
        Toolkit myToolkit = new Toolkit(myEnv);
        theConnector = myToolkit.createConnector(theArgs[0], new SimpleSSLSelector("Officer", myPin),
                                                 new DefaultSSLCertificateProvider());
        theConnector.connect();
        System.out.println("Connected to " + theConnector.getHost() + ": " + theConnector.isConnected());
        theSigner = myToolkit.createRequestSigner(new SimpleSignatureSelector(myPin), new DefaultSignatureCertificateProvider());

        // a certificate for a key pair of our own
        KeyPairGenerator myGenerator = KeyPairGenerator.getInstance("RSA");
        // The key pair stays in this process, and only its public key goes into the request, so
        // the server certifies a key whose private half it never receives.
        myGenerator.initialize(2048);
        KeyPair myKeys = myGenerator.generateKeyPair();
        CertificateRequestData myCertData = new CertificateRequestData();
        myCertData.setCommonName("Example Server");
        myCertData.setOrganization("Example Organisation");
        KeyUsage myUsage = new KeyUsage();
        myUsage.setDigitalSignature();
        myUsage.setKeyEncipherment();
        myCertData.setKeyUsage(myUsage);
        myCertData.setPublicKey(myKeys.getPublic());
        CertificateRequest myCertRequest = (CertificateRequest) prepare(new CertificateRequest());
        myCertRequest.setProcedure("SERVER-CERT");
        // Switches off the server's check that a card serial number is not already in use.
        myCertRequest.setCardSerialNumberMustBeUnique(false);
        myCertRequest.setCertificateData(new CertificateRequestData[] { myCertData });
        // send keeps the answer on the request, where getResponseData reads it back; the later
        // requests use execute, which returns the response instead.
        myCertRequest.send();
        System.out.println("CertificateRequest:\n" + myCertRequest.getResponseData());
        // Only one CertificateRequestData was sent, so index 0 is the one certificate, and its
        // CertificateId is the handle for every later lookup and status change.
        X509Certificate myCertificate = (X509Certificate) myCertRequest.getResponseData().getCertificates()[0];
        CertificateId[] myIds = { new CertificateId(myCertificate) };

        // a smart card whose keys the server generates, with PIN codes encrypted for the server
        PinCodes myPins = new PinCodes(new String[] { "12345678" }, new String[] { "87654321" }, new String[] { "2468" });
        try (FileInputStream myPinFile = new FileInputStream(new File(myData, "pincert.cer")))
        {
            // The codes are encrypted with the PIN certificate from the data folder before they go
            // into the request; try-with-resources closes the file once the certificate is parsed.
            myPins.encrypt((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(myPinFile));
        }
        TokenRequestData myTokenData = new TokenRequestData();
        myTokenData.setCommonName("Example Card Holder");
        myTokenData.setEmailAddress("holder@example.org");
        TokenRequest myTokenRequest = (TokenRequest) prepare(new TokenRequest());
        myTokenRequest.setProcedure("EMPLOYEE-CARD");
        myTokenRequest.setEncryptedPins(myPins);
        myTokenRequest.setRequestData(new TokenRequestData[] { myTokenData });
        System.out.println("TokenRequest:" + myTokenRequest.execute());

        // The order reuses the token data of the card request, placed under the same EMPLOYEE-CARD
        // procedure.
        OrderRequest myOrder = (OrderRequest) prepare(new OrderRequest());
        myOrder.setProcedure("EMPLOYEE-CARD");
        myOrder.setRequestData(myTokenData);
        System.out.println("OrderRequest:" + myOrder.execute());

        // RequestsTest expects exactly one procedure for each of the types 1 to 3, namely
        // EMPLOYEE-CARD, SOFT-TOKEN and SERVER-CERT in that order.
        for (int myType = 1; myType <= 3; myType++)
        {
            ListTokenProceduresRequest myList = (ListTokenProceduresRequest) prepare(new ListTokenProceduresRequest());
            myList.setType(myType);
            // getProcedures returns a raw Vector, so each element is cast to TokenProcedureData.
            Vector myProcedures = myList.execute().getProcedures();
            for (int i = 0; i < myProcedures.size(); i++)
            {
                TokenProcedureData myProcedure = (TokenProcedureData) myProcedures.get(i);
                System.out.println("Procedure of type " + myType + ": " + myProcedure.getId() + " (" + myProcedure.getName() + ")");
            }
        }

        CertificateSearchCriteria myCriteria = new CertificateSearchCriteria();
        // Matches the common name of the certificate issued above, so its serial number is among
        // the results.
        myCriteria.setCommonName("Example Server");
        ListCertificatesRequest mySearch = (ListCertificatesRequest) prepare(new ListCertificatesRequest());
        mySearch.setCertificateSearchCriteria(myCriteria);
        Vector mySerials = mySearch.execute().getSerialNumbers();
        System.out.println("Certificates of Example Server: " + mySerials);

        GetCertificatesRequest myGet = (GetCertificatesRequest) prepare(new GetCertificatesRequest());
        Vector myOne = new Vector();
        // The lookup takes serial number strings, here taken from the CertificateId.
        myOne.add(myIds[0].getSerial());
        myGet.setSerialNumbers(myOne);
        CertificateData myFound = (CertificateData) myGet.execute().getCertificates().get(0);
        // A null RevocationStatusData means the certificate is not revoked, so this prints false
        // right after issuing.
        System.out.println("GetCertificatesRequest: " + ((X509Certificate) myFound.getCertificate()).getSubjectDN()
                           + ", revoked: " + (myFound.getRevocationStatusData() != null));

        RevocationRequest myRevoke = (RevocationRequest) prepare(new RevocationRequest());
        // One reason per id, in the same order; CERTIFICATE_HOLD puts the certificate on hold,
        // which the reinstate step below can lift.
        myRevoke.setIds(myIds, new int[] { RevocationRequest.CERTIFICATE_HOLD });
        System.out.println("RevocationRequest (on hold):" + myRevoke.execute());
        printStatus(myIds);

        ReinstateRequest myReinstate = (ReinstateRequest) prepare(new ReinstateRequest());
        myReinstate.setIds(myIds);
        System.out.println("ReinstateRequest:" + myReinstate.execute());
        // After reinstatement the status reason returns to 0, as RequestsTest checks.
        printStatus(myIds);

        PublicationRequest myPublish = (PublicationRequest) prepare(new PublicationRequest());
        // Publication needs a format for the procedure; SERVER-CERT has one, while RequestsTest
        // shows SOFT-TOKEN has none and fails.
        myPublish.setProcedure("SERVER-CERT");
        myPublish.setIds(myIds);
        System.out.println("PublicationRequest:" + myPublish.execute());

        theConnector.disconnect();
        // System.exit stops the JVM regardless of any threads still running.
        System.exit(0);
    }

    /**
     * Attaches the shared connector and signer and returns the same request, so a caller can cast
     * and configure it in one expression; it must not run before main has set both fields.
     */
    private static Request prepare(Request theRequest)
    {
        theRequest.setConnector(theConnector);
        theRequest.setRequestSigner(theSigner);
        return theRequest;
    }

    /**
     * Asks for the status of the given ids and prints only the first entry; if no status comes
     * back, get(0) throws.
     */
    private static void printStatus(CertificateId[] theIds) throws Exception
    {
        GetStatusRequest myStatus = (GetStatusRequest) prepare(new GetStatusRequest());
        myStatus.setIds(theIds);
        RevocationStatusData myData = (RevocationStatusData) myStatus.execute().getStatuses().get(0);
        System.out.println("GetStatusRequest: serial " + myData.getSerialNumber() + ", reason " + myData.getReason()
                           + ", revoked at " + myData.getRevokationTime());
    }
}
