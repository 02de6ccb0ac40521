// Stand-in for the maker's com.id2tech.cm.request.core.RequestContextPacker: signs a request with the officer's key.
package com.id2tech.cm.request.core;

import com.id2tech.security.pkcs7.Pkcs7Exception;
import com.id2tech.security.util.AsnException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class RequestContextPacker
{
    static final String theAlgorithm = "SHA256withRSA";

    private RequestContext myContext;
    private RequestContext mySignedContext;

    public RequestContextPacker(RequestContext theContext)
    {
        myContext = theContext;
    }

    public void addSigner(PrivateKey theKey, X509Certificate theCertificate)
        throws Pkcs7Exception, InvalidKeyException, AsnException, IOException,
               CertificateException, SerializationException
    {
        ByteArrayOutputStream myBytes = new ByteArrayOutputStream();
        try
        {
            ObjectOutputStream myOut = new ObjectOutputStream(myBytes);
            myOut.writeObject(myContext);
            myOut.close();
        }
        catch (IOException e)
        {
            throw new SerializationException("The request could not be serialized: " + e.getMessage());
        }
        mySignedContext = new RequestContext(myContext.getRequestClass(), myContext.getRequestMethod());
        mySignedContext.getData().putAll(myContext.getData());
        mySignedContext.mySignedContent = myBytes.toByteArray();
        mySignedContext.mySignerCertificate = theCertificate.getEncoded();
        try
        {
            Signature mySignature = Signature.getInstance(theAlgorithm);
            mySignature.initSign(theKey);
            mySignature.update(mySignedContext.mySignedContent);
            mySignedContext.mySignature = mySignature.sign();
        }
        catch (InvalidKeyException e)
        {
            throw e;
        }
        catch (GeneralSecurityException e)
        {
            throw new Pkcs7Exception("The request could not be signed: " + e.getMessage());
        }
    }

    public RequestContext getRequestContext() throws AsnException
    {
        return (mySignedContext != null) ? mySignedContext : myContext;
    }
}
