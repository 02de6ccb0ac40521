// Stand-in for the maker's com.id2tech.cm.request.pin.EncPin: encrypted PIN codes, DER SEQUENCE { algorithm, BIT STRING, OCTET STRING key id }.
package com.id2tech.cm.request.pin;

import com.id2tech.security.util.AsnBitString;
import com.id2tech.security.util.AsnException;
import com.id2tech.security.util.DerDecode;
import com.id2tech.security.x509.AlgorithmId;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class EncPin
{
    private AlgorithmId myAlgorithmId;
    private AsnBitString myEncryptedData;
    private KeyIdentifier myIdentifier;

    public EncPin()
    {
    }

    // Decodes the DER form written by toByteArray
    public EncPin(DerDecode theDer) throws AsnException
    {
        try
        {
            ASN1Sequence mySequence = ASN1Sequence.getInstance(theDer.getObject());
            myAlgorithmId = new AlgorithmId(AlgorithmIdentifier.getInstance(mySequence.getObjectAt(0)).getAlgorithm().getId());
            myEncryptedData = new AsnBitString(DERBitString.getInstance(mySequence.getObjectAt(1)).getOctets());
            myIdentifier = new KeyIdentifier(DEROctetString.getInstance(mySequence.getObjectAt(2)).getOctets());
        }
        catch (RuntimeException e)
        {
            throw new AsnException("Not an encrypted PIN: " + e.getMessage());
        }
    }

    public AsnBitString getEncryptedData() { return myEncryptedData; }
    public KeyIdentifier getPinEncryptionIdentifier() { return myIdentifier; }

    public void setAlgorithmId(AlgorithmId theId) { myAlgorithmId = theId; }
    public void setEncryptedData(AsnBitString theData) { myEncryptedData = theData; }
    public void setPinEncryptionIdentifier(KeyIdentifier theId) { myIdentifier = theId; }

    public byte[] toByteArray() throws AsnException
    {
        ASN1EncodableVector myVector = new ASN1EncodableVector();
        myVector.add(new AlgorithmIdentifier(new ASN1ObjectIdentifier(myAlgorithmId.toString())));
        myVector.add(new DERBitString(myEncryptedData.getValue()));
        myVector.add(new DEROctetString(myIdentifier.getValue()));
        try
        {
            return new DERSequence(myVector).getEncoded(ASN1Encoding.DER);
        }
        catch (IOException e)
        {
            throw new AsnException(e.getMessage());
        }
    }
}
