/*
 * Response subtype that exposes its inherited error array as revocation errors.
 */
package com.taldaro.cm.sdk;

public class RevocationResponse  extends Response{

    protected RevocationResponse() {
    }

    public RevocationError[] getErrors() {
        // The cast throws ClassCastException unless myErrors's runtime type is RevocationError[].
        return (RevocationError[])myErrors;
    }
}
