package com.taldaro.cm.sdk;

import java.util.Vector;

/**
 * Response to the list request.
 *
 * <p>
 * When creating a list-request with a corresponding filter,
 * CmSdk should find the certificates that matched the search criterias.
 *
 * <P>
 * <code>
 * <pre>
 * Sample:
 * i.e:
 * ListCertificatesResponse response = myListRequest.execute();
 * Vector result = response.getSerialNumbers();
 * </pre>
 * </code>
 *
 * @see ListCertificatesRequest
 * @see AsyncListRequest
 *
 */
public class ListCertificatesResponse extends Response
{

    // Only used internally
    protected ListCertificatesResponse()
    {
    }

    /**
     * Returns the certificate serial numbers from the list response
     * @return the serial numbers
     */
    public Vector getSerialNumbers()
    {
        return mySerialNumbers;
    }

    /**
     * Sets the certificate serial numbers received from the list
     * response.
     * @param serialNumbers the serial numbers
     */
    public void setSerialNumbers(Vector serialNumbers)
    {
        mySerialNumbers = serialNumbers;
    }


    protected Vector     mySerialNumbers = null;
    protected CmSdkError myError     = null;
}
