// Stand-in for the maker's com.id2tech.security.util.Oid: an object identifier.
package com.id2tech.security.util;

public class Oid
{
    public static final Oid theCommonName = new Oid("2.5.4.3");
    public static final Oid theOrganizationName = new Oid("2.5.4.10");

    private String myId;

    public Oid(String theId)
    {
        myId = theId;
    }

    public String toString()
    {
        return myId;
    }
}
