// Stand-in for the maker's PKCS#11 session: the token is a file, read with no PIN pad.
package com.id2tech.security.store;

public class Pkcs11Session
{
    public boolean hasPinPad()
    {
        return false;
    }
}
