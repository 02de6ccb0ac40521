// Stand-in for the maker's com.id2tech.cm.revocation.core.PublicationError: a certificate that could not be published.
package com.id2tech.cm.revocation.core;

import java.io.Serializable;

public class PublicationError implements Serializable
{
    private String mySerialNumber;
    private int myStatus;
    private String myServerMsg;

    public PublicationError(String theSerialNumber, int theStatus, String theServerMsg)
    {
        mySerialNumber = theSerialNumber;
        myStatus = theStatus;
        myServerMsg = theServerMsg;
    }

    public String getSerialNumber()
    {
        return mySerialNumber;
    }

    public String getServerMsg()
    {
        return myServerMsg;
    }

    public int getStatus()
    {
        return myStatus;
    }
}
