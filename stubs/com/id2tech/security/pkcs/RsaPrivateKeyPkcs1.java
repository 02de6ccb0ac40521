// Stand-in for the maker's com.id2tech.security.pkcs.RsaPrivateKeyPkcs1: a PKCS#1 RSAPrivateKey.
package com.id2tech.security.pkcs;

import com.id2tech.security.util.AsnException;
import com.id2tech.security.util.AsnInteger;
import com.id2tech.security.util.DerDecode;

import org.bouncycastle.asn1.pkcs.RSAPrivateKey;

public class RsaPrivateKeyPkcs1
{
    private RSAPrivateKey myKey;

    public RsaPrivateKeyPkcs1(DerDecode theDer) throws AsnException
    {
        try
        {
            myKey = RSAPrivateKey.getInstance(theDer.getObject());
        }
        catch (RuntimeException e)
        {
            throw new AsnException("Not an RSA private key: " + e.getMessage());
        }
    }

    public AsnInteger getModulus() { return new AsnInteger(myKey.getModulus()); }
    public AsnInteger getPublicExponent() { return new AsnInteger(myKey.getPublicExponent()); }
    public AsnInteger getPrivateExponent() { return new AsnInteger(myKey.getPrivateExponent()); }
    public AsnInteger getPrime1() { return new AsnInteger(myKey.getPrime1()); }
    public AsnInteger getPrime2() { return new AsnInteger(myKey.getPrime2()); }
    public AsnInteger getExponent1() { return new AsnInteger(myKey.getExponent1()); }
    public AsnInteger getExponent2() { return new AsnInteger(myKey.getExponent2()); }
    public AsnInteger getCoefficient() { return new AsnInteger(myKey.getCoefficient()); }
}
