package com.taldaro.cm.sdk;

import com.id2tech.cm.admin.core.TokenProcedureContext;
import com.id2tech.cm.context.CommonContext;
import com.id2tech.cm.request.core.CarriageParameters;
import com.id2tech.cm.request.core.ResponseContext;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * This class is used to list all the token procedures which can be used.
 * <P>
 * The type set with <code>setType</code> selects the category
 * of procedures returned. The type must be set before the request is executed.
 * </P>
 *
 * <p>
 * Sample of code:
 * <p>
 * <b>Synchronous Example</B>
 * <pre>
 * ListTokenProceduresRequest myListReq = new ListTokenProceduresRequest();
 * // Set what type of procedures to return (certificate procedures)
 * myListReq.setType(3);
 * ListTokenProcedureResponse setProcedureResponse = myListReq.execute();
 * </pre>
 *
 *
 * @see ListTokenProcedureResponse
 */

public class ListTokenProceduresRequest extends SearchRequest
{
        /**
         * Passed to the superclass as the server class and method this request calls.
         */
        protected static final String theRequestClass = "ProcedureRequest2";
        protected static final String theRequestMethod = "list";

        public ListTokenProceduresRequest()
        {
                super(theRequestClass, theRequestMethod);
        }

    /**
     * Holds whatever setType stored. It is checked only when the request context is built.
     */
    protected int myType = 0;

    
    /**
     * Maps the caller's type constant to the carriage type name the server expects.
     */
    protected void buildRequestContext() throws RequestException
    {
        String    type         = null;
        Object    proceduretypeData = null;
        
        switch (myType)
        {
        case TokenProcedureData.TYPE_SMARTCARD : type = CarriageParameters.theScType;    // smart card
                                   break;

        case TokenProcedureData.TYPE_PKCS12    : type = CarriageParameters.theVscType;   // virtual smart card
                                   break;
            
        case TokenProcedureData.TYPE_PKCS10    : type = CarriageParameters.theCertType;  // certificate
                                   break;
        // Any value that is not one of the three TYPE_ constants is rejected here, at execution
        // time, not in setType. A request whose type was never set fails in this way.
        default                  : throw new RequestException("type is not set"); 
        }
                    
        myContext.set(CarriageParameters.theProcedureTypeParameter, type); // what category of procedures.

        myContext.set(CarriageParameters.theFlags, new Integer(3));  // Return both cessation procedures and non-cessation procedures
    }


    /**
     * Handles the response from the server.
     *
     * @exception  RequestException
     * @see ResponseContext
     * @see com.id2tech.cm.request.core.Request#createResponse(ResponseContext )
     */
    protected Response createResponse( ResponseContext rCtx ) throws RequestException
    {
        ListTokenProcedureResponse response = new ListTokenProcedureResponse();
        // An error code of 0 means success. Anything else is logged and thrown as a
        // RequestException.
        if (rCtx.getErrorCode() == 0)
        {
            // -- All went well
            // Set the status to OK and fill in the return arguments
            Vector procedureSummaries = (Vector) rCtx.get("procedurelist");

            // Sized for every summary, though entries with no media or with a media type that is
            // not listed are dropped. The result can be shorter than the server's list.
            Vector procedures = new Vector(procedureSummaries.size());
            // Copy the received Summaries into TokenProcedureData objects.
            for (Enumeration e = procedureSummaries.elements() ; e.hasMoreElements() ;)
            {
                Hashtable procedureSummary = (Hashtable)e.nextElement();
                // Entries without a media value are skipped silently rather than failing the whole
                // list.
                String media =  ((String)procedureSummary.get(TokenProcedureContext.theMedia));
                if (media == null)
                {
                    continue;   // This should be impossible...
                }
                // getType throws on an unrecognised media value, so a single unknown entry fails
                // the entire response.
                int type = getType(media);
                // A type of 0 is returned for PSE media, so those procedures are left out of the
                // result.
                if ( type > 0 )
                {
                    // Each procedure is built from the summary's description and id plus the
                    // mapped type.
                    procedures.add(new TokenProcedureData(((String)procedureSummary.get(CommonContext.theDescription)),
                                                          ((String)procedureSummary.get(CommonContext.theId)),
                                                          type));
                }
            }            
            response.setProcedures(procedures);
        }
        else 
        {
            String  errMsg     = rCtx.getErrorMessage();
            int     errCode = rCtx.getErrorCode();

            myToolkit.getEnvironment().write(Thread.currentThread() + " Error in " + this.getClass().getName() +
                                             ".setResponseContext(). Message is: " + errMsg +
                                             " Return code from server is: " + errCode,
                                             null, Environment.NORMAL_TRACE);

            throw new RequestException(errMsg, errCode);
        }
        return response;
    }



    /**
     * Executes a list procedure.
     *
     * @see ListTokenProcedureResponse 
     * @return List of all the procedures available
     * @exception RequestException If there was a problem sending the request
     */
    public ListTokenProcedureResponse execute()  throws RequestException, SignException, ConnectException
    {
        return (ListTokenProcedureResponse) executeInternal();
    }


    /**
     * Sets the type of procedure to list
     * @param type 1 = smart card, 2 = virtual smart card, 3 = certificate
     */
    public void setType(int type)
    {
        myType = type;
    }


    /**
     * The media names are compared case-insensitively. The returned values are the same TYPE_
     * constants that setType accepts.
     */
    protected int getType(String type) throws RequestException
    {
        // select one of the types.
        if ( type.compareToIgnoreCase( TokenProcedureContext.thePkcs10Media ) == 0)
        {
            return TokenProcedureData.TYPE_PKCS10;   // certificate
        } else if ( type.compareToIgnoreCase( TokenProcedureContext.theP12Media ) == 0 )
        {
            return TokenProcedureData.TYPE_PKCS12;   // virtual smart card
        } else if ( type.compareToIgnoreCase( TokenProcedureContext.theSmartCardMedia ) == 0 )
        {
            return TokenProcedureData.TYPE_SMARTCARD;   // smart card
        }  else if ( type.compareToIgnoreCase( TokenProcedureContext.thePseMedia ) == 0 )
        {
            return 0;   // PSE, not listed
        } else
        {
            throw new RequestException("Internal error. Unknow media received. Value=" + type);
        }        
    }
    /**
     * Handles the response from the server and creates a proxy response for the asynchronous request.
     *
     * @param rCtx  An object of the type the server returned.
     */
    protected void setResponseContext( ResponseContext rCtx )  throws RequestException
    {
    }

}
