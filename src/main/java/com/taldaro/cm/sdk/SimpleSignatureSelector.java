package com.taldaro.cm.sdk;

import com.id2tech.security.interfaces.CertificateProvider;

import java.security.cert.X509Certificate;

/**
 *<p>
 * Extends <code>AbstractSignatureSelector</code> and can be used to select certificate and pin codes if no
 * user interaction is needed.
 *
 */
public class SimpleSignatureSelector extends AbstractSignatureSelector {
    protected String myCertPin;

    public SimpleSignatureSelector(String certPin){
        myCertPin = certPin;
    }

    /**
     * Method selects the right certificate for the signature operation.
     *@param provider The certificate provider for this signautre operation.
     *@return true if User selects certificate and enters correct pin code
     *@return false if User fails to select certificate and enter correct pin
     */
    public boolean fetchCertAndPin(CertificateProvider provider){
        // No selection takes place: the provider's default certificate is checked against the
        // fixed pin.
        int pinResult = checkPin(provider.getDefaultCertificate(), myCertPin);
        // Any result other than SUCCESS becomes false, whatever its cause.
        if(pinResult != AbstractSignatureCertificateProvider.SUCCESS){
            return false;
        }
        else{
            return true;
        }
    }

    /**
     * Method selects the right certificate for the signature operation.
     *@param certificate The certificate to be used in this signautre operation.
     *@return true if User selects certificate and enters correct pin code
     *@return false if User fails to select certificate and enter correct pin
     */
    public boolean fetchCertAndPin(X509Certificate certificate){
        // Same rule as the provider overload, except that the caller chooses the certificate.
        int pinResult = checkPin(certificate, myCertPin);
        if(pinResult != AbstractSignatureCertificateProvider.SUCCESS){
            return false;
        }
        else{
            return true;
        }
    }


    /**
     * Method returns the pin.
     * @return The pin code entered by the holder of the certificate.
     */
     public String getPin(){
         return myCertPin;
     }
}
