// Stand-in for the maker's smart card key store "PKCS11": reads the officer's token file (a JKS file named by -Dcm.token).
package com.id2tech.security.store;

import com.id2tech.security.x509.X509CertificateImpl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class Pkcs11KeyStore extends KeyStoreSpi
{
    /** The system property that names the token file */
    public static final String theTokenProperty = "cm.token";

    private static Pkcs11KeyStore theToken;

    private KeyStore myStore;
    private Hashtable myCertificates = new Hashtable();

    // Returns the entry of a certificate on the token, or null
    public static synchronized Pkcs11KeyEntry getKeyEntry(X509Certificate theCertificate)
    {
        if (theToken == null)
        {
            return null;
        }
        String myAlias = theToken.engineGetCertificateAlias(theCertificate);
        return (myAlias != null && theToken.engineIsKeyEntry(myAlias)) ? new Pkcs11KeyEntry(new Pkcs11Session()) : null;
    }

    public void engineLoad(InputStream theStream, char[] thePin) throws IOException
    {
        String myFile = System.getProperty(theTokenProperty);
        if (myFile == null)
        {
            throw new IOException("No token: the system property " + theTokenProperty + " names none");
        }
        try
        {
            myStore = KeyStore.getInstance("JKS");
            InputStream myIn = new FileInputStream(myFile);
            try
            {
                // the certificates are read without the PIN
                myStore.load(myIn, null);
            }
            finally
            {
                myIn.close();
            }
            for (Enumeration e = myStore.aliases(); e.hasMoreElements();)
            {
                String myAlias = (String) e.nextElement();
                myCertificates.put(myAlias, new X509CertificateImpl(myStore.getCertificate(myAlias).getEncoded()));
            }
        }
        catch (GeneralSecurityException e)
        {
            throw new IOException("The token " + myFile + " could not be read: " + e.getMessage(), e);
        }
        synchronized (Pkcs11KeyStore.class)
        {
            theToken = this;
        }
    }

    public Key engineGetKey(String theAlias, char[] thePin) throws NoSuchAlgorithmException, UnrecoverableKeyException
    {
        try
        {
            return myStore.getKey(theAlias, thePin);
        }
        catch (KeyStoreException e)
        {
            throw new UnrecoverableKeyException(e.getMessage());
        }
    }

    public Certificate engineGetCertificate(String theAlias)
    {
        return (Certificate) myCertificates.get(theAlias);
    }

    public String engineGetCertificateAlias(Certificate theCertificate)
    {
        for (Enumeration e = myCertificates.keys(); e.hasMoreElements();)
        {
            String myAlias = (String) e.nextElement();
            if (myCertificates.get(myAlias).equals(theCertificate))
            {
                return myAlias;
            }
        }
        return null;
    }

    public Certificate[] engineGetCertificateChain(String theAlias)
    {
        Certificate myCertificate = engineGetCertificate(theAlias);
        return (myCertificate == null) ? null : new Certificate[] { myCertificate };
    }

    public Date engineGetCreationDate(String theAlias)
    {
        try
        {
            return myStore.getCreationDate(theAlias);
        }
        catch (KeyStoreException e)
        {
            return null;
        }
    }

    public Enumeration engineAliases() { return myCertificates.keys(); }
    public boolean engineContainsAlias(String theAlias) { return myCertificates.containsKey(theAlias); }
    public int engineSize() { return myCertificates.size(); }
    public boolean engineIsCertificateEntry(String theAlias) { return !engineIsKeyEntry(theAlias); }

    public boolean engineIsKeyEntry(String theAlias)
    {
        try
        {
            return myStore.isKeyEntry(theAlias);
        }
        catch (KeyStoreException e)
        {
            return false;
        }
    }

    public void engineSetKeyEntry(String theAlias, Key theKey, char[] thePin, Certificate[] theChain) throws KeyStoreException
    {
        throw new KeyStoreException("The token is read only");
    }

    public void engineSetKeyEntry(String theAlias, byte[] theKey, Certificate[] theChain) throws KeyStoreException
    {
        throw new KeyStoreException("The token is read only");
    }

    public void engineSetCertificateEntry(String theAlias, Certificate theCertificate) throws KeyStoreException
    {
        throw new KeyStoreException("The token is read only");
    }

    public void engineDeleteEntry(String theAlias) throws KeyStoreException
    {
        throw new KeyStoreException("The token is read only");
    }

    public void engineStore(OutputStream theStream, char[] thePin) throws IOException
    {
        throw new IOException("The token is read only");
    }
}
