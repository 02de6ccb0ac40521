package com.taldaro.cm.sdk;

import com.id2tech.cm.cf.core.DefinedExtensionAttributes;
import com.id2tech.cm.context.CertContext;

import java.io.Serializable;
import java.security.PublicKey;

// **********************************************************************************************************************
//
// CLASS:
//     CertificateRequestData
//
// FUNCTION:
//     Holds inside some fields to be inserted on the certificate. These fields in specified, will be used 
//     by the connector to issue a certificate.
//
// **********************************************************************************************************************
public class CertificateRequestData {
    // ==================================================================================================================
    // FIELDS
    // ==================================================================================================================
    private CertContext myCtx = new CertContext(); // holds all attibutes for this request.
    private PublicKey myKey;
    private KeyUsage myKeyUsage;
    private byte[] myKeyEncoded;
    // SAN
    private static final String theAltEmail = DefinedExtensionAttributes.theSubjectAltNameExtension + ".attributes.0." + "rfc822Name".intern();

    private static final String theDotValue = ".Value";

    // ==================================================================================================================
    // PUBLIC METHODS
    // ==================================================================================================================
    public String getAlternativeEmailAddress() {
        return getAttribute(theAltEmail + theDotValue);
    }

    public String getCertificateSerialNumber() {
        return getAttribute("SerialNumber" + theDotValue);
    }

    public String getCommonName() {
        return getAttribute("CommonName" + theDotValue);
    }

    public String getCountryName() {
        return getAttribute("CountryName" + theDotValue);
    }

    public Object getData(Object theName) {
        Object myValue = null;

        if (myCtx != null) {
            myValue = myCtx.get(theName);
        }

        return (myValue);
    }

    public String getDMDName() {
        return getAttribute("DMDName" + theDotValue);
    }

    public String getEmailAddress() {
        return getAttribute("EmailAddress" + theDotValue);
    }

    public String getGivenName() {
        return getAttribute("GivenName" + theDotValue);
    }

    public String getInitials() {
        return getAttribute("Initials" + theDotValue);
    }

    public KeyUsage getKeyUsage() {
        return (myKeyUsage);
    }

    public String getLocality() {
        return getAttribute("LocalityName" + theDotValue);
    }

    public String getOrganization() {
        return getAttribute("OrganisationName" + theDotValue);
    }

    public String getOrganizationUnit() {
        return getAttribute("OrganisationalUnit" + theDotValue);
    }

    /**
     * Returns the public key used in this request. This method will return null if the key was set in encoded
     * form with setPublicKey(byte[]).
     *
     * @return the public key.
     */
    public PublicKey getPublicKey() {
        return (myKey);
    }

    /**
     * Returns the public key in encoded format, or null if the key was set with setPublicKey(PublicKey).
     *
     * @return the key encoded.
     */
    public byte[] getPublicKeyEncoded() {
        return (myKeyEncoded);
    }

    public String getStateOrProvince() {
        return getAttribute("StateOrProvinceName" + theDotValue);
    }

    public String getStreetAddress() {
        return getAttribute("StreetAddress" + theDotValue);
    }

    public String getSurname() {
        return getAttribute("SurName" + theDotValue);
    }

    public String getTelephoneNumber() {
        return getAttribute("TelephoneNumber" + theDotValue);
    }

    public String getTitle() {
        return getAttribute("Title" + theDotValue);
    }

    public String getUniqueIdentifier() {
        return getAttribute("UniqueIdentifier" + theDotValue);
    }

    public void setAlternativeEmailAddress(String theValue) {
        if (theValue != null) {
            myCtx.put(theAltEmail + theDotValue, theValue);
        }
    }

    public void setCertificateSerialNumber(String theValue) {
        if (theValue != null) {
            myCtx.put("SerialNumber" + theDotValue, theValue);
        }
    }

    public void setCommonName(String theValue) {
        if (theValue != null) {
            myCtx.put("CommonName" + theDotValue, theValue);
        }
    }

    public void setCountryName(String theValue) {
        if (theValue != null) {
            myCtx.put("CountryName" + theDotValue, theValue);
        }
    }

    public void setData(String theName, Serializable theValue) {
        myCtx.put(theName, theValue);
    }

    public void setDMDName(String theValue) {
        if (theValue != null) {
            myCtx.put("DMDName" + theDotValue, theValue);
        }
    }

    public void setEmailAddress(String theValue) {
        if (theValue != null) {
            myCtx.put("EmailAddress" + theDotValue, theValue);
        }
    }

    public void setGivenName(String theValue) {
        if (theValue != null) {
            myCtx.put("GivenName" + theDotValue, theValue);
        }
    }

    public void setInitials(String theValue) {
        if (theValue != null) {
            myCtx.put("Initials" + theDotValue, theValue);
        }
    }

    /**
     * Allows to specify the key usage wanted in the certificate. It is merged into the request context when the
     * request is built.
     *
     * @param theKeyUsage the key usage of the certificate to be issued.
     */
    public void setKeyUsage(KeyUsage theKeyUsage) {
        myKeyUsage = theKeyUsage;
    }

    public void setLocality(String theValue) {
        if (theValue != null) {
            myCtx.put("LocalityName" + theDotValue, theValue);
        }
    }

    public void setOrganization(String theValue) {
        if (theValue != null) {
            myCtx.put("OrganisationName" + theDotValue, theValue);
        }
    }

    public void setOrganizationUnit(String theValue) {
        if (theValue != null) {
            myCtx.put("OrganisationalUnit" + theDotValue, theValue);
        }
    }

    /**
     * Allows to set the public key for the certificate to be issued in encoded format. To be used if the key is only
     * available in an encoded manner.
     *
     * @param theKey the key encoded to be bound with the certificate to be issued.
     */
    public void setPublicKey(byte[] theKey) {
        myKeyEncoded = theKey;
        // reset other format.
        myKey = null;
    }

    /**
     * Allows to set the public key for the certificate to be issued. The key must be in java key format.
     *
     * @param theKey the key to be bound with the certificate to be issued.
     */
    public void setPublicKey(PublicKey theKey) {
        // reset other format
        myKeyEncoded = null;
        myKey = theKey;
    }

    public void setStateOrProvince(String theValue) {
        if (theValue != null) {
            myCtx.put("StateOrProvinceName" + theDotValue, theValue);
        }
    }

    public void setStreetAddress(String theValue) {
        if (theValue != null) {
            myCtx.put("StreetAddress" + theDotValue, theValue);
        }
    }

    public void setSurname(String theValue) {
        if (theValue != null) {
            myCtx.put("SurName" + theDotValue, theValue);
        }
    }

    public void setTelephoneNumber(String theValue) {
        if (theValue != null) {
            myCtx.put("TelephoneNumber" + theDotValue, theValue);
        }
    }

    public void setTitle(String theValue) {
        if (theValue != null) {
            myCtx.put("Title" + theDotValue, theValue);
        }
    }

    public void setUniqueIdentifier(String theValue) {
        if (theValue != null) {
            myCtx.put("UniqueIdentifier" + theDotValue, theValue);
        }
    }

    // ==================================================================================================================
    // PROTECTED METHODS
    // ==================================================================================================================
    protected String getAttribute(String theAttibute) {
        return ((myCtx.get(theAttibute) != null) ? (String) myCtx.get(theAttibute) : null);
    }

    protected CertContext toCertContext(boolean theFlag) throws RequestException {
        if (theFlag) {
            if (myKey == null && myKeyEncoded == null) {

                throw new RequestException("No public key(s) set.");
            }

            if (myKeyUsage != null) {
                myCtx.merge(myKeyUsage.getAsContext());
            }

            if (myKeyEncoded != null) {
                myCtx.put("PublicKeyInfo.value", myKeyEncoded);
            }
            else {
                myCtx.put("PublicKeyInfo.value", myKey.getEncoded());
            }
        }

        return (myCtx);
    }
}
// **********************************************************************************************************************
//
// END OF FILE
//
// **********************************************************************************************************************
