// Stand-in for the maker's com.id2tech.security.util.DerDecode: a DER encoding, parsed by BouncyCastle.
package com.id2tech.security.util;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Primitive;

public class DerDecode
{
    private ASN1Primitive myObject;

    public DerDecode(byte[] theEncoding) throws AsnException
    {
        if (theEncoding == null)
        {
            throw new AsnException("No DER encoding given");
        }
        try
        {
            myObject = ASN1Primitive.fromByteArray(theEncoding);
        }
        catch (IOException e)
        {
            throw new AsnException("Bad DER encoding: " + e.getMessage());
        }
    }

    public ASN1Primitive getObject()
    {
        return myObject;
    }
}
