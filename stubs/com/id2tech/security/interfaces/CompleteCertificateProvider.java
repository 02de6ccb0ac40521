// Stand-in for the maker's com.id2tech.security.interfaces.CompleteCertificateProvider: a provider that gives the logged in certificate and key.
package com.id2tech.security.interfaces;

import java.security.cert.X509Certificate;

public interface CompleteCertificateProvider extends CertificateProvider, KeyProvider
{
    public X509Certificate getCertificate();
}
