/*
 * Defines the abstract base for requests that are built, optionally signed, sent over a connector
 * and decoded into a response. A subclass supplies the request class and method to the
 * constructor, fills the request context in buildRequestContext, and decodes the reply in
 * setResponseContext or createResponse. The send and executeInternal methods run the same
 * pipeline: check the connection, cache the request manager, build, sign, submit under a lock on
 * the manager, then hand the response context to the subclass. The connector, toolkit, signer and
 * cached request manager are instance state set through the setters and shared by every send on
 * this object.
 */
package com.taldaro.cm.sdk;

import com.id2tech.cm.request.core.RequestContext;
import com.id2tech.cm.request.core.RequestContextPacker;
import com.id2tech.cm.request.core.RequestManager;
import com.id2tech.cm.request.core.ResponseContext;
import com.id2tech.cm.request.core.SerializationException;
import com.id2tech.security.pkcs7.Pkcs7Exception;
import com.id2tech.security.util.AsnException;
import com.taldaro.cm.sdk.impl.ConnectorImpl;
import com.taldaro.cm.sdk.impl.RequestSignerImpl;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * Base class for all CMAPI requests. (abstract)
 * <br>
 * @see com.taldaro.cm.sdk.ReinstateRequest
 * @see com.taldaro.cm.sdk.RevocationRequest
 * @see com.taldaro.cm.sdk.TokenRequest
 * @see com.taldaro.cm.sdk.PublicationRequest
 */
abstract public class Request
{
	//	*************************************************************************
	//							PROTECTED ATTRIBUTES
	//	*************************************************************************

	/**
	 * The connector holds the session to the cm.
	 */
	protected ConnectorImpl myConnector;

	/**
	 * The toolkit is the root of all CMSDK components.
	 * It gives access to the environment and it is used to obtain exclusive access to all toolkit components.
	 */
	protected Toolkit myToolkit;

	/**
	 * The request context is the communication block used to represent a request.
	 */
	protected RequestContext myContext;

	/**
	 * Holds the signing data used in the request signature process
	 */
	protected RequestSignerImpl mySigner;

	/**
	 * The request manager handles sending of requests over an open connection.
	 */
	protected RequestManager reqMgr;

	/**
	 * The request class.
	 */
	protected String myRequestClass;

	/**
	 * The request method.
	 */
	protected String myRequestMethod;

	//	*************************************************************************
	//							PROTECTED CONSTRUCTORS
	//	*************************************************************************

	/**
	 * Creates a Request object.
	 * <br>
	 * @param requestClass		The class for the request
	 * @param requestMethod		The method of the request
	 */
	protected Request (String requestClass, String requestMethod)
	{
		// The class and method strings are kept and also used to seed a fresh RequestContext, so
		// every instance starts with an empty context that buildRequestContext later fills and
		// sign packs.
		myRequestClass = requestClass;
		myRequestMethod = requestMethod;
		myContext = new RequestContext(myRequestClass, myRequestMethod);
	}

	//	*************************************************************************
	//					Abstract PROTECTED METHODS
	//	*************************************************************************

	/*Builds the request in the request context*/
	abstract protected void buildRequestContext() throws RequestException;

	/*Creates the response object*/
	abstract protected Response createResponse(ResponseContext inResponseContext) throws RequestException;

	/*this method is where the entire process is done for each request*/
	protected Response executeInternal() throws RequestException, SignException, ConnectException
	{
		// Runs the same pipeline as send but treats signing as optional and returns the subclass's
		// response object instead of storing it through setResponseContext.
		RequestContext myRequestContext = null;
		Response myResponse = null;
		// myToolkit is assigned only by setConnector with a non-null connector, so that call must
		// come before this method, send or sign, each of which writes a trace through it as its
		// first step.
		myToolkit.getEnvironment().write(Thread.currentThread() + " Entering " + getClass().getName() + ".send().", null, Environment.NORMAL_TRACE);

		try
		{
			// A null connector fails with an unchecked NullPointerException, which none of the
			// catch clauses below intercept.
			if (myConnector != null)
			{
				// The connected check and the lazy fetch of the request manager happen under the
				// connector's lock so they see one consistent connector state.
				synchronized (myConnector)
				{
					if (myConnector.isConnected() == false)
					{
						myToolkit.getEnvironment().write(Thread.currentThread() + " Error! Not connected in. " + getClass().getName() + ".send().", null, Environment.NORMAL_TRACE);
						throw new ConnectException("Not connected");
					}

					// The request manager is fetched once and cached in reqMgr; later calls on
					// this object reuse it without asking the connector again.
					if (reqMgr == null)
					{
						reqMgr = myConnector.getRequestManager();
					}
				}
			}
			else
			{
				myToolkit.getEnvironment().write(Thread.currentThread() + " Error! Connector is null in " + getClass().getName() + ".send().", null, Environment.NORMAL_TRACE);
				throw new NullPointerException("Connector is null");
			}
			myToolkit.getEnvironment().write(Thread.currentThread() + " Building request in " + getClass().getName() + ".send().", null, Environment.FULL_TRACE);
			// Building must come before signing, because sign packs myContext as it stands when it
			// is called.
			buildRequestContext();
			myToolkit.getEnvironment().write(Thread.currentThread() + " Request successfully built in " + getClass().getName() + ".send().", null, Environment.FULL_TRACE);
			myToolkit.getEnvironment().write(Thread.currentThread() + " Signing request in " + getClass().getName() + ".send().", null, Environment.FULL_TRACE);
			ResponseContext responseContext = null;

			// With a signer, the signed packer's context is sent; with no signer, the unsigned
			// myContext goes out as is, which is the main difference from send.
			myRequestContext = (mySigner != null) ? sign().getRequestContext() : myContext;

			myToolkit.getEnvironment().write(Thread.currentThread() + " Request successfully signed in " + getClass().getName() + ".send().", null, Environment.FULL_TRACE);

			// Locking the request manager makes submits that share this manager object run one at
			// a time, and keeps the trace of the sent and received contexts next to its own
			// exchange.
			synchronized(reqMgr)
			{
				responseContext = reqMgr.submitRequest(myRequestContext);
				myToolkit.getEnvironment().write(Thread.currentThread() + " Following was sent to CCM from " + getClass().getName() + ".send():", myRequestContext);
				myToolkit.getEnvironment().write(Thread.currentThread() + " Following was recieved from CCM in " + getClass().getName() + ".send():\r\n", responseContext);
				// The tag and error code are read straight from the submitted reply, so
				// submitRequest is expected to return a non-null response context.
				myToolkit.getEnvironment().write(Thread.currentThread() + " " + getClass().getName() + ".send(): Response tag is: " + responseContext.getTag(), null, Environment.NORMAL_TRACE);
				myToolkit.getEnvironment().write(Thread.currentThread() + " " + getClass().getName() + ".send(): Response code is: " + responseContext.getErrorCode(), null, Environment.NORMAL_TRACE);
			}

			// The subclass turns the raw response context into its typed Response, and that object
			// is the method's result.
			myResponse = createResponse(responseContext);
			myToolkit.getEnvironment().write(Thread.currentThread() + " Leaving " + getClass().getName() + ".send().", null, Environment.NORMAL_TRACE);
			return myResponse;
		}
		catch (AsnException e1)
		{
			myToolkit.getEnvironment().write(Thread.currentThread() + " Error! Exception caught in " + getClass().getName() + ".send(). Message is : " + e1.getMessage(), null, Environment.NORMAL_TRACE);
			throw new SignException(e1.getMessage());
		}
		catch (IOException e2)
		{
			myToolkit.getEnvironment().write(Thread.currentThread() + " Error! Exception caught in " + getClass().getName() + ".send(). Message is : " + e2.getMessage(), null, Environment.NORMAL_TRACE);
			throw new SignException(e2.getMessage());
		}
		catch (SignException e3)
		{
			myToolkit.getEnvironment().write(Thread.currentThread() + " Error! Exception caught in " + getClass().getName() + ".send(). Message is : " + e3.getMessage(), null, Environment.NORMAL_TRACE);
			throw new SignException(e3.getMessage());
		}
	}

	/***
	 * @returns the current connector
	 */
	protected Connector getConnector ()
	{
		return myConnector;
	}

	/***
	 * @returns the current request signer
	 */
	protected RequestSigner getRequestSigner()
	{
		return mySigner;
	}

	/***
	 * @returns the current signer
	 */
	protected Signer getSigner()
	{
		return mySigner;
	}

	/**
	 * Sends the request over the connection to the CM.
	 * All requests follow the same basic behavior. They build, sign, and send the request
	 * as well as decode the response.
	 * @exception ConnectException	Is thrown if no connection is found or an error occurs during connection.
	 * @exception SignException		Is thrown if a signing error occurs.
	 * @exception RequestException	Is thrown if a request ciritical error occurs during the process of processing a request.
	 * @see RequestSigner
	 */
	public void send() throws RequestException, SignException, ConnectException
	{
		myToolkit.getEnvironment().write(Thread.currentThread() + " Entering " + getClass().getName() + ".send().", null, Environment.NORMAL_TRACE);
		// Unlike executeInternal, this path always signs, so a missing signer ends in the
		// NullPointerException thrown by sign.
		RequestContextPacker signedRequest = null;
		try
		{
			if (myConnector != null)
			{
				// Same connection check and one-time request manager caching as in
				// executeInternal, taken under the connector's lock.
				synchronized (myConnector)
				{
					if (myConnector.isConnected() == false)
					{
						myToolkit.getEnvironment().write(Thread.currentThread() + " Error! Not connected in. " + getClass().getName() + ".send().", null, Environment.NORMAL_TRACE);
						throw new ConnectException("Not connected");
					}

					if (reqMgr == null)
					{
						reqMgr = myConnector.getRequestManager();
					}
				}
			}
			else
			{
				myToolkit.getEnvironment().write(Thread.currentThread() + " Error! Connector is null in " + getClass().getName() + ".send().", null, Environment.NORMAL_TRACE);
				throw new NullPointerException("Connector is null");
			}
			myToolkit.getEnvironment().write(Thread.currentThread() + " Building request in " + getClass().getName() + ".send().", null, Environment.FULL_TRACE);
			buildRequestContext();
			myToolkit.getEnvironment().write(Thread.currentThread() + " Request successfully built in " + getClass().getName() + ".send().", null, Environment.FULL_TRACE);
			myToolkit.getEnvironment().write(Thread.currentThread() + " Signing request in " + getClass().getName() + ".send().", null, Environment.FULL_TRACE);
			signedRequest = sign();
			myToolkit.getEnvironment().write(Thread.currentThread() + " Request successfully signed in " + getClass().getName() + ".send().", null, Environment.FULL_TRACE);


			ResponseContext responseContext = null;

			synchronized(reqMgr)
			{
				// The packer's context, with the signer added, is what goes to the server and what
				// is traced on the next line.
				responseContext = reqMgr.submitRequest(signedRequest.getRequestContext());
				myToolkit.getEnvironment().write(Thread.currentThread() + " Following was sent to CCM from " + getClass().getName() + ".send():", signedRequest.getRequestContext());
				myToolkit.getEnvironment().write(Thread.currentThread() + " Following was recieved from CCM in " + getClass().getName() + ".send():\r\n", responseContext);
				myToolkit.getEnvironment().write(Thread.currentThread() + " " + getClass().getName() + ".send(): Response tag is: " + responseContext.getTag(), null, Environment.NORMAL_TRACE);
				myToolkit.getEnvironment().write(Thread.currentThread() + " " + getClass().getName() + ".send(): Response code is: " + responseContext.getErrorCode(), null, Environment.NORMAL_TRACE);
			}
			// The reply is not returned; the subclass decodes it and keeps the result in its own
			// state for the caller to read afterwards.
			setResponseContext(responseContext);
			myToolkit.getEnvironment().write(Thread.currentThread() + " Leaving " + getClass().getName() + ".send().", null, Environment.NORMAL_TRACE);
		}
		catch (AsnException e1)
		{
			myToolkit.getEnvironment().write(Thread.currentThread() + " Error! Exception caught in " + getClass().getName() + ".send(). Message is : " + e1.getMessage(), null, Environment.NORMAL_TRACE);
			throw new SignException(e1.getMessage());
		}
		catch (IOException e2)
		{
			myToolkit.getEnvironment().write(Thread.currentThread() + " Error! Exception caught in " + getClass().getName() + ".send(). Message is : " + e2.getMessage(), null, Environment.NORMAL_TRACE);
			throw new SignException(e2.getMessage());
		}
		catch (SignException e3)
		{
			myToolkit.getEnvironment().write(Thread.currentThread() + " Error! Exception caught in " + getClass().getName() + ".send(). Message is : " + e3.getMessage(), null, Environment.NORMAL_TRACE);
			throw new SignException(e3.getMessage());
		}
	}

	/***
	 * Sets the current connector, this defines who's environment and CCM this request will be sent to.
	 */
	public void setConnector (Connector connector)
	{
		// A null connector clears only myConnector; myToolkit keeps whatever value it already had.
		if (connector == null)
		{
			myConnector = null;
			return;
		}
		try
		{
			// Only ConnectorImpl is accepted, because the pipeline calls isConnected,
			// getRequestManager and getOfficerCertificate on that type; any other Connector
			// becomes an IllegalArgumentException.
			myConnector = (ConnectorImpl) connector;
			myToolkit = connector.getToolkit();
		}
		catch (ClassCastException e)
		{
			throw new IllegalArgumentException ("The argument is not a valid Connector object");
		}
	}

	/***
	 * Sets the current request signer, this also defines who's environment and keystore are used by this request.
	 */
	public void setRequestSigner (RequestSigner requestSigner)
	{
		// Null clears the signer, which makes executeInternal send unsigned and makes send and
		// sign fail.
		if (requestSigner == null)
		{
			mySigner = null;
			return;
		}
		try
		{
			// This setter and setSigner store into the same mySigner field, so whichever is called
			// last wins, and both getters return that one object.
			mySigner = (RequestSignerImpl)requestSigner;
		}
		catch (ClassCastException e)
		{
			throw new IllegalArgumentException ("The argument is not a valid RequestSigner object");
		}
	}

	/*Sets the response context and decodes it in the particular response subclass*/
	abstract protected void setResponseContext(ResponseContext inResponseContext)throws RequestException;

	/***
	 * Sets the current Signer, this also defines who's environment and keystore are used by this request.
	 */
	public void setSigner (Signer requestSigner)
	{
		// Accepts the broader Signer type but still requires a RequestSignerImpl, the same class
		// setRequestSigner expects.
		if (requestSigner == null)
		{
			mySigner = null;
			return;
		}
		try
		{
			mySigner = (RequestSignerImpl)requestSigner;
		}
		catch (ClassCastException e)
		{
			throw new IllegalArgumentException ("The argument is not a valid Signer object");
		}
	}

	/**
	 * Produces a packer over myContext with the officer's signing key and certificate added,
	 * turning each checked failure into SignException.
	 */
	protected RequestContextPacker sign() throws SignException, ConnectException
	{
		X509Certificate sslCert = null;
		X509Certificate signCert = null;
		RequestContextPacker signedRequest = null;
		PrivateKey signKey = null;
		myToolkit.getEnvironment().write(Thread.currentThread() + " Entering " + getClass().getName() + ".sign().", null, Environment.NORMAL_TRACE);

		// Both preconditions fail with unchecked NullPointerException rather than SignException or
		// ConnectException.
		if (myConnector == null)
		{
			myToolkit.getEnvironment().write(Thread.currentThread() + " Error! Connector is null in " + getClass().getName() + ".sign().", null, Environment.NORMAL_TRACE);
			throw new NullPointerException("Connector is null");
		}
		if (mySigner == null)
		{
			myToolkit.getEnvironment().write(Thread.currentThread() + " Error! Signer is null in " + getClass().getName() + ".sign().", null, Environment.NORMAL_TRACE);
			throw new NullPointerException("Signer is null");
		}
		// The officer certificate is read under the connector's lock, and the lock is released
		// before the signer's lock is taken, so the two are never held together.
		synchronized (myConnector)
		{
			sslCert = myConnector.getOfficerCertificate();
			if (sslCert == null)
			{
				myToolkit.getEnvironment().write(Thread.currentThread() + " Error! Could not rerieve the SSL certificate in " + getClass().getName() + ".sign().", null, Environment.NORMAL_TRACE);
				// A connector with no officer certificate is reported as a connection problem, not
				// a signing one.
				throw new ConnectException (Thread.currentThread() + " Could not retrieve the SSL certificate");
			}
		}

		synchronized (mySigner)
		{
			// The officer certificate becomes the provider's default, and a null read-back is
			// treated as failure to find the officer's signature certificate.
			mySigner.getCertificateProvider().setDefaultCertificate(sslCert);
			if (mySigner.getCertificateProvider().getDefaultCertificate() == null)
			{
				myToolkit.getEnvironment().write(Thread.currentThread() + " Could not retrive the signature certificate for the officer " + getClass().getName() + ".sign().", null, Environment.NORMAL_TRACE);
				throw new SignException("Could not retrive the signature certificate for the officer: \n" + sslCert.getSubjectDN().toString());
			}
			myToolkit.getEnvironment().write(Thread.currentThread() + " Trying to fetch cert and key in " + getClass().getName() + ".sign().", null, Environment.FULL_TRACE);
			// The key and certificate are read only after fetchCertAndKey, and under the same
			// lock, so they come from one fetch and not from a concurrent call on a shared signer.
			mySigner.fetchCertAndKey();
			signKey = mySigner.getKey();
			if (signKey == null)
			{
				myToolkit.getEnvironment().write(Thread.currentThread() + " Could not access the signature certificate for the officer " + getClass().getName() + ".sign().", null, Environment.NORMAL_TRACE);
				// The error message names the officer by the subject name of the certificate taken
				// from the connector.
				throw new SignException("Could not access the signature key for the officer: \n" + sslCert.getSubjectDN().toString());
			}
			signCert = mySigner.getCertificate();
			if (signCert == null)
			{
				myToolkit.getEnvironment().write(Thread.currentThread() + " Could not retrive the signature certificate for the officer " + getClass().getName() + ".sign().", null, Environment.NORMAL_TRACE);
				throw new SignException("Could not retrive the signature certificate for the officer: \n" + sslCert.getSubjectDN().toString());
			}
			myToolkit.getEnvironment().write(Thread.currentThread() + " Cert and key was fetched successfully in " + getClass().getName() + ".sign().", null, Environment.FULL_TRACE);
		}
		try
		{
			// The packer wraps the context as currently built, so anything added to myContext
			// after this call is not part of the signed request.
			signedRequest = new RequestContextPacker (myContext);
			signedRequest.addSigner (signKey, signCert);
		}
		catch (Pkcs7Exception e1)
		{
			myToolkit.getEnvironment().write(Thread.currentThread() + " Error! Exception caught in " + getClass().getName() + ".sign(). Message is : " + e1.getMessage(), null, Environment.NORMAL_TRACE);
			throw new SignException(e1.getMessage());
		}
		catch (InvalidKeyException e2)
		{
			myToolkit.getEnvironment().write(Thread.currentThread() + " Error! Exception caught in " + getClass().getName() + ".sign(). Message is : " + e2.getMessage(), null, Environment.NORMAL_TRACE);
			throw new SignException(e2.getMessage());
		}
		catch (AsnException e3)
		{
			myToolkit.getEnvironment().write(Thread.currentThread() + " Error! Exception caught in " + getClass().getName() + ".sign(). Message is : " + e3.getMessage(), null, Environment.NORMAL_TRACE);
			throw new SignException(e3.getMessage());
		}
		catch (IOException e4)
		{
			myToolkit.getEnvironment().write(Thread.currentThread() + " Error! Exception caught in " + getClass().getName() + ".sign(). Message is : " + e4.getMessage(), null, Environment.NORMAL_TRACE);
			throw new SignException(e4.getMessage());
		}
		catch (CertificateException e5)
		{
			myToolkit.getEnvironment().write(Thread.currentThread() + " Error! Exception caught in " + getClass().getName() + ".sign(). Message is : " + e5.getMessage(), null, Environment.NORMAL_TRACE);
			throw new SignException(e5.getMessage());
		}
		catch (SerializationException e6)
		{
			myToolkit.getEnvironment().write(Thread.currentThread() + " Error! Exception caught in " + getClass().getName() + ".sign(). Message is : " + e6.getMessage(), null, Environment.NORMAL_TRACE);
			throw new SignException(e6.getMessage());
		}

		myToolkit.getEnvironment().write(Thread.currentThread() + " Leaving " + getClass().getName() + ".sign().", null, Environment.NORMAL_TRACE);
		return signedRequest;
	}
}
