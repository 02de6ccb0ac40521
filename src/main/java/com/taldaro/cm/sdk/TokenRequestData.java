package com.taldaro.cm.sdk;

import com.id2tech.cm.cf.core.DefinedExtensionAttributes;
import com.id2tech.cm.context.CertContext;

import java.io.Serializable;
import java.security.PublicKey;

/**
 * <p>
 * Data used in sign and encryption certificate requests such as name, public key
 * and key usage are set in the same way. This class
 * provides fields and methods to set the data common for both the sign and encryption certificate.
 * </p>
 *
 *@see TokenRequestBase
 *@see CertRequest
 *@see KeyUsage
 */

public class TokenRequestData
{
    private CertContext myCtx = new CertContext();
    private KeyUsage myKeyUsage;
    private PublicKey myKey;
    private byte[] myKeyEncoded;

    private static final String theAltEmail = 
        DefinedExtensionAttributes.theSubjectAltNameExtension + ".attributes.0." + 
        "rfc822Name";
    private static final String theDotValue = ".Value";
    
    /**
    * Returns the alternative email address. 
    *@return the alternative email address
    */
    
    protected String getAlternativeEmailAddress()
    {
        return getAttribute(theAltEmail + theDotValue);
    }
    
    /**
     * Returns the attribute value given the attribute name as input
     *@param aName the name of the attribute
     *@return the value of the attribute
     */

    protected String getAttribute(String aName)
    {
        return myCtx.get(aName) != null ? (String)myCtx.get(aName) : null;
    }
    
    /**
     * Returns the certificate serial number. 
     * @return the certificate serial number
     */

    protected String getCertificateSerialNumber()
    {
        return getAttribute(CertContext.theCertSerialNumberEntry);
    } 

    /**
     * Returns the common name in the DN.
     * @return the common name 
     */

    protected String getCommonName()
    {
         return getAttribute("CommonName" + theDotValue);
    }   
    
    /**
     * Returns the country name in the DN.
     * @return the country name.
     */

    protected String getCountryName()
    {
         return getAttribute("CountryName" + theDotValue);
    }
    
    /**
     * Returns arbitrary data which have been previously set to the internal context objects.
     * @return the object which can be cast to the relevant type.
     */

    protected Object getData(Object aKey)
    {
    	Object data = null;
    	if ( myCtx != null )
        {
    		data = myCtx.get(aKey);
        }
    	return data;
    }
    
    /**
     * Returns the Directory Management Domain Name.
     * @return the Directory Management Domain Name
     */

    protected String getDMDName()
    {
         return getAttribute("DMDName" + theDotValue);
    }
    
    
    /**
     * Returns the email address of the subscriber.
     * @return the email address of the subscriber
     */

    protected String getEmailAddress()
    {
        return getAttribute("EmailAddress" + theDotValue);
    }
    
    /**Returns the given name of the subscriber.
     * @return the given name
     */

    protected String getGivenName()
    {
        return getAttribute("GivenName" + theDotValue);
    }
    
    /**
     * Returns the initials of the subscriber part of the DN.
     * @return the initials 
     */
    
    protected String getInitials()
    {
        return getAttribute("Initials" + theDotValue);
    }
    
    /**
     * Returns the purpose of the key.
     * @return the purpose of the key
     */

    protected KeyUsage getKeyUsage()
    {
        return myKeyUsage;
    }
    
   /**
    * Returns the locality of the subscriber part of the DN.
    * @return the locality
    */

    protected String getLocality()
    {
         return getAttribute("LocalityName" + theDotValue);
    }
    
    /**
     * Returns the organization of the subscriber part of the DN.
     * @return the organization of the subscriber part of the DN.
     */

    protected String getOrganization()
    {
       return getAttribute("OrganisationName" + theDotValue);
    }
    
   /**
    * Returns the organizational unit of the subscriber part of the DN.
    * @return the organizational unit of the subscriber part of the DN.
    */ 
    protected String getOrganizationUnit()
    {
        return getAttribute("OrganisationalUnit" + theDotValue);
    }
    
    /**
    * Returns the public key in an instance of the PublicKey class
     *@return the public key.
     */

    protected PublicKey getPublicKey()
    {
        return myKey;
    }

    protected byte[] getPublicKeyEncoded()
 	{
 	return myKeyEncoded;   
 	}

    /**
    * Returns the state or province of the subscriber part of the DN
    * @return the state or province of the subscriber part of the DN
    */
    
     protected String getStateOrProvince()
     {
         return getAttribute("StateOrProvinceName" + theDotValue);
     }
    
	/**
	 * Returns the address of the subscriber
	 *@return the address
	 */
	
    protected String getStreetAddress()
    {
         return getAttribute("StreetAddress" + theDotValue);
    }
   
    /**
     * Returns the surname of the subscriber
     *@return the surname
     */
    
    protected String getSurname()
    {
        return getAttribute("SurName" + theDotValue);
    }
    
    /**
     * Returns the subscriber serial number part of the DN
     *@return the subscriber serial number
     */
    
    protected String getSubjectSerialNumber()
    {
         return getAttribute("SerialNumber" + theDotValue);
    }
 
    /**
     * Returns the subscriber telephone number 
     *@return the subscriber telephone number 
     */
    
    protected String getTelephoneNumber()
    {
        return getAttribute("TelephoneNumber" + theDotValue);
    }

     /**
      * Returns the title of the subscriber
      *@return the title
      */
    
    protected String getTitle()
    {
        return getAttribute("Title" + theDotValue);
    }
    
    /**
     * Returns the unique identifier in the DN
     *@return the unique identifier
     */
    
    protected String getUniqueIdentifier()
    {
        return getAttribute("UniqueIdentifier" + theDotValue);
    }
    
    /**
     * Sets an alternative email address.
     * @param value an alternative email address
    */
    
    public void setAlternativeEmailAddress(String value)
    {
        if(value != null)
            myCtx.put(theAltEmail + theDotValue, value);
    }
    
    /**
     * Sets the certificate serial number of a certificate that you want to explicitly revoke.
     *@param value the certificate serial number
     */
    
    public void setCertificateSerialNumber(String value)
    {
        if(value != null)
            myCtx.put(CertContext.theCertSerialNumberEntry, value);
        
    }   

    /**
     * Sets the common name in the subscriber part of the DN
     *@param value the name to set
     */
    
    public void setCommonName(String value)
    {
        if(value != null)
           myCtx.put("CommonName" + theDotValue, value);
    }   
    
    /**
     * Sets the country name in the subscriber part of the DN (C=SE)
     *@param value the country name
     */
    
    public void setCountryName(String value)
    {
        if(value != null)
            myCtx.put("CountryName" + theDotValue, value);
    } 
    
    /**
     * Arbitrarily sets an object to the internal context object of this object.
     *@param aKey the key 
     *@param aData the data associated with the key  
     */
    
    public void setData(String aKey, Serializable aData)
    {
        myCtx.put(aKey, aData);
    }
    
    /**Sets the Directory Management Domain Name
     *@param value the Directory Management Domain Name
     */
    
    public void setDMDName(String value)
    {
        if(value != null)
            myCtx.put("DMDName" + theDotValue, value);
    } 
    
   /**
    * Sets the email address of the subscriber
    *@param value the email address
    */
    
    public void setEmailAddress(String value)
    {
        if(value != null)
           myCtx.put("EmailAddress" + theDotValue, value);
    }
    
   /**
    * Sets the given name in the subscriber part of the DN
    *@param value the given name
    */
    
    public void setGivenName(String value)
    {
        if(value != null)
            myCtx.put("GivenName" + theDotValue, value);
    }
    
    /**
     * Sets the initials in the subscriber part of the DN.
     *@param value the initials
     */
    
    public void setInitials(String value)
    {
        if(value != null)
            myCtx.put("Initials" + theDotValue, value);
    } 
    
    
    public void setKeyId(String value)
    {
        if(value != null)
            myCtx.put("keyid.value", value);
    }

    public void setKeyProcedure(String value)
    {
        if(value != null)
            myCtx.put("keyprocedureid.value", value);
    }
    
    /**
     * Sets key usage.
     *<p>
     * <b>NOTE:</b> See javadoc in class KeyUsage for the specification and combination of key usage
     * attributes.
     *</p>
     *@param value the key usage
     */
    
    public void setKeyUsage(KeyUsage value)
    {
        myKeyUsage = value;
    }
    
   /**
    * Sets the locality in the subscriber part of the DN
    *@param value the locality
    */
    
    public void setLocality(String value)
    {
        if(value != null)
            myCtx.put("LocalityName" + theDotValue, value);
    } 
    
   /**
    * Sets the organization in the subscriber part of the DN
    *@param value the organization
    */
    
    public void setOrganization(String value)
    {
        if(value != null)
            myCtx.put("OrganisationName" + theDotValue, value);
    } 
    
   /**
    * Sets the organizational unit in the subscriber part of the DN
    *@param value the organizational unit
    */
    
    public void setOrganizationUnit(String value)
    {
        if(value != null)
            myCtx.put("OrganisationalUnit" + theDotValue, 
                      value);
    }
    
    
/**
 * <p>
 * Sets the public key. It will also nullify any key previously set
 * with a call to setPublicKey(byte[] anEncodedKey)
 *</p>
 *@param key A Java PublicKey object representing the public key to report to the CA
 */
    public void setPublicKey(PublicKey key)
    {
        myKeyEncoded = null;
        myKey = key;
    }
    
 	
 	/**
	 * <p>
	 * This signature allows to pass an encoded key to the CA. The SDK will
	 * not try beforehand to decode the key. It will also nullify any key previously
	 * set with a call to setPublicKey(PublicKey).
	 * </p> 
	 * <p>
	 * Most users should use
	 * the {@link #setPublicKey(PublicKey) setPublicKey(PublicKey)} method.
	 * </p>
	 *@param encodedKey the encoded public key
	 */
  public void setPublicKey(byte[] encodedKey)
	{
	  myKey = null;
	  myKeyEncoded = encodedKey;
	}

 
 
    /**
    * Sets the state or province in the subscriber part of the DN
    *@param value the state or province
    */
    
    public void setStateOrProvince(String value)
    {
        if(value != null)
            myCtx.put("StateOrProvinceName" + theDotValue, value);
    }
    
   /**
    * Sets the subjects street address in the subscriber part of the DN
    *@param value the street address
    */
    
    public void setStreetAddress(String value)
    {
        if(value != null)
            myCtx.put("StreetAddress" + theDotValue, value);
    } 
    
    
    /**
     * Sets the surname in the subscriber part of the DN
     *@param value the surname
     */
    
    public void setSurname(String value)
    {
        if(value != null)
            myCtx.put("SurName" + theDotValue, value);
    } 
    
    /**
     * Sets the serial number in the subscriber part of the DN
     *@param value the serial number
     */
     
    public void setSubjectSerialNumber(String value)
    {
        if(value != null)
            myCtx.put("SerialNumber" + theDotValue, value);
    } 
    
   /**
    * Sets a telephone number in the subscriber part of the DN
    *@param value the telephone number
    */
    
    public void setTelephoneNumber(String value)
    {
        if(value != null)
            myCtx.put("TelephoneNumber" + theDotValue, value);
    }
    
    /**
     * Sets the title in the subscriber part of the DN
     *@param value the title
     */
    
    public void setTitle(String value)
    {
        if(value != null)
            myCtx.put("Title" + theDotValue, value);
    }
    
    /**
     * Sets the unique identifier in the DN
     *@param value the unique identifier
     */
    
    public void setUniqueIdentifier(String value)
    {
        if(value != null)
            myCtx.put("UniqueIdentifier" + theDotValue, value);
    }
    
    
    /**
     * This method is used by the SDK only. Don't call it directly.
     *@param isEncOnUserKey
     */
    
    protected CertContext toCertContext(boolean isEncOnUserKey) throws RequestException
    {
        if(myKey != null || myKeyEncoded != null)
        {
            if (myKeyUsage != null)
            {
                //Merge keyUsage to the Ctx
                myCtx.merge(myKeyUsage.getAsContext());
            }

            if (myKeyEncoded != null)
            	myCtx.put("PublicKeyInfo.value", myKeyEncoded);
            else
            	myCtx.put("PublicKeyInfo.value", myKey.getEncoded());
        }
        return myCtx;
    } 
}
