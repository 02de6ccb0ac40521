package com.taldaro.cm.sdk;

/**
    This class will be thrown when signature of a message fails.
*/
public class SignException extends Exception {
    public SignException() {
        super();
    }
    public SignException(String message) {
        super(message);
    }
}
