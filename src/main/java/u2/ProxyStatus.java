package u2;

import android.os.RemoteException;

/**
 * The proxy's state in this process: whether it runs, and the proxy that serves.
 */
public final class ProxyStatus {
    private static final ProxyStatus INSTANCE = new ProxyStatus();
    public volatile boolean running;
    public HttpProxy proxy;

    public static ProxyStatus getInstance() throws RemoteException {
        return INSTANCE;
    }
}
