package com.taldaro.cm.sdk;

/**
 *
 * When publishing signature certificate to repository, an error object is returned
 *
 * <P>
 *
 * @see AuthorityId
 *
 */
public class PublicationError extends CmSdkError {

    protected String myServerErrorMsg;

    public PublicationError( ) {
        super();
    }

    /**
     * Returns the server error message
     */
    public String getServerErrorMessage()
    {
        return myServerErrorMsg;
    }
    

    public String toString()
    {
        StringBuffer str = new StringBuffer();
        str.append("error certificate=[" + myCertificateId + "]");
        str.append(", error message=" + myErrorMsg);
        return str.toString();
    }
}
