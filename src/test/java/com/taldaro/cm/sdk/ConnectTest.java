/*
 * Tests Connector.connect against the server that TestServer runs: a log-on with the officer's SSL
 * certificate, reuse of the cached TLS session, recovery after a wrong PIN, and the errors for a
 * missing root file, an unset host and a port where nothing listens. Each test calls
 * Toolkit.clearSSLCache before its first connect, so that a session cached by an earlier test
 * cannot skip the certificate selection being counted or checked.
 */
package com.taldaro.cm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.id2tech.cm.server.CmServer;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

/** Connecting with the officer's card, and the checks of connect. */
public class ConnectTest
{
    /** Counts the selections, to see when the TLS layer asks for the officer's certificate */
    static class CountingSelector extends SimpleSSLSelector
    {
        /**
         * Raised once per fetchCertAndPin call, that is, each time the handshake needs the
         * client's certificate and PIN.
         */
        int mySelections;

        CountingSelector(String thePin)
        {
            super(TestServer.theOfficer, thePin);
        }

        /**
         * Counts, then defers to SimpleSSLSelector, so the selection and the return value stay the
         * same.
         */
        public boolean fetchCertAndPin(AbstractSSLCertificateProvider theProvider)
        {
            mySelections++;
            return super.fetchCertAndPin(theProvider);
        }
    }

    @Test
    public void connectsWithTheOfficersSslCertificateAndDisconnects() throws Exception
    {
        Toolkit myToolkit = TestServer.createToolkit();
        DefaultSSLCertificateProvider myProvider = new DefaultSSLCertificateProvider();
        Connector myConnector = myToolkit.createConnector(TestServer.getHost(),
            new SimpleSSLSelector(TestServer.theOfficer, CmServer.theOfficerPin), myProvider);
        Toolkit.clearSSLCache();
        myConnector.connect();
        assertTrue(myConnector.isConnected());
        // the selector picked the SSL certificate (digitalSignature, no nonRepudiation) and logged in
        assertTrue(myProvider.getCertificate().getKeyUsage()[0]);
        assertFalse(myProvider.getCertificate().getKeyUsage()[1]);
        assertTrue(myProvider.getKey() != null);
        myConnector.disconnect();
        assertFalse(myConnector.isConnected());
    }

    @Test
    public void clearingTheSslCacheAuthenticatesAgain() throws Exception
    {
        Toolkit myToolkit = TestServer.createToolkit();
        CountingSelector mySelector = new CountingSelector(CmServer.theOfficerPin);
        Connector myConnector = myToolkit.createConnector(TestServer.getHost(), mySelector, new DefaultSSLCertificateProvider());
        Toolkit.clearSSLCache();
        myConnector.connect();
        // A fresh handshake selects exactly once.
        assertEquals(1, mySelector.mySelections);
        myConnector.disconnect();
        myConnector.connect();
        assertEquals("the cached TLS session is resumed", 1, mySelector.mySelections);
        myConnector.disconnect();
        // After the cache is cleared the handshake is a full one again, so the count reaches 2.
        Toolkit.clearSSLCache();
        myConnector.connect();
        assertEquals(2, mySelector.mySelections);
        myConnector.disconnect();
    }

    @Test
    public void connectRefusesAWrongPinAndARetryConnectsFully() throws Exception
    {
        Toolkit myToolkit = TestServer.createToolkit();
        CountingSelector mySelector = new CountingSelector("0000");
        Connector myConnector = myToolkit.createConnector(TestServer.getHost(), mySelector, new DefaultSSLCertificateProvider());
        Toolkit.clearSSLCache();
        try
        {
            myConnector.connect();
            fail("connected with a wrong PIN");
        }
        catch (ConnectException e)
        {
            assertTrue(e.getMessage(), e.getMessage().indexOf("Please check the officers certificate and PIN") >= 0);
        }
        // The count is taken after the failure so the next assertion can show that isConnected did
        // not start another log-on.
        int mySelections = mySelector.mySelections;
        assertFalse(myConnector.isConnected());
        assertEquals("isConnected() logs on again", mySelections, mySelector.mySelections);

        // Only the PIN on the same selector changes; the second connect must complete a full
        // log-on, shown by a signed request that then succeeds.
        mySelector.myCertPin = CmServer.theOfficerPin;
        myConnector.connect();
        ListTokenProceduresRequest myRequest = new ListTokenProceduresRequest();
        myRequest.setConnector(myConnector);
        myRequest.setRequestSigner(myToolkit.createRequestSigner(new SimpleSignatureSelector(CmServer.theOfficerPin),
                                                                 new DefaultSignatureCertificateProvider()));
        myRequest.setType(TokenProcedureData.TYPE_SMARTCARD);
        // The server has one smart card procedure.
        assertEquals(1, myRequest.execute().getProcedures().size());
        myConnector.disconnect();
    }

    @Test
    public void connectChecksTheRootFileTheHostAndTheServer() throws Exception
    {
        Toolkit myToolkit = TestServer.createToolkit();
        // connect reports the missing file by the path as File.getPath renders it, so the expected
        // text uses the same conversion to match the platform's separator.
        myToolkit.getEnvironment().setRootFile("no/such/Rootfile");
        try
        {
            TestServer.connect(myToolkit);
            fail("connected without a root file");
        }
        catch (ConnectException e)
        {
            assertEquals("The rootfile " + new java.io.File("no/such/Rootfile").getPath() + " could not be found", e.getMessage());
        }

        // A null host is refused by connect with a message of its own.
        Connector myConnector = TestServer.createToolkit().createConnector(null,
            new SimpleSSLSelector(TestServer.theOfficer, CmServer.theOfficerPin), new DefaultSSLCertificateProvider());
        try
        {
            myConnector.connect();
            fail("connected to no host");
        }
        catch (ConnectException e)
        {
            assertEquals("No host is set", e.getMessage());
        }

        // Binding port 0 lets the system pick a free loopback port, and closing the socket leaves
        // it unused, so connect finds nothing listening there.
        ServerSocket myFree = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int myPort = myFree.getLocalPort();
        myFree.close();
        myConnector = TestServer.createToolkit().createConnector("localhost:" + myPort,
            new SimpleSSLSelector(TestServer.theOfficer, CmServer.theOfficerPin), new DefaultSSLCertificateProvider());
        try
        {
            myConnector.connect();
            fail("connected to no server");
        }
        catch (ConnectException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Trouble connecting to the CCM server on host localhost:" + myPort));
        }
    }
}
