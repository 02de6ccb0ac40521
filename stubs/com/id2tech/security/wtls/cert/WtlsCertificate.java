// Stand-in for the maker's com.id2tech.security.wtls.cert.WtlsCertificate: keeps a WTLS certificate's encoding; its key and signature are not read.
package com.id2tech.security.wtls.cert;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

public class WtlsCertificate extends Certificate
{
    private byte[] myEncoding;

    public WtlsCertificate(byte[] theEncoding) throws CertificateException
    {
        super("WTLS");
        if (theEncoding == null || theEncoding.length == 0)
        {
            throw new CertificateException("Empty WTLS certificate");
        }
        if (theEncoding[0] != 1)
        {
            throw new CertificateException("Unknown WTLS certificate version " + theEncoding[0]);
        }
        myEncoding = theEncoding;
    }

    public byte[] getEncoded() { return myEncoding; }
    public PublicKey getPublicKey() { return null; }
    public String toString() { return "WTLS certificate, version 1, " + myEncoding.length + " bytes"; }

    public void verify(PublicKey theKey) throws CertificateException
    {
        throw new CertificateException("WTLS signatures are not verified by this stand-in");
    }

    public void verify(PublicKey theKey, String theProvider) throws CertificateException
    {
        verify(theKey);
    }
}
