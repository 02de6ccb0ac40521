// Stand-in for the maker's com.id2tech.security.x509.PublicKeyInfo: an X.509 SubjectPublicKeyInfo.
package com.id2tech.security.x509;

import com.id2tech.security.util.AsnBitString;
import com.id2tech.security.util.AsnException;
import com.id2tech.security.util.DerDecode;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class PublicKeyInfo
{
    private SubjectPublicKeyInfo myInfo;

    public PublicKeyInfo(DerDecode theDer) throws AsnException
    {
        try
        {
            myInfo = SubjectPublicKeyInfo.getInstance(theDer.getObject());
        }
        catch (RuntimeException e)
        {
            throw new AsnException("Not a SubjectPublicKeyInfo: " + e.getMessage());
        }
    }

    public AsnBitString getKey()
    {
        return new AsnBitString(myInfo.getPublicKeyData().getBytes());
    }
}
