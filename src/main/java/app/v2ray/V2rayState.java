package app.v2ray;

import app.offline.ServiceHost;

/**
 * The host that LifeV2Service tells when the V2Ray core has started.
 */
public final class V2rayState {
    public static volatile ServiceHost current;
}
