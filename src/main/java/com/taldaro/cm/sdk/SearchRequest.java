package com.taldaro.cm.sdk;

/**
 *
 *<p>
 * This class is the base class for all searches. It cannot be instantiated because it has protected
 * constructor.
 *
 */
public abstract class SearchRequest extends Request {

    protected  SearchRequest(String requestClass, String requestMethod) {
        super(requestClass, requestMethod);
    }
}
