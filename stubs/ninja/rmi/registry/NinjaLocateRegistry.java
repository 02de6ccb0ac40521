// Stand-in for ninja.rmi.registry.NinjaLocateRegistry: the RMI registry at "host" or "host:port", reached through NinjaSocketFactory.
package ninja.rmi.registry;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import ninja.rmi.NinjaSocketFactory;

public class NinjaLocateRegistry
{
    public static Registry getRegistry(String theHost) throws RemoteException
    {
        int myColon = theHost.lastIndexOf(':');
        if (myColon < 0)
        {
            return LocateRegistry.getRegistry(theHost, Registry.REGISTRY_PORT, new NinjaSocketFactory());
        }
        try
        {
            return LocateRegistry.getRegistry(theHost.substring(0, myColon),
                                              Integer.parseInt(theHost.substring(myColon + 1)), new NinjaSocketFactory());
        }
        catch (NumberFormatException e)
        {
            throw new RemoteException("Not a port number in " + theHost);
        }
    }
}
