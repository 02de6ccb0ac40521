// Stand-in for the maker's Certificate Manager server: a CA, its RMI registry and RequestManager on TLS over loopback.
package com.id2tech.cm.server;

import com.id2tech.cm.request.core.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;

import ninja.rmi.NinjaSocketFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Start: CmServer &lt;data folder&gt; [port]. The first start makes the CA and the officer's
 * token in the data folder; every start prints where they are, the officer's PIN and the port.
 */
public class CmServer implements RMIServerSocketFactory
{
    public static final String theOfficerPin = "1234";
    public static final String theOfficerName = "CN=Olle Officer, OU=Officers, O=Taldaro, C=SE";
    public static final String theRootFile = "Rootfile";
    public static final String theTokenFile = "officer.jks";
    public static final String thePinCertificateFile = "pincert.cer";
    private static final String theStoreFile = "server.jks";
    private static final char[] theStorePassword = "cmserver".toCharArray();
    private static final long theYear = 365L * 24 * 3600 * 1000;

    private File myFolder;
    private PrivateKey myCaKey;
    private X509Certificate myCaCertificate;
    private PrivateKey myPinKey;
    private X509Certificate myPinCertificate;
    private SSLContext myContext;
    private SecureRandom myRandom = new SecureRandom();
    private Registry myRegistry;
    private RequestManagerImpl myManager;

    public static void main(String[] theArgs) throws Exception
    {
        if (theArgs.length < 1)
        {
            System.err.println("Usage: CmServer <data folder> [port]");
            System.exit(2);
        }
        int myPort = (theArgs.length > 1) ? Integer.parseInt(theArgs[1]) : Registry.REGISTRY_PORT;
        new CmServer(new File(theArgs[0])).start(myPort);
        // serve until stopped
        Thread.currentThread().join();
    }

    public CmServer(File theFolder) throws GeneralSecurityException, IOException
    {
        myFolder = theFolder;
        File myStoreFile = new File(theFolder, theStoreFile);
        if (!myStoreFile.exists())
        {
            create(myStoreFile);
        }
        KeyStore myStore = load(myStoreFile);
        myCaKey = (PrivateKey) myStore.getKey("ca", theStorePassword);
        myCaCertificate = (X509Certificate) myStore.getCertificate("ca");
        myPinKey = (PrivateKey) myStore.getKey("pin", theStorePassword);
        myPinCertificate = (X509Certificate) myStore.getCertificate("pin");

        // TLS: the server's own key; clients must show a certificate that the CA issued
        KeyStore myTls = KeyStore.getInstance("JKS");
        myTls.load(null, null);
        myTls.setKeyEntry("tls", myStore.getKey("tls", theStorePassword), theStorePassword, myStore.getCertificateChain("tls"));
        KeyManagerFactory myKeys = KeyManagerFactory.getInstance("SunX509");
        myKeys.init(myTls, theStorePassword);
        KeyStore myTrust = KeyStore.getInstance("JKS");
        myTrust.load(null, null);
        myTrust.setCertificateEntry("ca", myCaCertificate);
        TrustManagerFactory myTrustManagers = TrustManagerFactory.getInstance("PKIX");
        myTrustManagers.init(myTrust);
        myContext = SSLContext.getInstance("TLS");
        myContext.init(myKeys.getKeyManagers(), myTrustManagers.getTrustManagers(), null);
    }

    // Makes the CA, the server's TLS key, the PIN key and the officer's token
    private void create(File theStoreFile) throws GeneralSecurityException, IOException
    {
        myFolder.mkdirs();
        String myOrganisation = ", O=Taldaro, C=SE";
        KeyPair myCa = generateKeyPair();
        myCaKey = myCa.getPrivate();
        myCaCertificate = issue(getName("CN=Stand-in Root CA" + myOrganisation), myCa.getPublic(),
                                KeyUsage.keyCertSign | KeyUsage.cRLSign, null);
        KeyStore myStore = KeyStore.getInstance("JKS");
        myStore.load(null, null);
        myStore.setKeyEntry("ca", myCaKey, theStorePassword, new Certificate[] { myCaCertificate });
        KeyPair myTls = generateKeyPair();
        myStore.setKeyEntry("tls", myTls.getPrivate(), theStorePassword, new Certificate[] {
            issue(getName("CN=localhost" + myOrganisation), myTls.getPublic(),
                  KeyUsage.digitalSignature | KeyUsage.keyEncipherment, null), myCaCertificate });
        KeyPair myPin = generateKeyPair();
        X509Certificate myPinCert = issue(getName("CN=PIN encryption" + myOrganisation), myPin.getPublic(),
                                          KeyUsage.keyEncipherment, null);
        myStore.setKeyEntry("pin", myPin.getPrivate(), theStorePassword, new Certificate[] { myPinCert });
        save(myStore, theStoreFile, theStorePassword);
        write(new File(myFolder, theRootFile), myCaCertificate.getEncoded());
        write(new File(myFolder, thePinCertificateFile), myPinCert.getEncoded());

        // the officer's token: an SSL and a signature certificate of one name, keys under the PIN
        KeyStore myToken = KeyStore.getInstance("JKS");
        myToken.load(null, null);
        KeyPair mySsl = generateKeyPair();
        myToken.setKeyEntry("ssl", mySsl.getPrivate(), theOfficerPin.toCharArray(), new Certificate[] {
            issue(getName(theOfficerName), mySsl.getPublic(), KeyUsage.digitalSignature, null) });
        KeyPair mySign = generateKeyPair();
        myToken.setKeyEntry("signature", mySign.getPrivate(), theOfficerPin.toCharArray(), new Certificate[] {
            issue(getName(theOfficerName), mySign.getPublic(), KeyUsage.nonRepudiation, null) });
        save(myToken, new File(myFolder, theTokenFile), theOfficerPin.toCharArray());
    }

    public void start(int thePort) throws IOException, GeneralSecurityException
    {
        // no stub that this server hands out points anywhere but to this machine
        System.setProperty("java.rmi.server.hostname", InetAddress.getLoopbackAddress().getHostAddress());
        NinjaSocketFactory myClientFactory = new NinjaSocketFactory();
        myRegistry = LocateRegistry.createRegistry(thePort, myClientFactory, this);
        myManager = new RequestManagerImpl(this);
        try
        {
            myRegistry.bind(Constants.theServerName, UnicastRemoteObject.exportObject(myManager, thePort, myClientFactory, this));
        }
        catch (java.rmi.AlreadyBoundException e)
        {
            throw new IOException(e.getMessage());
        }
        System.out.println("Certificate Manager stand-in listening on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + thePort);
        System.out.println("  root file (cm.rootfile):   " + new File(myFolder, theRootFile).getAbsolutePath());
        System.out.println("  officer token (-Dcm.token): " + new File(myFolder, theTokenFile).getAbsolutePath());
        System.out.println("  officer: " + theOfficerName + ", PIN " + theOfficerPin);
        System.out.println("  PIN encryption certificate: " + new File(myFolder, thePinCertificateFile).getAbsolutePath());
    }

    public ServerSocket createServerSocket(int thePort) throws IOException
    {
        SSLServerSocket mySocket = (SSLServerSocket) myContext.getServerSocketFactory().createServerSocket(
            thePort, 50, InetAddress.getLoopbackAddress());
        mySocket.setNeedClientAuth(true);
        return mySocket;
    }

    KeyPair generateKeyPair() throws GeneralSecurityException
    {
        KeyPairGenerator myGenerator = KeyPairGenerator.getInstance("RSA");
        myGenerator.initialize(2048, myRandom);
        return myGenerator.generateKeyPair();
    }

    // Issues a certificate signed by the CA (self-signed while there is no CA yet)
    X509Certificate issue(X500Name theSubject, PublicKey theKey, int theKeyUsage, String theEmail)
        throws GeneralSecurityException, IOException
    {
        long myNow = System.currentTimeMillis();
        X500Name myIssuer = (myCaCertificate == null) ? theSubject : X500Name.getInstance(myCaCertificate.getSubjectX500Principal().getEncoded());
        X509v3CertificateBuilder myBuilder = new JcaX509v3CertificateBuilder(myIssuer, new BigInteger(63, myRandom),
            new Date(myNow - 60000), new Date(myNow + 2 * theYear), theSubject, theKey);
        if (myCaCertificate == null)
        {
            myBuilder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        }
        if (theKeyUsage != 0)
        {
            myBuilder.addExtension(Extension.keyUsage, true, new KeyUsage(theKeyUsage));
        }
        if (theEmail != null)
        {
            myBuilder.addExtension(Extension.subjectAlternativeName, false,
                                   new GeneralNames(new GeneralName(GeneralName.rfc822Name, theEmail)));
        }
        try
        {
            return new JcaX509CertificateConverter().getCertificate(
                myBuilder.build(new JcaContentSignerBuilder("SHA256withRSA").build(myCaKey)));
        }
        catch (OperatorCreationException e)
        {
            throw new GeneralSecurityException(e.getMessage(), e);
        }
    }

    // The name of a DN text, most significant attribute last, as the JDK writes it
    private static X500Name getName(String theName)
    {
        return X500Name.getInstance(new X500Principal(theName).getEncoded());
    }

    X509Certificate getCaCertificate() { return myCaCertificate; }
    PrivateKey getPinKey() { return myPinKey; }
    X509Certificate getPinCertificate() { return myPinCertificate; }
    File getFolder() { return myFolder; }
    SecureRandom getRandom() { return myRandom; }

    private static KeyStore load(File theFile) throws GeneralSecurityException, IOException
    {
        KeyStore myStore = KeyStore.getInstance("JKS");
        InputStream myIn = new FileInputStream(theFile);
        try
        {
            myStore.load(myIn, theStorePassword);
        }
        finally
        {
            myIn.close();
        }
        return myStore;
    }

    private static void save(KeyStore theStore, File theFile, char[] thePassword) throws GeneralSecurityException, IOException
    {
        OutputStream myOut = new FileOutputStream(theFile);
        try
        {
            theStore.store(myOut, thePassword);
        }
        finally
        {
            myOut.close();
        }
    }

    static void write(File theFile, byte[] theData) throws IOException
    {
        OutputStream myOut = new FileOutputStream(theFile);
        try
        {
            myOut.write(theData);
        }
        finally
        {
            myOut.close();
        }
    }
}
