// Stand-in for the maker's com.id2tech.cm.request.core.ResponseContext: the server's answer, its error code and message.
package com.id2tech.cm.request.core;

public class ResponseContext extends ProtocolContext
{
    private int myErrorCode;
    private String myErrorMessage;

    public int getErrorCode()
    {
        return myErrorCode;
    }

    public String getErrorMessage()
    {
        return myErrorMessage;
    }

    public String getTag()
    {
        return (myErrorCode == 0) ? "RequestOk" : "RequestError";
    }

    public void setError(int theCode, String theMessage)
    {
        myErrorCode = theCode;
        myErrorMessage = theMessage;
    }
}
