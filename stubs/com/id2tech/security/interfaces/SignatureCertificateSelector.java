// Stand-in for the maker's com.id2tech.security.interfaces.SignatureCertificateSelector: the selector called to sign.
package com.id2tech.security.interfaces;

public interface SignatureCertificateSelector extends CertificateSelector
{
}
