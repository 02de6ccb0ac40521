package com.taldaro.cm.sdk;

import java.security.cert.X509Certificate;

/**
 *<p>
 *This interface is the interface for a signer object used in the execute methods of a request.
 *To use the signature option of the execute methods of the request or entity request classes,
 *the system integrator must provide an implementational class that implenets this interface .<br>
 */
public interface Signer {
     /**
    *<strong>Don't assee this Javadoc</strong><p>
    * system integrator who needs to implement this interface does not care about this method
    * but it is needed in the implementational classes.
    */
    public X509Certificate getCertificate();

    /**
    *<strong>Don't assee this Javadoc</strong><p>
    * system integrator who needs to implement this interface does not care about this method
    * but it is needed in the implementational classes.
    */
    public AbstractSignatureSelector getSelector();

    /**
    *<strong>Don't assee this Javadoc</strong><p>
    * system integrator who needs to implement this interface does not care about this method
    * but it is needed in the implementational classes.
    */
    public AbstractSignatureCertificateProvider getCertificateProvider();

}
