// Stand-in for the maker's com.id2tech.cm.revocation.core.CertificateSearch: collects the criteria of a certificate search.
package com.id2tech.cm.revocation.core;

import com.id2tech.cm.context.CertContext;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Each criterion is kept under the name of the certificate entry it is compared with:
 * a String must equal the entry (case ignored), an int[] must hold it, a String[2]
 * gives the first and last GeneralizedTime it may have.
 */
public class CertificateSearch
{
    public static final String theCardSerialNumberEntry = "cardserialnumber.value";

    private Hashtable myCriteria = new Hashtable();

    public Serializable getSearchObject()
    {
        return myCriteria;
    }

    public void searchCardSerialNumber(String theValue) { add(theCardSerialNumberEntry, theValue); }
    public void searchCertSerialNumber(String theValue) { add(CertContext.theCertSerialNumberEntry, theValue); }
    public void searchCN(String theValue) { add("CommonName.Value", theValue); }
    public void searchGivenName(String theValue) { add("GivenName.Value", theValue); }
    public void searchOrgName(String theValue) { add("OrganisationName.Value", theValue); }
    public void searchSurname(String theValue) { add("SurName.Value", theValue); }
    public void searchUniqueIdentifier(String theValue) { add("UniqueIdentifier.Value", theValue); }
    public void searchCustomField(int theIndex, String theValue) { add("CustomField" + theIndex + ".Value", theValue); }
    public void searchReason(int[] theReasons) { add(CertContext.theReasonCodeEntry, theReasons); }

    public void searchRevocationTimePeriod(String theFrom, String theTo)
    {
        add("revtime.entry", new String[] { theFrom, theTo });
    }

    private void add(String theKey, Object theValue)
    {
        if (theValue != null)
        {
            myCriteria.put(theKey, theValue);
        }
    }
}
