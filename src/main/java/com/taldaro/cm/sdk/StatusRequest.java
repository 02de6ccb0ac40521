package com.taldaro.cm.sdk;

/**
 *<p>
* The subclasses of this class deals with status of certificates.
* @see CertificateId
*/
public abstract class StatusRequest extends Request {

    protected StatusRequest(String requestClass,String requestMethod) {
        super(requestClass,requestMethod);
    }

    protected CertificateId[] myIds=null;
    /**
        set the ids of the certificate(s) to be checked for validity or revoked
    */
    public void setIds(CertificateId[] ids) {
        myIds = ids;
    }

}
