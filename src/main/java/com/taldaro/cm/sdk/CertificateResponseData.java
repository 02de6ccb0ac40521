package com.taldaro.cm.sdk;

import java.security.cert.Certificate;

/**
 * Response data holding the card serial number, the pin codes and the
 * certificate(s) that have been created.
 */
public class CertificateResponseData {
	
	/**
	 * The card serial number. The card serial number is the common
	 * identifier for a smart card.
	 */
	String myCardSerialNumber;
	
	/**
	 * The pin code to be used with the created certificate(s).
	 */
	PinCodes myPinCodes;
	
	/**
	 * The referenced pin code to be used with the created certificate(s).
	 */
	PinCodes myReferencedPinCodes;
	
	/**
	 * The certificate(s) that has been created.
	 */
	Certificate[] myCerts;
	
	/**
	 * The CA chain certificate(s).
	 */
	Certificate[] myCaChainCerts;
	
	/**
	 * Returns the CA chain certificates of the certificate(s) obtained by
	 * {@link #getCertificates}, or null.
	 * 
	 * @return the CA chain certificates, or null.
	 */
	public Certificate[] getCaChainCertificates() { return myCaChainCerts; }
	
	/**
	 * Returns the card serial number. The card serial number is the
	 * common identifier for a smart card.
	 * 
	 * @return The card serial number or null, if none is set.
	 */
	public String getCardSerialNumber() { return myCardSerialNumber; }
	
	/**
	 * Returns the certificate(s) that has been created.
	 * 
	 * @return An array containing the created certificates, or null.
	 */
	public Certificate[] getCertificates() { return myCerts; }
	
	/**
	 * Returns the pin code that is associated with created
	 * certificate(s).
	 * 
	 * @return The pin code associated with created certificate(s) or null, if
	 *         none is set.
	 */
	public PinCodes getPinCodes() { return myPinCodes; }
	
	/**
	 * Returns the referenced pin code that is associated with created
	 * certificate(s).
	 * 
	 * @return The referenced pin code associated with created certificate(s) or
	 *         null, if none is set.
	 */
	public PinCodes getReferencedPinCodes() { return myReferencedPinCodes; }
	
	/**
	 * Returns a string representation of this <code>CertificateResponseData</code>.
	 * 
	 * @return A string representation of this
	 *         <code>CertificateResponseData</code>.
	 */
	public String toString() {
		StringBuffer s = new StringBuffer();

		s.append("Card Serial Number: " + myCardSerialNumber + "\n");
		s.append("The pin codes: " + myPinCodes + "\n");
		if (myReferencedPinCodes != null)
			s.append("The referenced pin codes: " + myReferencedPinCodes + "\n");
		
		if (myCerts == null)
			s.append("The created certificates: " + myCerts + "\n");
		else {
			s.append("The created certificate(s):\n");
			for (int i = 0; i < myCerts.length; i++)
				if (myCerts[i] != null)
					s.append("\n" + myCerts[i]);
		}
		return s.toString();
	}
}
