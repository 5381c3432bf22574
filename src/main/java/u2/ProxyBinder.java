package u2;

import android.os.Binder;
import android.os.RemoteException;

import com.service.vpn.hotspot.ProxyService;

import java.io.IOException;

/**
 * ProxyService's binder: starts and stops the HTTP proxy on port 8080, which the hotspot screen
 * and the notification show.
 */
public final class ProxyBinder extends Binder implements ProxyRemote {
    public final ProxyService service;

    public ProxyBinder(ProxyService service) {
        this.service = service;
    }

    /** Returns false when the proxy already runs; a port that can't be bound throws. */
    public boolean startProxy() throws RemoteException {
        ProxyStatus status = ProxyStatus.getInstance();
        synchronized (status) {
            if (status.running) {
                return false;
            }
            try {
                status.proxy = new HttpProxy(8080);
            } catch (IOException e) {
                throw new RemoteException(e.toString());
            }
            status.running = true;
            return true;
        }
    }

    /** Returns false when the proxy is not running. */
    public boolean stopProxy() throws RemoteException {
        ProxyStatus status = ProxyStatus.getInstance();
        synchronized (status) {
            if (!status.running) {
                return false;
            }
            status.running = false;
            status.proxy.close();
            return true;
        }
    }
}
