// Stand-in for the maker's com.id2tech.cm.rmissl.SSLClientConfiguration: the client's TLS context, whose session cache lets a connection resume without a new login.
package com.id2tech.cm.rmissl;

import iaik.security.ssl.SSLException;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509ExtendedKeyManager;
import javax.net.ssl.X509TrustManager;

public class SSLClientConfiguration
{
    private static SSLContext theContext;
    // the factory whose socket is in its handshake
    private static SSLRMIClientSocketFactory theFactory;

    public static synchronized void clearSslCache()
    {
        theContext = null;
    }

    static synchronized Socket handshake(SSLRMIClientSocketFactory theSocketFactory, Socket thePlain,
                                         String theHost, int thePort) throws IOException
    {
        try
        {
            if (theContext == null)
            {
                theContext = SSLContext.getInstance("TLS");
                theContext.init(new KeyManager[] { new Officer() }, new TrustManager[] { new Officer() }, null);
            }
            theFactory = theSocketFactory;
            // sessions are cached by address: the registry's and the stubs' names of one server differ
            SSLSocket mySocket = (SSLSocket) theContext.getSocketFactory().createSocket(
                thePlain, thePlain.getInetAddress().getHostAddress(), thePort, true);
            // TLS 1.2: the server refuses a client certificate inside the handshake, not after it
            mySocket.setEnabledProtocols(new String[] { "TLSv1.2" });
            List myCiphers = new ArrayList(Arrays.asList(theSocketFactory.myParameters.getCiphers()));
            myCiphers.retainAll(Arrays.asList(mySocket.getSupportedCipherSuites()));
            if (!myCiphers.isEmpty())
            {
                mySocket.setEnabledCipherSuites((String[]) myCiphers.toArray(new String[myCiphers.size()]));
            }
            mySocket.startHandshake();
            if (theSocketFactory.myParameters.isDebug())
            {
                System.err.println("SSL: " + theHost + ":" + thePort + " " + mySocket.getSession().getCipherSuite());
            }
            return mySocket;
        }
        catch (IOException e)
        {
            thePlain.close();
            throw new SSLException("The TLS handshake with " + theHost + ":" + thePort + " failed: " + e.getMessage(), e);
        }
        catch (GeneralSecurityException e)
        {
            thePlain.close();
            throw new SSLException("TLS is not available: " + e.getMessage(), e);
        }
    }

    // Hands the officer's certificate and the trust decision on to the factory in its handshake
    private static class Officer extends X509ExtendedKeyManager implements X509TrustManager
    {
        public String chooseClientAlias(String[] theKeyTypes, Principal[] theIssuers, Socket theSocket)
        {
            boolean mySelected = theFactory.mySelector.perform(theFactory.myProvider);
            return (mySelected && theFactory.myProvider.getCertificate() != null) ? "officer" : null;
        }

        public X509Certificate[] getCertificateChain(String theAlias)
        {
            return new X509Certificate[] { theFactory.myProvider.getCertificate() };
        }

        public PrivateKey getPrivateKey(String theAlias)
        {
            return theFactory.myProvider.getKey();
        }

        public void checkServerTrusted(X509Certificate[] theChain, String theAuthType) throws CertificateException
        {
            theFactory.myTrustManager.checkServerTrusted(theChain, theAuthType);
        }

        public void checkClientTrusted(X509Certificate[] theChain, String theAuthType) throws CertificateException
        {
            throw new CertificateException("A client does not trust clients");
        }

        public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        public String[] getClientAliases(String theKeyType, Principal[] theIssuers) { return new String[] { "officer" }; }
        public String[] getServerAliases(String theKeyType, Principal[] theIssuers) { return null; }
        public String chooseServerAlias(String theKeyType, Principal[] theIssuers, Socket theSocket) { return null; }
    }
}
