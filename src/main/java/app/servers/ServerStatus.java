/*
 * Holds the text and colour shown for one server's count.
 */
package app.servers;

public final class ServerStatus {
    public Integer color;
    public String text;
}
