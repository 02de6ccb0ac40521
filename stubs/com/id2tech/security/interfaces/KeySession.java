// Stand-in for the maker's com.id2tech.security.interfaces.KeySession: a session on a key store.
package com.id2tech.security.interfaces;

public interface KeySession
{
}
