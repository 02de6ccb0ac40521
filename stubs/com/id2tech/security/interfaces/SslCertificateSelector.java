// Stand-in for the maker's com.id2tech.security.interfaces.SslCertificateSelector: the selector called in a TLS handshake.
package com.id2tech.security.interfaces;

public interface SslCertificateSelector extends CertificateSelector
{
    public void setHost(String theHost);
}
