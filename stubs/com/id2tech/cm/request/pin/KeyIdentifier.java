// Stand-in for the maker's com.id2tech.cm.request.pin.KeyIdentifier: names the PIN key by the SHA-1 of its public key.
package com.id2tech.cm.request.pin;

public class KeyIdentifier
{
    private byte[] myValue;

    public KeyIdentifier(byte[] theValue)
    {
        myValue = theValue;
    }

    public byte[] getValue()
    {
        return myValue;
    }
}
