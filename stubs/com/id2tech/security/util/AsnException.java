// Stand-in for the maker's com.id2tech.security.util.AsnException: an ASN.1 encoding or decoding error.
package com.id2tech.security.util;

public class AsnException extends Exception
{
    public AsnException(String theMessage)
    {
        super(theMessage);
    }
}
