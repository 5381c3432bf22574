package crypto;

/**
 * Hidden-string codec. No decoder ships: both calls return the text they are given.
 */
public final class TextCodec {
    public static String decode(String text) {
        return text;
    }

    public static String decrypt(String key, String text) {
        return text;
    }
}
