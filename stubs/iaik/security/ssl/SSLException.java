// Stand-in for iaik.security.ssl.SSLException: a failed TLS handshake.
package iaik.security.ssl;

import java.io.IOException;

public class SSLException extends IOException
{
    public SSLException(String theMessage, Throwable theCause)
    {
        super(theMessage, theCause);
    }
}
