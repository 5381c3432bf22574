package net;

import crypto.TextCodec;

/**
 * Host of a server entry, decoded as the connect button decodes ServerIP.
 */
public final class HostResolver {
    public static String resolveHost(String serverIp) {
        return TextCodec.decode(serverIp);
    }
}
