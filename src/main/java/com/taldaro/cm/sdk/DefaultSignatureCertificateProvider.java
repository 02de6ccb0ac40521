package com.taldaro.cm.sdk;

import com.id2tech.security.interfaces.KeySession;
import com.id2tech.security.provider.ID2;
import com.id2tech.security.store.Pkcs11KeyEntry;
import com.id2tech.security.store.Pkcs11KeyStore;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Default implementation of SignatureCertificateProvider. Extends
 * AbstractSignatureCertificateProvider, implements its abstract methods on
 * top of a shared PKCS#11 key store, and acts as its own (single)
 * <CODE>KeySession</CODE>.
 * 
 * @see AbstractSignatureCertificateProvider
 * @see KeySession
 */
public class DefaultSignatureCertificateProvider
	extends AbstractSignatureCertificateProvider
	implements KeySession {

	/** Current certificate, with corresponding key */
	protected PrivateKey myPrivateKey;

	/**
	 * A reference to the <CODE>X509Certificate</CODE> passed in
	 * <CODE>login</CODE>.
	 */
	protected X509Certificate myCertificate;

	/**
	 * A <CODE>Vector</CODE> of current session objects. Since this class
	 * implements <CODE>KeySession</CODE>, the <CODE>Vector</CODE> contains
	 * one element: this.
	 */
	protected Vector mySessions;

	/**
	 * The PKCS#11 keystore used internally, shared between all instances of
	 * this class.
	 */
	protected static KeyStore myKeyStore;

	/** When <CODE>login</CODE> fails, <CODE>myErrorMsg</CODE> describes the
	 * error. */
	protected String myErrorMsg;


	/**
	 * The constructor. Loads the shared PKCS#11 keystore if it is not already
	 * loaded.
	 */
	public DefaultSignatureCertificateProvider() throws IOException {
		// Load/create the keystore:
		getKeyStore();
	} // End of constructor


	/**
	 * An implementation of the abstract method [see SDK manual for
	 * description]. 
	 */
	public Vector getAllSessions() {
		// The Vector is created on the first call and then reused, so every call returns the same
		// list, holding only this instance.
		if (null == mySessions) {
			mySessions = new Vector(1);
			mySessions.addElement(this); // Since this implements
			// KeySession
		}
		return mySessions;
	} // End of getAllSessions()



	/**
	 * An implementation of the abstract method [see SDK manual for
	 * description]. Returns the certificate set in <CODE>login</CODE>.
	 */
	public X509Certificate getCertificate() {
		return myCertificate;
	}


	/**
	 * An implementation of the abstract method [see SDK manual for description].
	 * Returns the private key set in <CODE>login</CODE>.
	 */
	public PrivateKey getKey() {
		return myPrivateKey;
	}


	/**
	 * Help method that loads (if not already loaded) the PKCS#11
	 * keystore. Synchronized since this is accessed from several classes in many
	 * threads.
	 */
	protected synchronized static KeyStore getKeyStore() throws IOException {
		// Load/create the keystore:
		if (null == myKeyStore) {
			try {
				// Make sure the com.id2tech.security.provider.ID2 is loaded:
				if (null == Security.getProvider("iD2")) {
					// KeyStore.getInstance finds the "PKCS11" type through the installed
					// providers, so ID2 is registered first; a provider already installed as "iD2"
					// is left as it is.
					Security.addProvider(new ID2());
				}
				// Obtain store:
				myKeyStore = KeyStore.getInstance("PKCS11");
				// A null stream and null password initialize the store without reading any stored
				// data.
				myKeyStore.load(null, null);
			} catch (Exception e) {
				// An IOException from load is passed on as it is; any other failure, such as an
				// unknown store type, is wrapped, so callers only handle IOException.
				if (e instanceof IOException) {
					throw (IOException) e;
				}
				throw new IOException(
					"Failed to create PKCS#11 key store: " + e.toString());
			}
		}
		return myKeyStore;
	}


	/**
	 * An implementation of the abstract method [see SDK manual for description].
	 * Returns false only if the certificate's key entry belongs to a session
	 * with a PIN pad.
	 */
	public boolean isPinRequired(X509Certificate cert) {
		// A PIN counts as required unless the key entry is found and its session has a PIN pad, so
		// an unknown certificate gives true.
		boolean result = true;
		// Look up the key entry of the certificate through the static
		// getKeyEntry of the Pkcs11KeyStore class:
		Pkcs11KeyEntry entry = Pkcs11KeyStore.getKeyEntry(cert);
		if (entry != null) {
			result = !entry.getSession().hasPinPad();
		}
		return result;
	}

	/**
	 * Returns null, not an empty array, when there are no key entries or the store throws. Reads
	 * the shared store that the constructor loaded.
	 */
	public X509Certificate[] listCertificates() {
		X509Certificate[] result = null;
		try {
			Enumeration names = myKeyStore.aliases();
			if (null != names) {
				Vector certs = new Vector();
				while (names.hasMoreElements()) {
					// Only certificates of key entries are listed
					String alias = (String) names.nextElement();
					// Certificate-only entries are skipped; only aliases holding a key are listed.
					if (myKeyStore.isKeyEntry(alias)) {
						certs.addElement(myKeyStore.getCertificate(alias));
					}
				}
				if (0 < certs.size()) {
					result = new X509Certificate[certs.size()];
					certs.copyInto(result);
				}
			}
		} catch (KeyStoreException e) {
		}
		return result;
	}
	/**
	 * An implementation of the abstract method [see SDK manual for
	 * description]. Sets myCertificate and myPrivateKey according to cert,
	 * using the key obtained from the keystore with the given PIN.
	 */
	public synchronized int login(X509Certificate cert, String pin) {
		// Check the arguments:
		if (null == cert) {
			// The arguments are checked before logout, so a call with a null argument keeps the
			// current certificate and key.
			myErrorMsg = "The certificate argument equals null.";
			return CERTIFICATE_MISSING;
		}
		if (null == pin) {
			myErrorMsg = "The PIN equals null.";
			return BAD_PIN;
		}
		// Log out (if there is a current session):
		this.logout();
		// The fields are set only after getKey returns, so every failure below leaves both of them
		// null after the logout above.
		try {
			// Find alias of the passed certificate:
			String alias = myKeyStore.getCertificateAlias(cert);
			if (null == alias) {
				myErrorMsg =
					"Could not find the the certificate with serial number "
						+ cert.getSerialNumber()
						+ " in the keystore.";
				return CERTIFICATE_MISSING;
			}
			// A wrong PIN shows up as UnrecoverableKeyException and maps to BAD_PIN; other store
			// errors map to GENERAL_FAILURE.
			PrivateKey key =
			(PrivateKey) myKeyStore.getKey(
				alias,
				pin.toCharArray());

			this.myCertificate = cert;
			this.myPrivateKey = key;
			return SUCCESS;
		
		} catch (KeyStoreException e) {
			myErrorMsg =
				"Exception "
					+ e.getClass()
					+ " was thrown with the message: "
					+ e.toString();
			return GENERAL_FAILURE;
		} catch (NoSuchAlgorithmException e) {
			myErrorMsg =
				"Exception "
					+ e.getClass()
					+ " was thrown with the message: "
					+ e.toString();
			return GENERAL_FAILURE;
		} catch (UnrecoverableKeyException e) {
			myErrorMsg =
				"Exception "
					+ e.getClass()
					+ " was thrown with the message: "
					+ e.toString();
			return BAD_PIN;
		}

	} // End of login(X509Certificate, String)


	/**
	 * An implementation of the abstract method [see API description for
	 * description]. Resets <CODE>myPrivateKey</CODE> and
	 * <CODE>myCertificate</CODE> to <CODE>null</CODE>.
	 */
	public void logout() {
		myCertificate = null;
		myPrivateKey = null;
	}

} // End of class DefaultSignatureCertificateProvider
