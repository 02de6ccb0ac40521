// Stand-in for ninja.rmi.NinjaSocketFactory: the client socket factory of the exported stubs, handing each socket on to the factory set.
package ninja.rmi;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

public class NinjaSocketFactory implements RMIClientSocketFactory, Serializable
{
    private static RMIClientSocketFactory theFactory;

    public static synchronized void setSocketFactory(RMIClientSocketFactory theSocketFactory)
    {
        theFactory = theSocketFactory;
    }

    public Socket createSocket(String theHost, int thePort) throws IOException
    {
        RMIClientSocketFactory myFactory;
        synchronized (NinjaSocketFactory.class)
        {
            myFactory = theFactory;
        }
        if (myFactory == null)
        {
            throw new IOException("No socket factory is set");
        }
        return myFactory.createSocket(theHost, thePort);
    }
}
