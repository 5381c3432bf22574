package u2;

/**
 * The type of the binder that ProxyService hands out, as MainHotspot receives it.
 */
public interface ProxyRemote {
}
