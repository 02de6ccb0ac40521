/*
 * Starts one Certificate Manager server per JVM in a temporary folder on a free loopback port, and
 * gives tests its "localhost:port" address, a Toolkit that points at the server's root file, and
 * connected Connectors. getHost does the lazy start under the class lock. getFolder and
 * createToolkit call it first, because the folder only exists once the server is up. Starting the
 * server also points the Pkcs11KeyStore token property at the server's token file.
 */
package com.taldaro.cm.sdk;

import com.id2tech.cm.server.CmServer;
import com.id2tech.security.store.Pkcs11KeyStore;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

/**
 * The stand-in Certificate Manager server, started once for the whole test run on a free
 * loopback port, and the officer's token it made (the card's key store is static).
 */
public class TestServer
{
    public static final String theOfficer = "Olle Officer";

    private static File theFolder;
    private static String theHost;

    /**
     * Because the method is synchronized and checks for null, only the first successful call
     * starts a server and later calls return the cached address. If the start throws, theHost
     * stays null and the next call tries again with a fresh temporary folder.
     */
    public static synchronized String getHost() throws Exception
    {
        if (theHost == null)
        {
            theFolder = Files.createTempDirectory("cmserver").toFile();
            // Port 0 lets the operating system pick a free port on the loopback address. The
            // socket is closed right away so that CmServer can bind that port itself.
            ServerSocket myFree = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            int myPort = myFree.getLocalPort();
            myFree.close();
            new CmServer(theFolder).start(myPort);
            System.setProperty(Pkcs11KeyStore.theTokenProperty, new File(theFolder, CmServer.theTokenFile).getPath());
            // theHost is assigned last, so it is non-null only after the server has started and
            // the token property is set.
            theHost = "localhost:" + myPort;
        }
        return theHost;
    }

    public static File getFolder() throws Exception
    {
        // Called only for its side effect: theFolder stays null until the server has been started.
        getHost();
        return theFolder;
    }

    public static Toolkit createToolkit() throws Exception
    {
        Environment myEnv = new Environment();
        myEnv.setRootFile(new File(getFolder(), CmServer.theRootFile).getPath());
        return new Toolkit(myEnv);
    }

    public static Connector connect(Toolkit theToolkit) throws Exception
    {
        // Each call builds and connects a new Connector, logged in as theOfficer with the server's
        // officer PIN.
        Connector myConnector = theToolkit.createConnector(getHost(),
            new SimpleSSLSelector(theOfficer, CmServer.theOfficerPin), new DefaultSSLCertificateProvider());
        myConnector.connect();
        return myConnector;
    }
}
