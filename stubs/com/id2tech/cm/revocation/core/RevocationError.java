// Stand-in for the maker's com.id2tech.cm.revocation.core.RevocationError: a certificate that could not be revoked or reinstated.
package com.id2tech.cm.revocation.core;

import java.io.Serializable;

public class RevocationError implements Serializable
{
    private String mySerialNumber;
    private Integer myStatus;

    public RevocationError(String theSerialNumber, int theStatus)
    {
        mySerialNumber = theSerialNumber;
        myStatus = Integer.valueOf(theStatus);
    }

    public String getSerialNumber()
    {
        return mySerialNumber;
    }

    public Integer getStatus()
    {
        return myStatus;
    }
}
