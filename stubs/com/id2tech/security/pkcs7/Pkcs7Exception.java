// Stand-in for the maker's com.id2tech.security.pkcs7.Pkcs7Exception.
package com.id2tech.security.pkcs7;

public class Pkcs7Exception extends Exception
{
    public Pkcs7Exception(String theMessage)
    {
        super(theMessage);
    }
}
