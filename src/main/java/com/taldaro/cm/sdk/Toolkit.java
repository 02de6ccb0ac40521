package com.taldaro.cm.sdk;

import com.id2tech.cm.rmissl.SSLClientConfiguration;
import com.taldaro.cm.sdk.impl.ConnectorImpl;
import com.taldaro.cm.sdk.impl.RequestSignerImpl;

import java.io.IOException;

/**
 *<p>
 * The Toolkit object is used as a factory for instantiating connector and signer objects.
 * Read more in appropriate class description.
 *</p>
 *@see com.taldaro.cm.sdk.Connector
 *@see com.taldaro.cm.sdk.Signer
 */


public class Toolkit 
{

    /**
     * Environment contains settings which controls the behaviour
     * of the toolkit.
     *@see com.taldaro.cm.sdk.Environment
     */
     
    private Environment myEnvironment;

	/**
	 * Create a new instance of Toolkit with the specified {@link com.taldaro.cm.sdk.Environment Environment}.
	 * 
	 * @param environment an Environment object which controls the behaviour of the
	 * Toolkit
	 */

    public Toolkit(Environment environment)
    {
    	myEnvironment = environment;
    }
    
    /**
     * Clears the cache of SSL sessions kept by the SSL layer,
     * for instance when the user must be reauthenticated.
     */
    
    public  static  void  clearSSLCache ()
    {
        SSLClientConfiguration.clearSslCache ();
    }  


	/**
	 * Creates a Connector with the specified {@link com.taldaro.cm.sdk.AbstractSSLSelector SSLSelector}.
	 * 
	 *@param host the host to connect to
	 *@param sslSelector the SSL selector that allow to configure the SSL configuration
	 *@param sslCertProvider the SSL certificate provider
	 */

    
    public Connector createConnector(String host,
                                      AbstractSSLSelector sslSelector,
                                      AbstractSSLCertificateProvider sslCertProvider)
    {
    	getEnvironment().write(Thread.currentThread() +
                             " Entering Toolkit.createConnector().",
                             null, Environment.NORMAL_TRACE);     
						                 
		ConnectorImpl connector = new ConnectorImpl(sslSelector, sslCertProvider, this);
        connector.setHost(host);
    
        getEnvironment().write(Thread.currentThread() + 
                             " Connector successfully created in " +
                            "Toolkit.createConnector().", 
                             null, Environment.NORMAL_TRACE);    
        return connector;
    }	
        
        
    /**
     * <p>
     * Creates a request signer.
     * </p>
     *@param signatureSelector the selector that controls the signature configuration
     *@param signatureCertProvider the certificate that shall be used to sign the message        
     */
                                                        
    public RequestSigner createRequestSigner(AbstractSignatureSelector    signatureSelector,
                                    AbstractSignatureCertificateProvider  signatureCertProvider)  
                                    throws IOException
    { 
		getEnvironment().write(Thread.currentThread() +
                             " Entering Toolkit.createSigner().", 
                             null, Environment.NORMAL_TRACE);     

        RequestSignerImpl signer = new RequestSignerImpl(signatureSelector, signatureCertProvider);     
      
        getEnvironment().write(Thread.currentThread() + 
                             " Signer successfully created in " +
                            "Toolkit.createSigner().",
                             null, Environment.NORMAL_TRACE);
        return signer;         
    }  
   
    /**
     * <p>
     * Creates a signer.
     * </p>
     *@param signatureSelector the selector that controls the signature configuration
     *@param signatureCertProvider the certificate that shall be used to sign the message        
     */
                                                        
    public Signer createSigner(AbstractSignatureSelector    signatureSelector,
                                    AbstractSignatureCertificateProvider  signatureCertProvider)  
                                    throws IOException
    { 
		getEnvironment().write(Thread.currentThread() +
                             " Entering Toolkit.createSigner().", 
                             null, Environment.NORMAL_TRACE);     

        RequestSignerImpl signer = new RequestSignerImpl(signatureSelector, signatureCertProvider);     
      
        getEnvironment().write(Thread.currentThread() + 
                             " Signer successfully created in " +
                            "Toolkit.createSigner().",
                             null, Environment.NORMAL_TRACE);
        return signer;         
    }       
    
    /**
     * Returns the environment object held in the Toolkit object
     * @return the Environment object
     * 
     *@see com.taldaro.cm.sdk.Environment
     */
     
    public synchronized Environment getEnvironment()
    {
        return myEnvironment;
    }   
    
    /**
     * Sets the environment object held by toolkit object
     * @param newEnv the Environment object
     * @see com.taldaro.cm.sdk.Environment
     */

    public synchronized void setEnvironment ( Environment newEnv )
    {
        myEnvironment = newEnv;
    }
}
