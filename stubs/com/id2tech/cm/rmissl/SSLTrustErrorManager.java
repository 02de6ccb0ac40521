// Stand-in for the maker's com.id2tech.cm.rmissl.SSLTrustErrorManager: trusts a server whose certificate the root file issued, and names the peer when it is not.
package com.id2tech.cm.rmissl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Iterator;

public class SSLTrustErrorManager
{
    private String myPeerName;
    private SSLParameters myParameters;

    public void setPeerName(String thePeerName) { myPeerName = thePeerName; }
    public void setProperties(SSLParameters theParameters) { myParameters = theParameters; }

    public void checkServerTrusted(X509Certificate[] theChain) throws CertificateException
    {
        String myReason = "no certificate";
        if (theChain != null && theChain.length > 0)
        {
            try
            {
                InputStream myIn = new FileInputStream(myParameters.getRootFileName());
                try
                {
                    Iterator myRoots = CertificateFactory.getInstance("X.509").generateCertificates(myIn).iterator();
                    while (myRoots.hasNext())
                    {
                        X509Certificate myRoot = (X509Certificate) myRoots.next();
                        X509Certificate myLast = theChain[theChain.length - 1];
                        if (myRoot.getSubjectX500Principal().equals(myLast.getIssuerX500Principal()))
                        {
                            myLast.verify(myRoot.getPublicKey());
                            theChain[0].checkValidity(new Date());
                            return;
                        }
                    }
                    myReason = "its issuer is not in the root file " + myParameters.getRootFileName();
                }
                finally
                {
                    myIn.close();
                }
            }
            catch (IOException e)
            {
                myReason = e.getMessage();
            }
            catch (GeneralSecurityException e)
            {
                myReason = e.getMessage();
            }
        }
        throw new CertificateException("The certificate of the server is not trusted by " + myPeerName + ": " + myReason);
    }
}
