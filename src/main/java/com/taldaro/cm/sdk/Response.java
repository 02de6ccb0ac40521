package com.taldaro.cm.sdk;

/**
 * Root class for all CMAPI responses.
 */
public abstract class Response {

    public final static int theSuccess = 0;
    public final static int theTokenRequestError = -1;
    public final static int thePublicationRequestError = -2;
    public final static int theRevocationRequestError = -3;
    public final static int theReinstateRequestError = -4;
    
    /** An array of Errors on the response*/
    protected CmSdkError[] myErrors;

    /** The status of the response. Will reflect the method corresponding to the request*/
    protected int myStatus;

    //	*************************************************************************
    //							PROTECTED CONSTRUCTORS
    //	*************************************************************************

    /**
     * Creates an empty response.
     */
    protected Response() {
        myErrors = null;
        myStatus = Response.theSuccess;
    }

    /**
     * @return		The status of the response. See status flags in Response
     */
    public int getStatus() {
        return myStatus;
    }

    /**
     * Sets the errors in the response.
     * 
     * @param errors 	The error array to be set.
     */
    protected void setErrors(CmSdkError[] errors) {
        myErrors = errors;
    }

    /**
     * Sets the status of the response.
     * 
     * @param newStatus 	The status code to be set.
     */
    protected void setStatus(int newStatus) {
        myStatus = newStatus;
    }

    private String statusToString(){
        String result = null;
        switch(myStatus){
            case theTokenRequestError:
                result = new String("theTokenRequestError");
                break;
            case thePublicationRequestError:
                result = new String("thePublicationRequestError");
                break;
            case theRevocationRequestError:
                result = new String("theRevocationRequestError");
                break;
            case theReinstateRequestError:
                result = new String("theReinstateRequestError");
                break;
            case theSuccess:
                result = new String("theSuccess");
                break;
            default:
                result = new String("Unknown status code");
        }
        return result;
    }

    /** Returns a textual representation of the response.*/
    public String toString(){
        StringBuffer myString = new StringBuffer();

        myString.append("\n" + getClass().getName() + ": " + "Status = " + statusToString() + "\n");
        if(myErrors != null){
            for(int i=0;i<myErrors.length;i++){
                myString.append(myErrors[i].toString() + "\n");
            }
        }
        myString.append("\n");

        return myString.toString();
    }
}
