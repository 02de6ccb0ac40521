// Stand-in for the maker's com.id2tech.cm.request.core.ProtocolContext: the data block of a request or response.
package com.id2tech.cm.request.core;

import java.io.Serializable;
import java.util.Hashtable;

public abstract class ProtocolContext implements Serializable
{
    protected Hashtable myData = new Hashtable();

    public Object get(String theKey)
    {
        return myData.get(theKey);
    }

    public Hashtable getData()
    {
        return myData;
    }

    public void set(String theKey, Object theValue)
    {
        myData.put(theKey, theValue);
    }
}
