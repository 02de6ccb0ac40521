// Stand-in for the maker's com.id2tech.security.interfaces.KeyProvider: gives the private key of the logged in certificate.
package com.id2tech.security.interfaces;

import java.security.PrivateKey;

public interface KeyProvider
{
    public PrivateKey getKey();
}
