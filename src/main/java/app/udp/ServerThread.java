package app.udp;

/**
 * A local server thread of the UDP tunnel; the teardown sets stopped, then interrupts it.
 */
public class ServerThread extends Thread {
    public volatile boolean stopped;
}
