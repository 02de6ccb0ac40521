// Stand-in for the maker's com.id2tech.security.pkcs.PrivateKeyInfo: a PKCS#8 PrivateKeyInfo.
package com.id2tech.security.pkcs;

import com.id2tech.security.util.AsnException;
import com.id2tech.security.util.AsnOctetString;
import com.id2tech.security.util.DerDecode;
import com.id2tech.security.x509.AlgorithmId;

public class PrivateKeyInfo
{
    private org.bouncycastle.asn1.pkcs.PrivateKeyInfo myInfo;

    public PrivateKeyInfo(DerDecode theDer) throws AsnException
    {
        try
        {
            myInfo = org.bouncycastle.asn1.pkcs.PrivateKeyInfo.getInstance(theDer.getObject());
        }
        catch (RuntimeException e)
        {
            throw new AsnException("Not a PrivateKeyInfo: " + e.getMessage());
        }
    }

    public AlgorithmId getAlgorithm()
    {
        return new AlgorithmId(myInfo.getPrivateKeyAlgorithm().getAlgorithm().getId());
    }

    public AsnOctetString getKey()
    {
        return new AsnOctetString(myInfo.getPrivateKey().getOctets());
    }
}
