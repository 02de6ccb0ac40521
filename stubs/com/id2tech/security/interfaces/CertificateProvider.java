// Stand-in for the maker's com.id2tech.security.interfaces.CertificateProvider: certificates that a user logs in to with a PIN.
package com.id2tech.security.interfaces;

import java.security.cert.X509Certificate;

public interface CertificateProvider
{
    public X509Certificate getDefaultCertificate();

    public boolean isPinRequired(X509Certificate theCertificate);

    public int login(X509Certificate theCertificate, String thePin);
}
