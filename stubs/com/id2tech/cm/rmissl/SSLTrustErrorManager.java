// Stand-in for the maker's com.id2tech.cm.rmissl.SSLTrustErrorManager: trusts a server whose certificate the root file issued, and names the peer when it is not.
package com.id2tech.cm.rmissl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLTrustErrorManager
{
    private String myPeerName;
    private SSLParameters myParameters;

    public void setPeerName(String thePeerName) { myPeerName = thePeerName; }
    public void setProperties(SSLParameters theParameters) { myParameters = theParameters; }

    // Checks the server's chain with the JDK's PKIX against the certificates of the root file
    public void checkServerTrusted(X509Certificate[] theChain, String theAuthType) throws CertificateException
    {
        try
        {
            KeyStore myRoots = KeyStore.getInstance("JKS");
            myRoots.load(null, null);
            InputStream myIn = new FileInputStream(myParameters.getRootFileName());
            try
            {
                Iterator it = CertificateFactory.getInstance("X.509").generateCertificates(myIn).iterator();
                for (int i = 0; it.hasNext(); i++)
                {
                    myRoots.setCertificateEntry("root" + i, (Certificate) it.next());
                }
            }
            finally
            {
                myIn.close();
            }
            TrustManagerFactory myFactory = TrustManagerFactory.getInstance("PKIX");
            myFactory.init(myRoots);
            ((X509TrustManager) myFactory.getTrustManagers()[0]).checkServerTrusted(theChain, theAuthType);
        }
        catch (IOException e)
        {
            throw new CertificateException("The server is not trusted by " + myPeerName + ": " + e.getMessage(), e);
        }
        catch (GeneralSecurityException e)
        {
            throw new CertificateException("The server is not trusted by " + myPeerName + ": " + e.getMessage(), e);
        }
    }
}
