// Stand-in for the maker's com.id2tech.security.store.Pkcs11KeyEntry: a key on the token.
package com.id2tech.security.store;

public class Pkcs11KeyEntry
{
    private Pkcs11Session mySession;

    Pkcs11KeyEntry(Pkcs11Session theSession)
    {
        mySession = theSession;
    }

    public Pkcs11Session getSession()
    {
        return mySession;
    }
}
