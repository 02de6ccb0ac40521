package com.taldaro.cm.sdk;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;

/**
 * A holder for the certificate, keys and key id of one token response item. 
 * To get a certificate, the typical method is <code>getCertificate</code>.
 *
 *@see CertResponseData
 *@see TokenResponse
 */

public class TokenResponseData {

    /**
     * All four fields start null and change only through the protected setters. Each getter
     * returns null for any field left unset.
     */
    private Certificate myCert = null;
    private PrivateKey myPrivateKey = null;
    private PublicKey myPublicKey = null;
    private String myKeyId = null;    

    /**
     *Returns the <code>Certificate</code> of this response.
     *@return the Certificate of this response
     */
    
    public Certificate getCertificate()
    {
        // Returns null unless setCertificate was called with a non-null value.
        return myCert;
    }
    
    /**
     *Returns the Key Id of the key of the issued certificate.
     *@return the Key Id in the form of a string
     */
    
    public String getKeyId()
    {
        // Returns null unless setKeyId was called with a non-null value.
        return myKeyId;
    }
    
   /**
    * Return the <code>PrivateKey</code> of this response.
    *@return the Private Key of this response or <code>null</code> if there is no such key in this response
    */

    public PrivateKey getPrivateKey()
    {
         return myPrivateKey;
	}

   /**
    * Return the <code>PublicKey</code> of this response.
    *@return the Public Key of this response or <code>null</code> if there is no such key in this response
    */
    
    public PublicKey getPublicKey()
    {
        return myPublicKey;
    }
   
    /**
     * This method is used by the SDK only. Don't call it directly.
     *@param value a Certificate to set
     */
    
    protected void setCertificate(Certificate value)
    {
        myCert = value;
}

    /**
     * This method is used by the SDK only. Don't call it directly.
     *@param value the Key Id of the certificate. See getKeyId for full documentation.
     */
    
    protected void setKeyId(String value)
    {
        myKeyId = value;
    }
    
    /**
     * This method is used by the SDK only. Don't call it directly.
     *@param value a private key to set
     */
    
    protected void setPrivateKey(PrivateKey value)
    {
        myPrivateKey = value;
    }
    
    /**
     * This method is used by the SDK only. Don't call it directly.
     *@param value a public key to set
     */
    
    protected void setPublicKey(PublicKey value)
    {
        myPublicKey = value;
    }
    
    
    /**
     * Returns the string representation of this object.
     *@return the string representation for this object 
     */
    
    public String toString()
    {
        StringBuffer strBuf = new StringBuffer();

        // Each field is appended only when it is non-null, so an object with nothing set yields an
        // empty string.
        if(myCert != null)
        {
            strBuf.append("Certificate: " + myCert + "\n");
        }
        if(myKeyId != null)
        {
            strBuf.append("KeyId: " + myKeyId + "\n");
        }
        if(myPrivateKey != null)
        {
            // Only the key's algorithm name is written here, while the certificate and public key
            // are appended through their own toString, so the private key's contents are kept out
            // of the string.
            strBuf.append("Private key: " + myPrivateKey.getAlgorithm() + "\n");
        }
        if(myPublicKey != null)
        {
            strBuf.append("Public key: " + myPublicKey + "\n");
        }            
        return strBuf.toString();
    }
}
