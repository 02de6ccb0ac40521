// Stand-in for the maker's com.id2tech.cm.request.core.RequestManager: the remote interface of the Certificate Manager server.
package com.id2tech.cm.request.core;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RequestManager extends Remote
{
    public ResponseContext submitRequest(RequestContext theRequest) throws RemoteException;
}
