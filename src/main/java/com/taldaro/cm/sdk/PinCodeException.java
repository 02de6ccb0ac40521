package com.taldaro.cm.sdk;

/** <p>
 *  This exception is thrown on errors in the PIN code and PIN certificate
 *  used when encrypting the PIN codes for importing to the PIN printer.
 *  The message of this exception describes the nature of the error.
 *  </p>
 *  
 */
public class PinCodeException extends Exception {
	
    public PinCodeException() {
        super();
    }
    
    public PinCodeException( String s ) {
        super( s );
    }
    
}
