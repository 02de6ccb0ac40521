// Stand-in for the maker's com.id2tech.security.x509.X509CertificateImpl: an X.509 certificate parsed by the JDK, whose names are Names.
package com.id2tech.security.x509;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Set;

public class X509CertificateImpl extends X509Certificate
{
    private X509Certificate myCert;

    public X509CertificateImpl(byte[] theEncoding) throws CertificateException
    {
        if (theEncoding == null)
        {
            throw new CertificateException("No certificate encoding given");
        }
        myCert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
            new ByteArrayInputStream(theEncoding));
    }

    public Principal getSubjectDN() { return new Name(myCert.getSubjectX500Principal()); }
    public Principal getIssuerDN() { return new Name(myCert.getIssuerX500Principal()); }

    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException { myCert.checkValidity(); }
    public void checkValidity(Date theDate) throws CertificateExpiredException, CertificateNotYetValidException { myCert.checkValidity(theDate); }
    public int getVersion() { return myCert.getVersion(); }
    public BigInteger getSerialNumber() { return myCert.getSerialNumber(); }
    public Date getNotBefore() { return myCert.getNotBefore(); }
    public Date getNotAfter() { return myCert.getNotAfter(); }
    public byte[] getTBSCertificate() throws CertificateEncodingException { return myCert.getTBSCertificate(); }
    public byte[] getSignature() { return myCert.getSignature(); }
    public String getSigAlgName() { return myCert.getSigAlgName(); }
    public String getSigAlgOID() { return myCert.getSigAlgOID(); }
    public byte[] getSigAlgParams() { return myCert.getSigAlgParams(); }
    public boolean[] getIssuerUniqueID() { return myCert.getIssuerUniqueID(); }
    public boolean[] getSubjectUniqueID() { return myCert.getSubjectUniqueID(); }
    public boolean[] getKeyUsage() { return myCert.getKeyUsage(); }
    public int getBasicConstraints() { return myCert.getBasicConstraints(); }
    public byte[] getEncoded() throws CertificateEncodingException { return myCert.getEncoded(); }
    public PublicKey getPublicKey() { return myCert.getPublicKey(); }
    public boolean hasUnsupportedCriticalExtension() { return myCert.hasUnsupportedCriticalExtension(); }
    public Set getCriticalExtensionOIDs() { return myCert.getCriticalExtensionOIDs(); }
    public Set getNonCriticalExtensionOIDs() { return myCert.getNonCriticalExtensionOIDs(); }
    public byte[] getExtensionValue(String theOid) { return myCert.getExtensionValue(theOid); }
    public String toString() { return myCert.toString(); }

    public void verify(PublicKey theKey) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException
    {
        myCert.verify(theKey);
    }

    public void verify(PublicKey theKey, String theProvider) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException
    {
        myCert.verify(theKey, theProvider);
    }
}
