// Stand-in for the maker's com.id2tech.cm.context.CertContext: the named values of one certificate.
package com.id2tech.cm.context;

import java.util.Hashtable;

public class CertContext extends Hashtable
{
    public static final String theCertSerialNumberEntry = "certificateserialnumber";
    public static final String theIsRevokedEntry = "isrevoked.entry";
    public static final String theReasonCodeEntry = "reasoncode.entry";
    public static final String theIdEntry = "id.entry";

    public CertContext getRequestData()
    {
        return this;
    }

    public void merge(CertContext theContext)
    {
        if (theContext != null)
        {
            putAll(theContext);
        }
    }

    public void setId(String theId)
    {
        put(theIdEntry, theId);
    }
}
