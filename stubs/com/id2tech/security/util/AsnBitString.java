// Stand-in for the maker's com.id2tech.security.util.AsnBitString: the bytes of an ASN.1 BIT STRING.
package com.id2tech.security.util;

public class AsnBitString
{
    private byte[] myValue;

    public AsnBitString(byte[] theValue)
    {
        myValue = theValue;
    }

    public byte[] getValue()
    {
        return myValue;
    }
}
