// Stand-in for the maker's com.id2tech.security.provider.Sha1: the SHA-1 digest, handed on to the JDK.
package com.id2tech.security.provider;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1
{
    public byte[] digest(byte[] theData)
    {
        try
        {
            return MessageDigest.getInstance("SHA-1").digest(theData);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException("SHA-1 is not available: " + e.getMessage());
        }
    }
}
