// Stand-in for the maker's com.id2tech.cm.context.CanonicContext.
package com.id2tech.cm.context;

import java.util.Map;

public class CanonicContext
{
    public static void copy(Map theFrom, Map theTo)
    {
        theTo.putAll(theFrom);
    }
}
