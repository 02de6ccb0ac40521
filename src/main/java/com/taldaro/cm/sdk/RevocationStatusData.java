package com.taldaro.cm.sdk;

import java.util.Date;

/**
 *
 *  represents the status and informatrion about a revoked certificate
 */
public class RevocationStatusData {
    protected int myReason;
    protected Date myRevokationTime;
    protected String mySerialNumber;

    /**
     * Values are stored as given. The Date is not copied, so getRevokationTime returns the same
     * instance that was passed in.
     */
    public RevocationStatusData(String serialNumber, int reason, Date revokationTime) {
        myReason=reason;
        myRevokationTime=revokationTime;
        mySerialNumber=serialNumber;
    }

    /**
     *
     * returns serial number of the certificate which has been revoked
     */
    public String getSerialNumber() {
        return mySerialNumber;
    }

    /**
     *
     * returns the reason code for the revokation
     */
    public int getReason() {
        return myReason;
    }

    /**
     *
     * returns date and time for revokation
     */
    public Date getRevokationTime() {
        return myRevokationTime;
    }
}
