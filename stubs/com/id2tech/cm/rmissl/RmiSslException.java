// Stand-in for the maker's com.id2tech.cm.rmissl.RmiSslException.
package com.id2tech.cm.rmissl;

public class RmiSslException extends Exception
{
    public RmiSslException(String theMessage)
    {
        super(theMessage);
    }
}
