// Stand-in for the maker's com.id2tech.cm.request.core.Constants.
package com.id2tech.cm.request.core;

public class Constants
{
    public static final String theServerName = "CertificateManager";
}
