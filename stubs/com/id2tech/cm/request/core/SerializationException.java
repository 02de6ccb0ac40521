// Stand-in for the maker's com.id2tech.cm.request.core.SerializationException.
package com.id2tech.cm.request.core;

public class SerializationException extends Exception
{
    public SerializationException(String theMessage)
    {
        super(theMessage);
    }
}
