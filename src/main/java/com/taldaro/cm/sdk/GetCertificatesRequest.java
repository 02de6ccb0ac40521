package com.taldaro.cm.sdk;

import com.id2tech.cm.context.CertContext;
import com.id2tech.cm.request.core.ResponseContext;
import com.id2tech.security.x509.X509CertificateImpl;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The class that handles communication with the server/system concerning
 * requests for certificates [assumes the certificates exists in the cm
 * database].
 *  
 * 
 */
public class GetCertificatesRequest extends SearchRequest {

	/** Constants used for information to/from the servlet */
	protected static final String theRequestClass = "CertSearchRequest";
	protected static final String theRequestMethod = "findCertificatesFromIds";

	/** The list of certificate serial numbers to find */
	protected Vector mySerialNumbers = null;


	/** Constructor. */
	public GetCertificatesRequest() {
		super(theRequestClass, theRequestMethod);
	}


	/**
	 * Implementation of the abstract <CODE>buildRequestContext()</CODE>
	 * method in Request class. Builds the <CODE>CertContext</CODE> object
	 * that contains one name-value pair: the list of certificate serial numbers
	 * (<CODE>CertIds</CODE>) to search for, which will be added to
	 * <CODE>myContext</CODE> with the name <CODE>CertContext</CODE>.
	 */
	protected void buildRequestContext() {
		CertContext certCtxt = new CertContext();
		certCtxt.put("CertIds", mySerialNumbers);
		myContext.set("CertContext", certCtxt);
	} // End of buildRequestContext()


	/**
	 * Implementation of abstract method in class Request (assumes success if
	 * returned tag equals "RequestOk"). Handles the response from the server - if
	 * OK, an object of type
	 * <CODE>GetCertificatesResponse</CODE> is created.
	 * The Vector for the response object has one element, a
	 * <CODE>CertificateData</CODE>, for each certificate.
	 */
	protected Response createResponse(ResponseContext rspCtxt)
		throws RequestException {
		if (rspCtxt.getTag().equals("RequestOk")) {
			Vector certificates =
				(Vector) rspCtxt.getData().get("certctxresponse");
			// Now we have a Vector of CertContexts, which should be parsed to
			// hold X509Certificate- and RevocationStatusData-objects.
			// Create a Vector that will contain the output:
			Vector certDataVector = new Vector(certificates.size());
			CertContext certCtxt;
			X509CertificateImpl tmpCertificate =
				null;
			byte[] certBB;
			RevocationStatusData certStatusData;
			// Loop all the returned CertContexts:
			Enumeration e = certificates.elements();
			while (e.hasMoreElements()) {
				certCtxt = (CertContext) e.nextElement();
				// Extract the certificate:
				certBB = (byte[]) certCtxt.get(
								"certificate.entry");
				try {
					tmpCertificate = new X509CertificateImpl(certBB);
				} catch (Exception toE) {
					throw new RequestException(
						"Bad response data. Message="
							+ toE.getMessage());
				}
				// Extract the revocation status data:
				certStatusData =
					GetStatusRequest.getRevocationStatusData(certCtxt);
				// A reason of 0 means not revoked -> status is set to null
				certDataVector.add(
					new CertificateData(
						tmpCertificate,
					   (certStatusData.getReason() != 0 ? certStatusData : null)));
			}
			// Build the response object and return it:
			GetCertificatesResponse response =
				new GetCertificatesResponse();
			response.setCertificates(certDataVector);
			return response;
		} else {
			// If returnCode!="RequestOk", throw exeption:
			String errorMsg = rspCtxt.getErrorMessage();
			int returnCode = rspCtxt.getErrorCode();
			myToolkit.getEnvironment().write(
				Thread.currentThread()
					+ " Error in "
					+ this.getClass().getName()
					+ ".setResponseContext(). Message is: "
					+ errorMsg
					+ " Return code from server is: "
					+ returnCode,
				null,
				Environment.NORMAL_TRACE);
			throw new RequestException(errorMsg, returnCode);
		}
	} // End of createResponse(ResponseContext)


	/**
	 * The method that actually executes the request. Uses the
	 * executeInternal-method in Request to do the job.
	 */
	public GetCertificatesResponse execute()
		throws RequestException, SignException, ConnectException {
			
		return (GetCertificatesResponse) executeInternal();
	} // End of execute()


	/**
	 * Sets the list of certificate serial numbers to search for.
	 */
	public void setSerialNumbers(Vector serialNumbers) {
		mySerialNumbers = serialNumbers;
	}


	/**
	 * Implementation of abstract method in class Request. Since data to set in
	 * response object is handled in <CODE>createResponse</CODE>, this
	 * method is vacuous.
	 */
	protected void setResponseContext(ResponseContext rspCtxt) {
	}

} // End of class GetCertificatesRequest
