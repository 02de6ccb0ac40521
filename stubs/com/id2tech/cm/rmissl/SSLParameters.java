// Stand-in for the maker's com.id2tech.cm.rmissl.SSLParameters: the client's TLS settings (root file, ciphers, proxy, debug).
package com.id2tech.cm.rmissl;

import com.id2tech.util.config.tree.ConfigNode;

public class SSLParameters
{
    private String[] myCiphers;
    private String myRootFileName;
    private String myProxyHost;
    private int myProxyPort;
    private boolean myDebug;

    public SSLParameters() throws RmiSslException
    {
    }

    // Reads the settings proxy.host, proxy.port and ssl.debug below the given node
    public SSLParameters(ConfigNode theNode) throws RmiSslException
    {
        myProxyHost = getValue(theNode, "proxy", "host");
        String myPort = getValue(theNode, "proxy", "port");
        try
        {
            myProxyPort = (myPort == null) ? 1080 : Integer.parseInt(myPort);
        }
        catch (NumberFormatException e)
        {
            throw new RmiSslException("The proxy port is not a number: " + myPort);
        }
        myDebug = "true".equalsIgnoreCase(getValue(theNode, "ssl", "debug"));
    }

    private static String getValue(ConfigNode theNode, String theName, String theChild)
    {
        ConfigNode myNode = theNode.getNode(theName);
        myNode = (myNode == null) ? null : myNode.getNode(theChild);
        return (myNode == null) ? null : myNode.getValue();
    }

    public String[] getCiphers() { return myCiphers; }
    public String getRootFileName() { return myRootFileName; }
    public String getProxyHost() { return myProxyHost; }
    public int getProxyPort() { return myProxyPort; }
    public boolean isDebug() { return myDebug; }

    public void setCiphers(String[] theCiphers) { myCiphers = theCiphers; }
    public void setRootFileName(String theFileName) { myRootFileName = theFileName; }
}
