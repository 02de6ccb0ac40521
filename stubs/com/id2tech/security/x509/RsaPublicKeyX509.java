// Stand-in for the maker's com.id2tech.security.x509.RsaPublicKeyX509: an RSA public key from its PKCS#1 encoding.
package com.id2tech.security.x509;

import com.id2tech.security.util.AsnException;
import com.id2tech.security.util.DerDecode;

import java.io.IOException;
import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class RsaPublicKeyX509 implements RSAPublicKey
{
    private org.bouncycastle.asn1.pkcs.RSAPublicKey myKey;

    public RsaPublicKeyX509(byte[] thePkcs1Key) throws AsnException
    {
        try
        {
            myKey = org.bouncycastle.asn1.pkcs.RSAPublicKey.getInstance(new DerDecode(thePkcs1Key).getObject());
        }
        catch (RuntimeException e)
        {
            throw new AsnException("Not an RSA public key: " + e.getMessage());
        }
    }

    public String getAlgorithm() { return "RSA"; }
    public String getFormat() { return "X.509"; }
    public BigInteger getModulus() { return myKey.getModulus(); }
    public BigInteger getPublicExponent() { return myKey.getPublicExponent(); }

    public byte[] getEncoded()
    {
        try
        {
            return new SubjectPublicKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
                                            myKey).getEncoded(ASN1Encoding.DER);
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
