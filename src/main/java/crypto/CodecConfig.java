package crypto;

/**
 * Key for TextCodec.decrypt: an empty placeholder.
 */
public final class CodecConfig {
    public static final String key = "";
}
