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
 * SSL certificate provider that reads the certificates and private keys
 * used for SSL client authentication from a PKCS#11 key store.
 * It also detects if a pin code is needed to access a certificate.
 */
public class DefaultSSLCertificateProvider
	extends AbstractSSLCertificateProvider 
	implements KeySession {
	protected PrivateKey myPrivateKey;
	protected X509Certificate myCertificate;
	protected Vector mySessions;

	/**
	 * Shared by every instance and created only once, so all providers see the same loaded PKCS#11
	 * store.
	 */
	protected static KeyStore myKeyStore;
	
	protected String myErrorMsg;

	
	/**
	 * Creates this object.
	 * Causes the function getKeyStore to be called.
	 * @throws IOException if an error occurs.
	 * @see #getKeyStore
	 */
	public DefaultSSLCertificateProvider() 
			throws IOException	{
		super();
		getKeyStore();
	}

	/**
	 * Returns all sessions. With this exact SSLCertProvider, just this session is returned in a Vector.
	 * @return a Vector with KeySession objects. 
	 */	
	public Vector getAllSessions() {
		// Created on first call and then reused, so callers always get the same one-element Vector
		// holding this session.
		if (null == mySessions) {
			mySessions = new Vector(1);
			mySessions.addElement(this);
		}
		return mySessions;
	}

	/**
	 * Returns the certificate associated with this session, or null if not logged in.
	 * @return The certificate associated with this session, or null if not logged in.
	 */	
	public X509Certificate getCertificate() {
		return myCertificate;
	}

	/**
	 * Returns the private key associated with this session, or null if not logged in.
	 * @return The private key associated with this session, or null if not logged in.
	 */
	public PrivateKey getKey() 	{
		return myPrivateKey;
	}
	
	/**
	 * Returns the PKCS#11 key store, creating and loading it on first use.
	 * @return The PKCS#11 key store.
	 * @throws IOException if the PKCS#11 keystore could not be created.
	 */
	protected static synchronized KeyStore getKeyStore() 
			throws IOException {
		if (null == myKeyStore) {
			try {
				// Registers the iD2 provider only when it is absent, so repeated first-time loads
				// do not add it twice.
				if (null == Security.getProvider("iD2")) {
					Security.addProvider(new ID2());
				}
				myKeyStore = KeyStore.getInstance("PKCS11");
				// With no stream and no password, the store reads its entries from the provider
				// itself.
				myKeyStore.load(null, null);
			}
			catch (Exception e) {
				// Any IOException is passed on unchanged; every other failure is wrapped so
				// callers only ever handle IOException.
				if (e instanceof IOException) {
					throw (IOException) e;
				}
				throw new IOException("Failed to create PKCS#11 key store: " + e.toString());
			}
		}
		return myKeyStore;
	}

	/**
	 * Checks whether a PIN is needed to access the private key associated with <code>theCertificate</code>.
	 * @param theCertificate a certificate whose need for PIN is to be tested
	 * @return <code>true</code> if PIN needed, <code>false</code> otherwise.
	 */
	public boolean isPinRequired(X509Certificate theCertificate) {
		// Defaults to needing a PIN. Only a known key entry whose session has a PIN pad clears it,
		// so an unknown certificate still asks for a PIN.
		boolean pinRequired = true;
		Pkcs11KeyEntry keyEntry = Pkcs11KeyStore.getKeyEntry(theCertificate);
		if (keyEntry != null && keyEntry.getSession().hasPinPad()) {
			pinRequired = false;
		}
		return pinRequired;
	}

	/**
	 * Returns the certificates of the key entries in the key store, or null if no such certificate exists.
	 * @return The certificates of the key entries, or null if no such certificate exists.
	 */
	public X509Certificate[] listCertificates() {
		try {
			Enumeration aliases = myKeyStore.aliases();
			// Both a null enumeration and a store with no key entries give null, never an empty
			// array.
			if (null == aliases) {
				return null;
			}
			Vector vector = new Vector();
			while (aliases.hasMoreElements()) {
				String alias = (String) aliases.nextElement();
				// Only key entries are listed; certificate-only entries have no private key to log
				// in with.
				if (myKeyStore.isKeyEntry(alias)) {
					vector.addElement(myKeyStore.getCertificate(alias));
				}
			}
			if (0 == vector.size()) {
				return null;
			}
			X509Certificate[] sslCertificates = new X509Certificate[vector.size()];
			vector.copyInto(sslCertificates);
			return sslCertificates;
		}
		catch (KeyStoreException ke) {
			// Just return null
		}
		return null;
	}

	/**
	 * Accesses the certificate and private key. Associates certificate and private key with this session.
	 * @param theCertificate certificate to access. May be null
	 * @param thePin pin code to be associated with the certificate to access. The pin code may be null.
	 * @return		0					: no problem with accessing the key
	 *				BAD_PIN				: an invalid pin has been entered
	 *				CERTIFICATE_MISSING	: no certificate has been specified or found
	 *				GENERAL_FAILURE		: the accessing failed for an other reason
	 */
	public synchronized int login(X509Certificate theCertificate, String thePin) {
		if (null == theCertificate) {
			myErrorMsg = "The certificate argument equals null.";
			return CERTIFICATE_MISSING;
		}
		// A null PIN is accepted only for keys behind a PIN pad.
		if (null == thePin && isPinRequired(theCertificate)) {
			myErrorMsg = "The PIN equals null.";
			return BAD_PIN;
		}
		// The early returns above keep any earlier login. From here on, any failure leaves the
		// session logged out.
		logout();
		int result = SUCCESS;
		try {
			String alias;
			alias = myKeyStore.getCertificateAlias(theCertificate);
			if (null == alias) {
				myErrorMsg = "Could not find the the certificate with serial number " + theCertificate.getSerialNumber() + " in the keystore.";
				return CERTIFICATE_MISSING;				
			}
			PrivateKey aPrivateKey = (PrivateKey) myKeyStore.getKey(alias, (null == thePin) ? null : thePin.toCharArray());
			// Set only after getKey returns, so an exception leaves both fields null.
			myCertificate = theCertificate;
			myPrivateKey = aPrivateKey;
		}
		catch (KeyStoreException e) {
			myErrorMsg = "Exception " + e.getClass() + " was thrown with the message: " + e.toString();
			result = GENERAL_FAILURE;
		}
		catch (NoSuchAlgorithmException e) {
			myErrorMsg = "Exception " + e.getClass() + " was thrown with the message: " + e.toString();
			result = GENERAL_FAILURE;
		}
		catch (UnrecoverableKeyException e) {
			myErrorMsg = "Exception " + e.getClass() + " was thrown with the message: " + e.toString();
			result = BAD_PIN;
		}
		return result;
	}

	/**
	 * Erases the certificate and private key associated with this session.
	 */
	public void logout() {
		myCertificate = null;
		myPrivateKey  = null;
	}
	
}
