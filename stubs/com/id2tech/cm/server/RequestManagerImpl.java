// Stand-in for the maker's Certificate Manager request handling: answers each request class and method that the SDK sends.
package com.id2tech.cm.server;

import com.id2tech.cm.admin.core.TokenProcedureContext;
import com.id2tech.cm.cf.client.extensions.ClientKeyUsage;
import com.id2tech.cm.cf.core.DefinedExtensionAttributes;
import com.id2tech.cm.client.ClientTime;
import com.id2tech.cm.context.CertContext;
import com.id2tech.cm.context.CommonContext;
import com.id2tech.cm.request.core.CarriageParameters;
import com.id2tech.cm.request.core.RequestContext;
import com.id2tech.cm.request.core.RequestContextExtractor;
import com.id2tech.cm.request.core.RequestManager;
import com.id2tech.cm.request.core.RequestReturnCodes;
import com.id2tech.cm.request.core.ResponseContext;
import com.id2tech.cm.request.pin.EncPin;
import com.id2tech.cm.revocation.core.CertificateSearch;
import com.id2tech.cm.revocation.core.PublicationError;
import com.id2tech.cm.revocation.core.RevocationError;
import com.id2tech.security.provider.Sha1;
import com.id2tech.security.util.DerDecode;
import com.id2tech.security.util.HexConv;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;

public class RequestManagerImpl implements RequestManager
{
    private static final Set theChanges = new HashSet(Arrays.asList(
        new String[] { "create", "createOrder", "revoke", "reinstate", "publish" }));
    private static final String theRevocationTime = "revtime.entry";
    private static final String theCertificateEntry = "certificate.entry";
    // the subject attributes that a certificate request names, in the order of the name
    private static final Object[][] theAttributes = {
        { "CountryName", BCStyle.C }, { "DMDName", BCStyle.DMD_NAME }, { "StateOrProvinceName", BCStyle.ST }, { "LocalityName", BCStyle.L },
        { "StreetAddress", BCStyle.STREET }, { "OrganisationName", BCStyle.O }, { "OrganisationalUnit", BCStyle.OU },
        { "Title", BCStyle.T }, { "SurName", BCStyle.SURNAME }, { "GivenName", BCStyle.GIVENNAME },
        { "Initials", BCStyle.INITIALS }, { "SerialNumber", BCStyle.SERIALNUMBER },
        { "TelephoneNumber", BCStyle.TELEPHONE_NUMBER }, { "EmailAddress", BCStyle.E }, { "CommonName", BCStyle.CN },
        { "UniqueIdentifier", BCStyle.UNIQUE_IDENTIFIER } };

    private CmServer myServer;
    private Properties myProcedures = new Properties();
    private Map myRecords = new LinkedHashMap();      // serial number -> CertContext
    private Map myCertificates = new LinkedHashMap(); // serial number -> X509Certificate
    private Set myCards = new HashSet();

    RequestManagerImpl(CmServer theServer) throws IOException
    {
        myServer = theServer;
        InputStream myIn = getClass().getResourceAsStream("/procedures.properties");
        try
        {
            myProcedures.load(myIn);
        }
        finally
        {
            myIn.close();
        }
    }

    public synchronized ResponseContext submitRequest(RequestContext theRequest)
    {
        ResponseContext myResponse = new ResponseContext();
        RequestContextExtractor myExtractor = new RequestContextExtractor(theRequest);
        RequestContext myRequest = theRequest;
        try
        {
            if (myExtractor.getSignedRequestContext() != null)
            {
                try
                {
                    X509Certificate mySigner = myExtractor.getSignerCertificate();
                    mySigner.verify(myServer.getCaCertificate().getPublicKey());
                    mySigner.checkValidity();
                    myRequest = myExtractor.verify();
                }
                catch (Exception e)
                {
                    myResponse.setError(RequestReturnCodes.theCfPriviligeErrorRc, "The signature is not accepted: " + e.getMessage());
                    return myResponse;
                }
            }
            else if (theChanges.contains(theRequest.getRequestMethod()))
            {
                myResponse.setError(RequestReturnCodes.theCfPriviligeErrorRc, "The request must be signed by an officer");
                return myResponse;
            }
            String myName = myRequest.getRequestClass() + "/" + myRequest.getRequestMethod();
            if (myName.equals("CardRequest/create"))
                create(myRequest, myResponse);
            else if (myName.equals("ProductionOrderServer/createOrder"))
                createOrder(myRequest, myResponse);
            else if (myName.equals("ProcedureRequest2/list"))
                list(myRequest, myResponse);
            else if (myName.equals("CertSearchRequest/findCertificateIds"))
                findCertificateIds(myRequest, myResponse);
            else if (myName.equals("CertSearchRequest/findCertificatesFromIds"))
                findCertificatesFromIds(myRequest, myResponse);
            else if (myName.equals("RevocationRequest/revoke"))
                revoke((CertContext[]) myRequest.get("RevokeArray"), myResponse);
            else if (myName.equals("RevocationRequest/reinstate"))
                reinstate((CertContext[]) myRequest.get("ReinstateArray"), myResponse);
            else if (myName.equals("PublicationRequest/publish"))
                publish(myRequest, myResponse);
            else
                myResponse.setError(RequestReturnCodes.theGeneralErrorRc, "Unknown request " + myName);
        }
        catch (Exception e)
        {
            myResponse.setError(RequestReturnCodes.theGeneralErrorRc, "The request failed: " + e);
        }
        return myResponse;
    }

    // CardRequest/create: a certificate for each certificate request, on one card
    private void create(RequestContext theRequest, ResponseContext theResponse) throws Exception
    {
        CertContext myCommon = (CertContext) theRequest.get("commoncontext.value");
        String myProcedure = (myCommon == null) ? null : (String) myCommon.get("procedureid.value");
        String myMedia = myProcedures.getProperty(myProcedure + ".media");
        if (myMedia == null)
        {
            theResponse.setError(RequestReturnCodes.theInvalidProcedureIdRc, "Unknown procedure " + myProcedure);
            return;
        }
        CertContext[] myRequests = (CertContext[]) theRequest.get("certrequests.value");
        String myCard = (String) theRequest.get("cardserialnumber.value");
        if (myCard == null)
        {
            myCard = Long.toHexString(myServer.getRandom().nextLong());
        }
        else if ("true".equals(myRequests[0].get("cardserialnumber.unique")) && myCards.contains(myCard))
        {
            theResponse.setError(RequestReturnCodes.theGeneralErrorRc, "The card serial number " + myCard + " is already in use");
            return;
        }
        Vector myEncoded = new Vector();
        Vector myKeys = new Vector();
        Vector myKeyIds = new Vector();
        for (int i = 0; i < myRequests.length; i++)
        {
            byte[] myKeyInfo = (byte[]) myRequests[i].get("PublicKeyInfo.value");
            PublicKey myKey;
            if (myKeyInfo == null)
            {
                KeyPair myPair = myServer.generateKeyPair();
                myKey = myPair.getPublic();
                myKeys.add(myPair.getPrivate().getEncoded());
                myKeyIds.add(HexConv.toHexString(new Sha1().digest(myKey.getEncoded())));
            }
            else
            {
                myKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(myKeyInfo));
            }
            X509Certificate myCertificate = myServer.issue(getSubject(myRequests[i]), myKey, getKeyUsage(myRequests[i]),
                (String) myRequests[i].get(DefinedExtensionAttributes.theSubjectAltNameExtension + ".attributes.0.rfc822Name.Value"));
            String mySerial = myCertificate.getSerialNumber().toString();
            CertContext myRecord = new CertContext();
            for (Iterator it = myRequests[i].keySet().iterator(); it.hasNext();)
            {
                String myEntry = (String) it.next();
                if (myEntry.endsWith(".Value"))
                {
                    myRecord.put(myEntry, myRequests[i].get(myEntry));
                }
            }
            myRecord.put(theCertificateEntry, myCertificate.getEncoded());
            myRecord.put(CertContext.theCertSerialNumberEntry, mySerial);
            myRecord.put(CertContext.theIsRevokedEntry, "0");
            myRecord.put(CertificateSearch.theCardSerialNumberEntry, myCard);
            myRecords.put(mySerial, myRecord);
            myCertificates.put(mySerial, myCertificate);
            // certificates of the keys generated here first, at the positions of their keys
            myEncoded.add(myKeyInfo == null ? myKeys.size() - 1 : myEncoded.size(), myCertificate.getEncoded());
        }
        myCards.add(myCard);
        theResponse.set("cardserialnumber.value", myCard);
        theResponse.set("certificates.value", myEncoded.toArray(new byte[0][]));
        theResponse.set("cachaincertificates.value", new byte[][] { myServer.getCaCertificate().getEncoded() });
        if (!myKeys.isEmpty())
        {
            theResponse.set("privatekeyinfos.value", myKeys.toArray(new byte[0][]));
            theResponse.set("keyids.value", myKeyIds.toArray(new String[0]));
        }
        if (myMedia.equals(TokenProcedureContext.theSmartCardMedia))
        {
            String[][] myPins = getPins((byte[]) theRequest.get("encryptedpins.value"));
            theResponse.set("adminpincodes.value", myPins[0]);
            theResponse.set("pinunblockcodes.value", myPins[1]);
            theResponse.set("userpincodes.value", myPins[2]);
        }
    }

    private org.bouncycastle.asn1.x500.X500Name getSubject(CertContext theRequest) throws IOException
    {
        X500NameBuilder myBuilder = new X500NameBuilder(BCStyle.INSTANCE);
        for (int i = 0; i < theAttributes.length; i++)
        {
            String myValue = (String) theRequest.get(theAttributes[i][0] + ".Value");
            if (myValue != null)
            {
                myBuilder.addRDN((ASN1ObjectIdentifier) theAttributes[i][1], myValue);
            }
        }
        org.bouncycastle.asn1.x500.X500Name myName = myBuilder.build();
        if (myName.getRDNs().length == 0)
        {
            throw new IOException("The certificate request names no subject");
        }
        return myName;
    }

    private int getKeyUsage(CertContext theRequest)
    {
        int myUsage = 0;
        for (int i = 0; i < ClientKeyUsage.theNames.length; i++)
        {
            if (theRequest.containsKey(ClientKeyUsage.thePrefix + ClientKeyUsage.theNames[i]))
            {
                myUsage |= (i < 8) ? (1 << (7 - i)) : (1 << 15);
            }
        }
        return myUsage;
    }

    // Admin PINs, PUKs and user PINs: those encrypted with the server's PIN key, else new ones
    private String[][] getPins(byte[] theEncrypted) throws Exception
    {
        if (theEncrypted == null)
        {
            return new String[][] { { newPin(8) }, { newPin(8) }, { newPin(4) } };
        }
        EncPin myPin = new EncPin(new DerDecode(theEncrypted));
        if (!Arrays.equals(myPin.getPinEncryptionIdentifier().getValue(),
                           new Sha1().digest(myServer.getPinCertificate().getPublicKey().getEncoded())))
        {
            throw new IOException("The PIN codes are encrypted for another key");
        }
        Cipher myCipher = Cipher.getInstance("RSA/ECB/NoPadding");
        myCipher.init(Cipher.DECRYPT_MODE, myServer.getPinKey());
        byte[] myCodes = myCipher.doFinal(myPin.getEncryptedData().getValue());
        Vector[] myLists = { new Vector(), new Vector(), new Vector() };
        // tag, length, value ... end tag 0: admin tags from 0x01, user tags from 0x11, PUK tags from 0x20
        for (int i = 0; i < myCodes.length && myCodes[i] != 0; i += 2 + myCodes[i + 1])
        {
            int myList = (myCodes[i] >= 0x20) ? 1 : (myCodes[i] >= 0x11) ? 2 : 0;
            myLists[myList].add(new String(myCodes, i + 2, myCodes[i + 1], "ISO-8859-1"));
        }
        String[][] myPins = new String[3][];
        for (int i = 0; i < 3; i++)
        {
            myPins[i] = (String[]) myLists[i].toArray(new String[0]);
        }
        return myPins;
    }

    private String newPin(int theLength)
    {
        StringBuffer myPin = new StringBuffer();
        while (myPin.length() < theLength)
        {
            myPin.append(myServer.getRandom().nextInt(10));
        }
        return myPin.toString();
    }

    // ProductionOrderServer/createOrder: appends the order to orders.txt
    private void createOrder(RequestContext theRequest, ResponseContext theResponse) throws IOException
    {
        Map myOrder = new TreeMap((Map) theRequest.get("order"));
        Object myProcedure = myOrder.get("procedureid.value");
        if (myProcedures.getProperty(myProcedure + ".media") == null)
        {
            theResponse.setError(RequestReturnCodes.theInvalidProcedureIdRc, "Unknown procedure " + myProcedure);
            return;
        }
        StringBuffer myLine = new StringBuffer(ClientTime.format(new Date()));
        for (Iterator it = myOrder.keySet().iterator(); it.hasNext();)
        {
            Object myKey = it.next();
            Object myValue = myOrder.get(myKey);
            myLine.append(' ').append(myKey).append('=').append((myValue instanceof byte[]) ? HexConv.toHexString((byte[]) myValue)
                : (myValue instanceof Object[]) ? Arrays.asList((Object[]) myValue).toString() : myValue);
        }
        FileWriter myOut = new FileWriter(new File(myServer.getFolder(), "orders.txt"), true);
        try
        {
            myOut.write(myLine + "\n");
        }
        finally
        {
            myOut.close();
        }
    }

    // ProcedureRequest2/list: the procedures of the media of the type asked for
    private void list(RequestContext theRequest, ResponseContext theResponse)
    {
        Object myType = theRequest.get(CarriageParameters.theProcedureTypeParameter);
        Vector myList = new Vector();
        for (Enumeration e = myProcedures.propertyNames(); e.hasMoreElements();)
        {
            String myKey = (String) e.nextElement();
            if (!myKey.endsWith(".media"))
            {
                continue;
            }
            String myMedia = myProcedures.getProperty(myKey);
            String myMediaType = myMedia.equals(TokenProcedureContext.theSmartCardMedia) ? CarriageParameters.theScType
                : myMedia.equals(TokenProcedureContext.thePkcs10Media) ? CarriageParameters.theCertType : CarriageParameters.theVscType;
            if (myMediaType.equals(myType))
            {
                String myId = myKey.substring(0, myKey.length() - ".media".length());
                Hashtable mySummary = new Hashtable();
                mySummary.put(TokenProcedureContext.theMedia, myMedia);
                mySummary.put(CommonContext.theId, myId);
                mySummary.put(CommonContext.theDescription, myProcedures.getProperty(myId + ".description", myId));
                myList.add(mySummary);
            }
        }
        theResponse.set("procedurelist", myList);
    }

    // CertSearchRequest/findCertificateIds: the serial numbers of the certificates that meet every criterion
    private void findCertificateIds(RequestContext theRequest, ResponseContext theResponse)
    {
        Hashtable myCriteria = (Hashtable) ((CertContext) theRequest.get("CertContext")).get("SearchCriterial");
        Date myNow = new Date();
        Vector myIds = new Vector();
        for (Iterator it = myRecords.keySet().iterator(); it.hasNext();)
        {
            String mySerial = (String) it.next();
            X509Certificate myCertificate = (X509Certificate) myCertificates.get(mySerial);
            if (matches((CertContext) myRecords.get(mySerial), myCriteria)
                && (!"true".equals(theRequest.get("expired")) || myCertificate.getNotAfter().before(myNow))
                && (!"true".equals(theRequest.get("notyetvalid")) || myCertificate.getNotBefore().after(myNow)))
            {
                myIds.add(mySerial);
            }
        }
        theResponse.set("certificateid", myIds);
    }

    private boolean matches(CertContext theRecord, Hashtable theCriteria)
    {
        for (Iterator it = theCriteria.keySet().iterator(); it.hasNext();)
        {
            Object myKey = it.next();
            Object myWanted = theCriteria.get(myKey);
            String myValue = (String) theRecord.get(myKey);
            if (myValue == null)
            {
                return false;
            }
            if (myWanted instanceof String && !myValue.equalsIgnoreCase((String) myWanted))
            {
                return false;
            }
            if (myWanted instanceof int[])
            {
                int[] myReasons = (int[]) myWanted;
                boolean myFound = false;
                for (int i = 0; i < myReasons.length; i++)
                {
                    myFound |= Integer.toString(myReasons[i]).equals(myValue);
                }
                if (!myFound)
                {
                    return false;
                }
            }
            if (myWanted instanceof String[])
            {
                String[] myPeriod = (String[]) myWanted;
                if ((myPeriod[0] != null && myValue.compareTo(myPeriod[0]) < 0)
                    || (myPeriod[1] != null && myValue.compareTo(myPeriod[1]) > 0))
                {
                    return false;
                }
            }
        }
        return true;
    }

    // CertSearchRequest/findCertificatesFromIds: each certificate with its revocation state, in order
    private void findCertificatesFromIds(RequestContext theRequest, ResponseContext theResponse)
    {
        Vector myIds = (Vector) ((CertContext) theRequest.get("CertContext")).get("CertIds");
        Vector myFound = new Vector();
        for (int i = 0; i < myIds.size(); i++)
        {
            CertContext myRecord = (CertContext) myRecords.get(myIds.get(i));
            if (myRecord == null)
            {
                theResponse.setError(RequestReturnCodes.theGeneralErrorRc, "Unknown certificate serial number " + myIds.get(i));
                return;
            }
            myRecord = (CertContext) myRecord.clone();
            if ("true".equals(theRequest.get("certSearchGetRevokationStatusOnly")))
            {
                myRecord.remove(theCertificateEntry);
            }
            myFound.add(myRecord);
        }
        theResponse.set("certctxresponse", myFound);
    }

    // RevocationRequest/revoke: failures are 901 (already revoked) and -1 (unknown certificate)
    private void revoke(CertContext[] theCertificates, ResponseContext theResponse)
    {
        Vector myErrors = new Vector();
        for (int i = 0; i < theCertificates.length; i++)
        {
            String mySerial = (String) theCertificates[i].get(CertContext.theCertSerialNumberEntry);
            CertContext myRecord = (CertContext) myRecords.get(mySerial);
            if (myRecord == null)
            {
                myErrors.add(new RevocationError(mySerial, -1));
            }
            else if ("1".equals(myRecord.get(CertContext.theIsRevokedEntry)))
            {
                myErrors.add(new RevocationError(mySerial, 901));
            }
            else
            {
                String myTime = (String) theCertificates[i].get(theRevocationTime);
                myRecord.put(CertContext.theIsRevokedEntry, "1");
                myRecord.put(CertContext.theReasonCodeEntry, theCertificates[i].get(CertContext.theReasonCodeEntry));
                myRecord.put(theRevocationTime, (myTime != null) ? myTime : ClientTime.format(new Date()));
            }
        }
        theResponse.set("RevokeArray", myErrors);
    }

    // RevocationRequest/reinstate: only a certificate on hold (reason 6) is reinstated
    private void reinstate(CertContext[] theCertificates, ResponseContext theResponse)
    {
        Vector myErrors = new Vector();
        for (int i = 0; i < theCertificates.length; i++)
        {
            String mySerial = (String) theCertificates[i].get(CertContext.theCertSerialNumberEntry);
            CertContext myRecord = (CertContext) myRecords.get(mySerial);
            if (myRecord == null || !"1".equals(myRecord.get(CertContext.theIsRevokedEntry)))
            {
                myErrors.add(new RevocationError(mySerial, -1));
            }
            else if (!"6".equals(myRecord.get(CertContext.theReasonCodeEntry)))
            {
                myErrors.add(new RevocationError(mySerial, 901));
            }
            else
            {
                myRecord.put(CertContext.theIsRevokedEntry, "0");
                myRecord.remove(CertContext.theReasonCodeEntry);
                myRecord.remove(theRevocationTime);
            }
        }
        theResponse.set("RevokeArray", myErrors);
    }

    // PublicationRequest/publish: writes each certificate to published/ in the procedure's format
    private void publish(RequestContext theRequest, ResponseContext theResponse) throws Exception
    {
        String myProcedure = (String) theRequest.get("procedureid.value");
        String myFormat = myProcedures.getProperty(myProcedure + ".format");
        CertContext[] myIds = (CertContext[]) theRequest.get("PublicationArray");
        Vector myErrors = new Vector();
        File myFolder = new File(myServer.getFolder(), "published");
        myFolder.mkdirs();
        for (int i = 0; i < myIds.length; i++)
        {
            String mySerial = (String) myIds[i].get(CertContext.theCertSerialNumberEntry);
            X509Certificate myCertificate = (X509Certificate) myCertificates.get(mySerial);
            if (myProcedures.getProperty(myProcedure + ".media") == null)
            {
                myErrors.add(new PublicationError(mySerial, 512, "Unknown procedure " + myProcedure));
            }
            else if (myFormat == null)
            {
                myErrors.add(new PublicationError(mySerial, 517, "The procedure " + myProcedure + " has no publication format"));
            }
            else if (myCertificate == null)
            {
                myErrors.add(new PublicationError(mySerial, 516, "Unknown certificate serial number " + mySerial));
            }
            else
            {
                byte[] myData = myCertificate.getEncoded();
                if (myFormat.equals("pem"))
                {
                    myData = ("-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(myData)
                              + "\n-----END CERTIFICATE-----\n").getBytes("US-ASCII");
                }
                CmServer.write(new File(myFolder, mySerial + "." + myFormat), myData);
            }
        }
        if (!myErrors.isEmpty())
        {
            theResponse.set("PublicationErrors", myErrors.toArray(new PublicationError[0]));
        }
    }
}
