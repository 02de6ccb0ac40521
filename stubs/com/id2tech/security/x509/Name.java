// Stand-in for the maker's com.id2tech.security.x509.Name: a distinguished name.
package com.id2tech.security.x509;

import com.id2tech.security.util.Oid;

import java.security.Principal;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;

public class Name implements Principal
{
    private X500Principal myPrincipal;

    public Name(X500Principal thePrincipal)
    {
        myPrincipal = thePrincipal;
    }

    public AttributeTypeValue getAttribute(Oid theOid)
    {
        RDN[] myRdns = X500Name.getInstance(myPrincipal.getEncoded()).getRDNs(new ASN1ObjectIdentifier(theOid.toString()));
        if (myRdns.length == 0)
        {
            return null;
        }
        return new AttributeTypeValue(((ASN1String) myRdns[0].getFirst().getValue()).getString());
    }

    public String getName()
    {
        return myPrincipal.getName(X500Principal.RFC1779);
    }

    public boolean equals(Object theOther)
    {
        return (theOther instanceof Name) && myPrincipal.equals(((Name) theOther).myPrincipal);
    }

    public int hashCode()
    {
        return myPrincipal.hashCode();
    }

    public String toString()
    {
        return getName();
    }
}
