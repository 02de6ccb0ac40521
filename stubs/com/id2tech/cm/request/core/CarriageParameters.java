// Stand-in for the maker's com.id2tech.cm.request.core.CarriageParameters: keys and values of the procedure list request.
package com.id2tech.cm.request.core;

public class CarriageParameters
{
    public static final String theProcedureTypeParameter = "proceduretype";
    public static final String theFlags = "flags";
    public static final String theScType = "sc";
    public static final String theVscType = "vsc";
    public static final String theCertType = "cert";
}
