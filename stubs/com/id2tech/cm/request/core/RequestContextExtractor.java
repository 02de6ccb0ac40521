// Stand-in for the maker's com.id2tech.cm.request.core.RequestContextExtractor: reads and checks the signature of a request.
package com.id2tech.cm.request.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class RequestContextExtractor
{
    private RequestContext myContext;

    public RequestContextExtractor(RequestContext theContext)
    {
        myContext = theContext;
    }

    public byte[] getSignedRequestContext()
    {
        return myContext.mySignedContent;
    }

    public X509Certificate getSignerCertificate() throws GeneralSecurityException
    {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
            new ByteArrayInputStream(myContext.mySignerCertificate));
    }

    // Verifies the signature with the signer certificate and returns the request that was signed
    public RequestContext verify() throws GeneralSecurityException, IOException, ClassNotFoundException
    {
        Signature mySignature = Signature.getInstance(RequestContextPacker.theAlgorithm);
        mySignature.initVerify(getSignerCertificate().getPublicKey());
        mySignature.update(myContext.mySignedContent);
        if (!mySignature.verify(myContext.mySignature))
        {
            throw new SignatureException("The signature of the request does not verify");
        }
        ObjectInputStream myIn = new ObjectInputStream(new ByteArrayInputStream(myContext.mySignedContent));
        return (RequestContext) myIn.readObject();
    }
}
