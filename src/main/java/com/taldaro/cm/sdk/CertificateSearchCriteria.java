package com.taldaro.cm.sdk;

import com.id2tech.cm.revocation.core.CertificateSearch;

/**
 * Represents a set of search criteria that has to be met in order for a certificate
 * to match the criteria. The set can consist of any number of criteria.
 * <p>
 * The class contains setters to set the criteria.
 */
public class CertificateSearchCriteria {

	protected CertificateSearch myCertificateSearch = null;	
	protected boolean myExpired = false;
	protected boolean myNotYetValid = false;
	
	public CertificateSearchCriteria()	{
		myCertificateSearch = new CertificateSearch();
	}
	
	protected CertificateSearch getCertificateSearch() {
		return myCertificateSearch;
	}
		
	/**
	 * A filter for all certificates for a specific card serial number.
	 * @param theCardSN
	 */
	public void setCardSerialNumber(String theCardSN) {
		myCertificateSearch.searchCardSerialNumber(theCardSN);
	}
	
	/**
	 * A filter for all certificates with the same certificate serial number.
	 * @param theCertSN
	 */
	public void setCertSerialNumber(String theCertSN) {
		myCertificateSearch.searchCertSerialNumber(theCertSN);
	}
	
	/**
	 * A filter for all certificates with a certain common name.
	 * @param theCN
	 */
	public void setCommonName(String theCN) {
		myCertificateSearch.searchCN(theCN);
	}
	
	/**
	 * Returns true if searching for expired certificates.
	 * @return true if searching for expired certificates.
	 */
	protected boolean isExpired() {
		return myExpired;
	}
	
	/**
	 * If true a filter for expired certificates will be added to the search. 
	 */
	public void setExpired(boolean expired) {
		myExpired = expired;
	}
	
	/**
	 * A filter for all certificates with a certain given name.
	 * @param theGivenName
	 */
	public void setGivenName(String theGivenName) {
		myCertificateSearch.searchGivenName(theGivenName);	
	}
	
	/**
	 * Returns true is searching for certificates that is not yet valid.
	 * @return true if searching for certificates that is not yet valid.
	 */
	protected boolean isNotYetValid() {
		return myNotYetValid;
	}
	
	/**
	 * If true a filter for certificates that is not yet valid will be added 
	 * to the search.
	 */
	public void setNotYetValid(boolean notYetValid) {
		myNotYetValid = notYetValid;
	}
	
	/**
	 * A filter for all certificates that has an organization name as in the subject name.
	 * @param theOrgName
	 */
	public void setOrganizationName(String theOrgName) {
		myCertificateSearch.searchOrgName(theOrgName);
	}
	
	/**
	 * Searches for certificates with specified certificate revocation reasons.
	 * 
	 * @param reasons The revocation reasons.
	 */
	public void setReasons(int[] reasons) 
	{
		myCertificateSearch.searchReason(reasons);
	}
	
	/**
	 * Searches for certificates revoked between the two specified dates.
	 *
	 * @param fromRevTime The dateTime from which certificates are searched
	 * @param toRevTime The dateTime to which certificates are searched
	 */
	public void setRevocationTimePeriod(String fromRevTime, String toRevTime) {
		myCertificateSearch.searchRevocationTimePeriod(fromRevTime, toRevTime);
	}
	
	/**
	 * A filter to match all certificates with a certain unique identifier.
	 * @param theUniqId
	 */
	public void setSerialNumber(String theUniqId) {
		myCertificateSearch.searchUniqueIdentifier(theUniqId);
	}
	
	/**
	 * A filter to match all certificates with a certain surname
	 * @param theSurName
	 */
	public void setSurName(String theSurName) {
		myCertificateSearch.searchSurname(theSurName);
	}

	/**
	 * Searches for certificates with a certain custom field. 
	 * @param index the index of the field to search for.
	 * @param theIdOnCard The value to search for.
	 */
	public void setCustomField(int index, String theIdOnCard) 
	{
		myCertificateSearch.searchCustomField(index, theIdOnCard);
	}
}
