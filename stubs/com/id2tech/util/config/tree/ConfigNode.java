// Stand-in for the maker's com.id2tech.util.config.tree.ConfigNode: a tree of settings named by dotted paths.
package com.id2tech.util.config.tree;

import java.util.Hashtable;

public class ConfigNode
{
    private boolean myCaseIgnore;
    private String myValue;
    private Hashtable myChildren = new Hashtable();

    public void setCaseIgnore()
    {
        myCaseIgnore = true;
    }

    public ConfigNode getNode(String theName)
    {
        return (ConfigNode) myChildren.get(myCaseIgnore ? theName.toLowerCase() : theName);
    }

    public String getValue()
    {
        return myValue;
    }

    // Sets the value at the path "a.b.c", creating the nodes on the way
    public void set(String thePath, String theValue)
    {
        int myDot = thePath.indexOf('.');
        String myName = (myDot < 0) ? thePath : thePath.substring(0, myDot);
        ConfigNode myChild = getNode(myName);
        if (myChild == null)
        {
            myChild = new ConfigNode();
            myChild.myCaseIgnore = myCaseIgnore;
            myChildren.put(myCaseIgnore ? myName.toLowerCase() : myName, myChild);
        }
        if (myDot < 0)
        {
            myChild.myValue = theValue;
        }
        else
        {
            myChild.set(thePath.substring(myDot + 1), theValue);
        }
    }
}
