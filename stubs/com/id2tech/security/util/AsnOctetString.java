// Stand-in for the maker's com.id2tech.security.util.AsnOctetString: the bytes of an ASN.1 OCTET STRING.
package com.id2tech.security.util;

public class AsnOctetString
{
    private byte[] myValue;

    public AsnOctetString(byte[] theValue)
    {
        myValue = theValue;
    }

    public byte[] getValue()
    {
        return myValue;
    }
}
