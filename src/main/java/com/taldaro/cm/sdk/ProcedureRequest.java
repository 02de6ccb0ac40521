package com.taldaro.cm.sdk;

import com.id2tech.cm.context.CertContext;

/**
 * ProcedureRequest is the extension of Request for procedures.
 * When an procedure is specified is always the name (id) of
 * this procedure to be used.
 *
 */
public abstract class ProcedureRequest extends Request
{
        protected ProcedureRequest(
                String theRequestClass,
                String theRequestMethod )
        {
            super(theRequestClass,theRequestMethod);
        }

        protected String myProcedure = null;
    
        protected void buildRequestContext() throws RequestException
        {
            if ( null != myProcedure )
            {
                if (this instanceof TokenRequest)
                {
                    CertContext ctx = new CertContext();
                    ctx.put( "procedureid.value", myProcedure); // add the descr of the procedure
                    myContext.set( "commoncontext.value", ctx );                    
                } else
                {
                    myContext.set("procedureid.value", myProcedure); // add the descr of the procedure
                }
            } else
            {
                throw new RequestException("Procedure name is not set" );
            }        
        }        
    
        /**
         * Sets the name of the procedure to be used for this request.
         * <P>
         * The name of the procedure is returned by the
         * ListTokenProceduresRequest; 
         *
         * @param theProcedure the unique description of the procedure.
    */
        public void setProcedure( String theProcedure )
        {
                myProcedure = theProcedure;
        }
}
