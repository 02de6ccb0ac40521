// Stand-in for the maker's smart card provider "iD2": the card's key store and its raw RSA cipher.
package com.id2tech.security.provider;

import java.security.Provider;

public class ID2 extends Provider
{
    public ID2()
    {
        super("iD2", "1.0", "Stand-in for the iD2 smart card provider");
        put("KeyStore.PKCS11", "com.id2tech.security.store.Pkcs11KeyStore");
        put("Cipher.RSA/ECB/NoPadding", "com.id2tech.security.provider.RsaCipher");
    }
}
