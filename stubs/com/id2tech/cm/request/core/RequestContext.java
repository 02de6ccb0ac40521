// Stand-in for the maker's com.id2tech.cm.request.core.RequestContext: class, method and values of a request, and its signature.
package com.id2tech.cm.request.core;

public class RequestContext extends ProtocolContext
{
    private String myRequestClass;
    private String myRequestMethod;
    byte[] mySignedContent;
    byte[] mySignature;
    byte[] mySignerCertificate;

    public RequestContext(String theRequestClass, String theRequestMethod)
    {
        myRequestClass = theRequestClass;
        myRequestMethod = theRequestMethod;
    }

    public String getRequestClass()
    {
        return myRequestClass;
    }

    public String getRequestMethod()
    {
        return myRequestMethod;
    }
}
