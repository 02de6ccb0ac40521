// Stand-in for the maker's com.id2tech.security.x509.KeyUsage: the bits of the KeyUsage extension.
package com.id2tech.security.x509;

public class KeyUsage
{
    private boolean[] myBits;

    public KeyUsage(boolean[] theBits)
    {
        myBits = theBits;
    }

    public boolean getBit(int theIndex)
    {
        return theIndex < myBits.length && myBits[theIndex];
    }
}
