// Stand-in for the maker's com.id2tech.cm.admin.core.TokenProcedureContext: the media of a token procedure.
package com.id2tech.cm.admin.core;

public class TokenProcedureContext
{
    public static final String theMedia = "media";
    public static final String thePkcs10Media = "pkcs10";
    public static final String theP12Media = "p12";
    public static final String theSmartCardMedia = "smartcard";
    public static final String thePseMedia = "pse";
}
