// Stand-in for the maker's com.id2tech.cm.context.CommonContext: keys of a procedure summary.
package com.id2tech.cm.context;

public class CommonContext
{
    public static final String theDescription = "description";
    public static final String theId = "id";
}
