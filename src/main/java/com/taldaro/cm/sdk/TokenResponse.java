package com.taldaro.cm.sdk;

import java.security.cert.Certificate;

/**
 *<p>
 * The <code>TokenResponse</code> is returned by the {@code execute} method in
 * the {@link com.taldaro.cm.sdk.TokenRequestBase TokenRequestBase} class. It contains responses from a token request,
 * including a list of {@link com.taldaro.cm.sdk.TokenResponseData TokenResponseData} objects which contain
 * information relevant to the request.
 *</p>
 *@see TokenResponseData
 */

public class TokenResponse extends Response {

    private String myCardSerialNumber = null;
    private Certificate[] myCaChainCerts = null;
    private PinCodes myPinCodes = null;
    private PinCodes myReferencedPinCodes = null;
    private TokenResponseData[] myResponseData = null;

    /**
     * The constructor for this object is only accessible from other classes
     * in this package.
     */
    protected TokenResponse()
    {
        super();
    }
    
    /**
     * Returns the CA chain of this response.
     *@return the CA chain of the response
     */

    public Certificate[] getCaChainCertificates()
    {
        return myCaChainCerts;
    }
    
    /**
     * Returns the serial number of the card.
     *@return the serial number of the card
     */
    
    public String getCardSerialNumber()
    {
        return myCardSerialNumber;
	}
    
   /**
    * Returns the <code>PinCodes</code> of this response. The <code>PinCodes</code> are the pin codes associated with 
    * this token.
    *@return the Pin codes of this response
    *@see PinCodes
    */

    public PinCodes getPinCodes()
    {
        return myPinCodes;
    }
    
    public PinCodes getReferencedPinCodes()
    {
        return myReferencedPinCodes;
    }

    /**
     *Returns an array with all <code>TokenResponseData</code> objects.
     *@return array of TokenResponseData, one element for each request data
     */
    
    public TokenResponseData[] getResponseData()
    {
        return myResponseData;
    }

    /**
     * This method sets the CA Chain Certificates of the server response.
     * 
     *@param certs An array with Certificate objects
     */
    protected void setCaChainCertificates(Certificate[] certs)
    {
        myCaChainCerts = certs;
    }

    protected void setCardSerialNumber(String value)
    {
        myCardSerialNumber = value;
    }

    protected void setPinCodes(PinCodes pinCodes)
    {
    	myPinCodes = pinCodes;
    }
    
    protected void setReferencedPinCodes(PinCodes pinCodes)
    {
    	myReferencedPinCodes = pinCodes;
    }


    /**
     * This method is used by the SDK only. Don't call it directly.
     */
    protected void setResponseData(TokenResponseData[] data)
    {
        myResponseData = data;
    }

    /**
     * Returns the string representation of this response.
     *@return a String object representing the response
     */
    public String toString()
    {
        int index = 0;
        StringBuffer strBuf = new StringBuffer();
        
        strBuf.append(super.toString());
        if(myCardSerialNumber != null)
        {
            strBuf.append("Card Serial Number: " + myCardSerialNumber + "\n");
        }
        if  (myPinCodes != null)
        {
        	strBuf.append("The pin codes: " + myPinCodes + "\n");
        }        
        if  (myReferencedPinCodes != null)
        {
        	strBuf.append("The referenced pin codes: " + myReferencedPinCodes + "\n");
        }
        if (myCaChainCerts == null)
        {
            strBuf.append("\nCA chain: " + null + "\n");
        }
        else
        {
            strBuf.append("\nCA chain:\n");
            for(index = 0; index < myCaChainCerts.length; index++)
            {
                if(myCaChainCerts[index] != null)
                {
                    strBuf.append("\n" + myCaChainCerts[index]);
                }
            }
        }
        if (myResponseData != null)
        {
            strBuf.append("\nToken response data: \n");
            for(index = 0; index < myResponseData.length; index++)
            {
                if(myResponseData[index] != null)
                {
                    strBuf.append("\n" + myResponseData[index]);
                }
            }
        }

        return strBuf.toString();
    }
}
