// Stand-in for the maker's com.id2tech.security.util.AsnInteger: an ASN.1 INTEGER.
package com.id2tech.security.util;

import java.math.BigInteger;

public class AsnInteger
{
    private BigInteger myValue;

    public AsnInteger(BigInteger theValue)
    {
        myValue = theValue;
    }

    public BigInteger getInt()
    {
        return myValue;
    }
}
