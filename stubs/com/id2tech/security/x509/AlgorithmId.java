// Stand-in for the maker's com.id2tech.security.x509.AlgorithmId: an algorithm named by its object identifier.
package com.id2tech.security.x509;

public class AlgorithmId
{
    public static final AlgorithmId theRsaEncryption = new AlgorithmId("1.2.840.113549.1.1.1");

    private String myOid;

    public AlgorithmId(String theOid)
    {
        myOid = theOid;
    }

    public String toString()
    {
        return myOid;
    }
}
