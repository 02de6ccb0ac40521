package com.taldaro.cm.sdk;

import java.security.cert.X509Certificate;

/**
 *<p>
 * Extends <code>AbstractSSLSelector</code> and can be used to select SSL cert and pin codes if no
 * user interaction is needed.
 *
 */
public class SimpleSSLSelector extends AbstractSSLSelector {
    protected String myHost;
    protected String myCertAttribs;
    protected String myCertPin;

    /**
     * The attribute string and pin are fixed for the life of the selector, and no user is asked
     * for them.
     */
    public SimpleSSLSelector(String certAttribs, String certPin){
        myCertAttribs = certAttribs;
        myCertPin = certPin;
    }

    /**
     * Method selects the right certificate for the signature operation.
     *@param provider The certificate provider for this signautre operation.
     *@return true if User selects certificate and enters correct pin code
     *@return false if User fails to select certificate and enter correct pin
     */
    public boolean fetchCertAndPin(AbstractSSLCertificateProvider provider){
            // Called outside the try block, so an exception from listCertificates propagates
            // instead of becoming false. A null list is treated like an empty one and gives false.
            X509Certificate allUserCerts[] = provider.listCertificates();
            X509Certificate desiredUserCertificate = null;
            try {
            // now select the correct certificate
                for (int i = 0; allUserCerts != null && i < allUserCerts.length ; i++) {
                    // check if desired certificate
                    if(isSSLCertificate(allUserCerts[i]))
                    {
                        // The first certificate accepted by both isSSLCertificate and
                        // isSubjectSubstring is used; later matches are ignored.
                        if(AbstractSSLCertificateProvider.isSubjectSubstring(myCertAttribs, allUserCerts[i]))
                        {
                            desiredUserCertificate = allUserCerts[i];
                            break;
                        }
                    }                        
                }
                if(desiredUserCertificate == null){
                    System.out.println("Could not find certitficate");
                    return false;
                }
                int pinResult = checkCertificateAndPin(desiredUserCertificate, myCertPin);
                if(pinResult != AbstractSSLCertificateProvider.SUCCESS ){
                    return false;
                }
                else{
                    return true;
                }
           }
            catch(Exception e){
                // Any exception after listing, including one from checkCertificateAndPin, is
                // reduced to false.
                e.printStackTrace();
                return false;
            }
     }

    /**
     * Method returns the selected certificate's attribute string
     * @return The certificate's attributes attribute string.
     */
     public String getAttributes(){
         return myCertAttribs;
     }

    /**
     * Method returns the pin.
     * @return The pin code entered by the holder of the certificate.
     */
     public String getPin(){
         return myCertPin;
     }
}
