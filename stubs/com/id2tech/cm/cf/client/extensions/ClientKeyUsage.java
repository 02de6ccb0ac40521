// Stand-in for the maker's com.id2tech.cm.cf.client.extensions.ClientKeyUsage: the key usage flags asked for a certificate.
package com.id2tech.cm.cf.client.extensions;

import com.id2tech.cm.context.CertContext;

public class ClientKeyUsage
{
    public static final String thePrefix = "keyusage.";
    // the names in the bit order of the X.509 KeyUsage extension
    public static final String[] theNames = {
        "digitalSignature", "nonRepudiation", "keyEncipherment", "dataEncipherment",
        "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly" };

    private boolean[] myBits = new boolean[theNames.length];

    public void setDigitalSignature() { myBits[0] = true; }
    public void setNonRepudiation() { myBits[1] = true; }
    public void setKeyEncipherment() { myBits[2] = true; }
    public void setDataEncipherment() { myBits[3] = true; }
    public void setKeyAgreement() { myBits[4] = true; }
    public void setKeyCertSign() { myBits[5] = true; }
    public void setCrlSign() { myBits[6] = true; }
    public void setEncipherOnly() { myBits[7] = true; }
    public void setDecipherOnly() { myBits[8] = true; }

    public CertContext toCertContext()
    {
        CertContext myContext = new CertContext();
        for (int i = 0; i < myBits.length; i++)
        {
            if (myBits[i])
            {
                myContext.put(thePrefix + theNames[i], "true");
            }
        }
        return myContext;
    }
}
