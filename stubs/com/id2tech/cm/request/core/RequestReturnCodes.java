// Stand-in for the maker's com.id2tech.cm.request.core.RequestReturnCodes: the server's error codes.
package com.id2tech.cm.request.core;

public class RequestReturnCodes
{
    public static final int theGeneralErrorRc = 1;
    public static final int theInvalidProcedureIdRc = 21;
    public static final int theCfPriviligeErrorRc = 31;
    public static final int theCfExternalErrorRc = 41;
}
