// Stand-in for the maker's com.id2tech.security.x509.AttributeTypeValue: one attribute of a name.
package com.id2tech.security.x509;

public class AttributeTypeValue
{
    private String myValue;

    public AttributeTypeValue(String theValue)
    {
        myValue = theValue;
    }

    public String getString()
    {
        return myValue;
    }
}
