// Stand-in for the maker's com.id2tech.cm.rmissl.SSLRMIClientSocketFactory: opens the TLS sockets of the RMI calls, with the officer's certificate.
package com.id2tech.cm.rmissl;

import com.id2tech.security.interfaces.CompleteCertificateProvider;
import com.id2tech.security.interfaces.SslCertificateSelector;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

public class SSLRMIClientSocketFactory implements RMIClientSocketFactory
{
    SslCertificateSelector mySelector;
    CompleteCertificateProvider myProvider;
    SSLParameters myParameters;
    SSLTrustErrorManager myTrustManager;

    public SSLRMIClientSocketFactory(SslCertificateSelector theSelector, CompleteCertificateProvider theProvider,
                                     SSLParameters theParameters, SSLTrustErrorManager theTrustManager)
    {
        mySelector = theSelector;
        myProvider = theProvider;
        myParameters = theParameters;
        myTrustManager = theTrustManager;
    }

    public Socket createSocket(String theHost, int thePort) throws IOException
    {
        Socket myPlain;
        if (myParameters.getProxyHost() != null)
        {
            myPlain = new Socket(new Proxy(Proxy.Type.SOCKS,
                                           new InetSocketAddress(myParameters.getProxyHost(), myParameters.getProxyPort())));
        }
        else
        {
            myPlain = new Socket();
        }
        myPlain.connect(new InetSocketAddress(theHost, thePort));
        return SSLClientConfiguration.handshake(this, myPlain, theHost, thePort);
    }
}
