// Stand-in for the maker's com.id2tech.security.interfaces.CertificateSelector: picks a certificate of a provider and logs in.
package com.id2tech.security.interfaces;

public interface CertificateSelector
{
    public boolean perform(CertificateProvider theProvider);
}
