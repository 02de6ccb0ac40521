package com.taldaro.cm.sdk;

import com.id2tech.cm.cf.client.extensions.ClientKeyUsage;
import com.id2tech.cm.context.CertContext;

/**
 * Key usage object implementation
 */
public class KeyUsage
{
    public KeyUsage()
    {
        clear();
    }
    
    public void clear()
    {
        myKeyUsage = new ClientKeyUsage();
    }


    // Set flag for CRL signing
    public void setCrlSign() { myKeyUsage.setCrlSign(); }

    // Set flag for data encipherment
    public void setDataEncipherment() { myKeyUsage.setDataEncipherment(); }

    // Set flag for decipher only
    public void setDecipherOnly() { myKeyUsage.setDecipherOnly(); }

    // Set flag for digital signature
    public void setDigitalSignature() { myKeyUsage.setDigitalSignature(); }

    // Set flag for encipher only
    public void setEncipherOnly() { myKeyUsage.setEncipherOnly(); }

    // Set flag for key agreement
    public void setKeyAgreement() { myKeyUsage.setKeyAgreement(); }

    // Set flag for key certificate signing
    public void setKeyCertSign() { myKeyUsage.setKeyCertSign(); }

    // Set flag for key encipherment
    public void setKeyEncipherment() { myKeyUsage.setKeyEncipherment(); }

    // Set flag for non-repudiation
    public void setNonRepudiation() { myKeyUsage.setNonRepudiation(); }

    protected CertContext getAsContext()
    {
        if (myKeyUsage != null)
           return myKeyUsage.toCertContext();
        return null;
    }

    
    private ClientKeyUsage myKeyUsage;
}
