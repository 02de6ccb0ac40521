package com.taldaro.cm.sdk.impl;

import com.id2tech.cm.request.core.Constants;
import com.id2tech.cm.request.core.RequestManager;
import com.id2tech.cm.rmissl.RmiSslException;
import com.id2tech.cm.rmissl.SSLParameters;
import com.id2tech.cm.rmissl.SSLRMIClientSocketFactory;
import com.id2tech.cm.rmissl.SSLTrustErrorManager;
import com.id2tech.security.interfaces.CertificateSelector;
import com.id2tech.security.interfaces.CompleteCertificateProvider;
import com.id2tech.security.interfaces.KeyProvider;
import com.id2tech.security.interfaces.SslCertificateSelector;
import com.id2tech.security.provider.ID2;
import com.id2tech.util.config.tree.ConfigNode;
import com.taldaro.cm.sdk.AbstractSSLCertificateProvider;
import com.taldaro.cm.sdk.AbstractSSLSelector;
import com.taldaro.cm.sdk.ConnectException;
import com.taldaro.cm.sdk.Connector;
import com.taldaro.cm.sdk.Environment;
import com.taldaro.cm.sdk.Toolkit;

import iaik.security.ssl.SSLException;

import java.io.File;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.Iterator;

import ninja.rmi.NinjaSocketFactory;
import ninja.rmi.registry.NinjaLocateRegistry;

/**
 * Publicly available toolkit for communicating with the CCM service
 * 
 */
public class ConnectorImpl
	implements Connector 
{
	
	static 
	{
		Security.addProvider (new ID2 ());
	}
	
	protected SslCertificateSelector mySelector;
	protected RequestManager myRequestManager;
	protected Registry myRegistry;
	protected String myLastError;
	protected KeyProvider myKeyProvider;
	protected CompleteCertificateProvider myCertificateProvider;
	
	protected String myHost;
	protected SSLParameters myParams;
	protected Toolkit myToolkit;
	protected static Object myMutex = new Object();
	protected static Hashtable myProviders;

	
	/**
	 * Constructor to use when setting up proxy and pin to connect
	 * with the CCM service.
	 * @param selector selector used to select proper certificate
	 * @param provider certificate provider used to get certificates
	 * @param theToolkit toolkit containing CCM services
	 */
	public ConnectorImpl(AbstractSSLSelector selector,
						 AbstractSSLCertificateProvider provider,
						 Toolkit theToolkit)
	{
		if (myProviders == null) 
		{
			myProviders = new Hashtable();
		}
		myToolkit = theToolkit;
		mySelector = selector;
		myCertificateProvider = provider;

		Environment env = myToolkit.getEnvironment();
		
		// figure out what options to use when connecting over SSL
		ConfigNode sslNode = getSslConfigNode(env);
		try 
		{
			ConfigNode cmNode = sslNode.getNode("cm");
			if (cmNode != null)
			{
				myParams = new SSLParameters (cmNode);
			}
			else 
			{
				myParams = new SSLParameters();
			}

			// get selection of ciphers to use when connecting
			String[] ciphers = env.getCiphers();
			myParams.setCiphers(ciphers);
		}
		catch (RmiSslException ex) 
		{
			myToolkit.getEnvironment().write("Problem when creating " +
											"connector. Exception is: " +
											ex.getMessage());
			ex.printStackTrace();
		}
	}

	public void connect () throws ConnectException
	{
		if(!isConnected())
		{
			try
			{
				Environment env = myToolkit.getEnvironment();
				
				if (env.getRootFileName() == null)
				{
					throw new ConnectException ("The root file is not set");   
				}
				
				File trustedRootFile = new File(env.getRootFileName());
				
				if(!trustedRootFile.exists())
				{
					String error = "The rootfile " + trustedRootFile.getPath() +
								   " could not be found";
					
					throw new ConnectException (error);
				}
				
				myParams.setRootFileName(trustedRootFile.getPath());
				
				if (myHost == null)
				{
					throw new ConnectException ("No host is set");   
				}
	
				SSLTrustErrorManager manager = new SSLTrustErrorManager(); 
				manager.setPeerName("Unified - Connector");
				manager.setProperties (myParams);
	
				synchronized (myMutex)
				{					
					NinjaSocketFactory.setSocketFactory
										(new SSLRMIClientSocketFactory
										 (mySelector, myCertificateProvider,
										  myParams, manager));
	
					if (myRegistry == null)
					{ 
						myRegistry = NinjaLocateRegistry.getRegistry (myHost);
					}
					
					myRequestManager = (RequestManager) myRegistry.lookup (Constants.theServerName);	
	
					if (this.getOfficerCertificate() != null)
					{
						myProviders.put(myHost, myCertificateProvider);
					}
					else
					{
						if (myProviders.get(myHost) != null)
						{
							myCertificateProvider = (CompleteCertificateProvider) myProviders.get(myHost);	
						}
						else
						{
							throw new ConnectException ("Could not find an appropriate provider");
						}
					}
				}
			}
			catch (ConnectException e) 
			{
				disconnect();
				throw e;	
			}
			catch (Exception e)
			{
				disconnect();
				String userMessage = new String();
				
				if (e instanceof RemoteException)
				{
					Throwable cause = ((RemoteException) e).detail;
					if (cause instanceof UnknownHostException)
					{ 
						userMessage = "Could not find the host " + myHost + ".\n";
					}
	
					if (cause instanceof java.net.ConnectException)
					{
						userMessage = "Trouble connecting to the CCM server on host " +
						myHost + ". Please check the status of the CCM server.\n";
					}
	
					if (cause instanceof SSLException)
					{
						userMessage = "Could not logg on to the CCM server on host " +
						myHost + ". Please check the officers certificate and PIN.\n";
					}
				}
				else
				{
					userMessage = "Unknown error when connecting to " + myHost + ".\n";  
				}
	
				userMessage += "Originally messsage was: " + e.getMessage();     
				myToolkit.getEnvironment().write(userMessage);
				throw new ConnectException (userMessage);
			}
		}
	}

	public synchronized void disconnect()
	{
		myRegistry = null;
		myRequestManager = null;
	}
	
	/**
	 * Returns the host to connect to
	 * @return the host to connect to
	 */
	public String getHost() 
	{
		return myHost;
	}
	
	/**
	 * Get certificate of selected officer
	 * @return certificate of selected officer
	 */
	public X509Certificate getOfficerCertificate() 
	{
		return myCertificateProvider.getCertificate();
	}

	/**
	 * Get private key of selected officer
	 * @return private key of selected officer
	 */
	public PrivateKey getPrivateKey() 
	{
		return myCertificateProvider.getKey();
	}

	/**
	 * Returns the Request Manager
	 * @return the Request Manager
	 */
	public RequestManager getRequestManager()
	{
		return myRequestManager;
	}

	/**
	 * Returns selector used to select proper certificate
	 * @return selector used to select proper certificate
	 */
	public CertificateSelector getSelector()
	{
		return mySelector;
	}
	
	private ConfigNode getSslConfigNode (Environment env) 
	{
		ConfigNode toolkitNode = new ConfigNode ();
		toolkitNode.setCaseIgnore();

		if (env != null)
		{
			for (Iterator it = env.keySet().iterator(); it.hasNext();) 
			{
				String entry = (String) it.next();
				
				// get only the properties containing the strings "proxy" or "SSL.debug"
				if ((-1 != entry.toLowerCase().indexOf("proxy")) ||
					(-1 != entry.toLowerCase().indexOf ("SSL.Debug".toLowerCase())))
				{
					toolkitNode.set (entry, env.getProperty (entry));
				}
			}
		}
		return toolkitNode;
	}
	
	/**
	 * Returns the Toolkit linked to this Connector
	 * @return the Toolkit linked to this Connector
	 */
	public Toolkit getToolkit()
	{
		return myToolkit;
	}
	
	/**
	 * Checks whether the connection to the CCM is valid or not
	 * @return true if the connection is valid, otherwise false
	 */
	public synchronized boolean isConnected ()
	{
		try
		{
		    if (myRegistry == null)
		    {
		        return false;
		    }
		    
		    myRegistry.lookup (Constants.theServerName);
		    return true;
		}
		catch (Exception e)
		{
			myToolkit.getEnvironment().write(e);
			return false;
		}
	}
	
	
	/**
	 * Set host to connect to
	 * @param host host to connect to
	 */
	public synchronized void setHost(String host) 
	{
		myHost = host;
		mySelector.setHost(host);
	}
}
