/*
 * Pass-through helpers: cast returns its argument unchanged and concat joins three strings, a null
 * part becoming "null".
 */
package jobs;

public final class StringFormatter {
    public static Object cast(Object value) {
        return value;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
