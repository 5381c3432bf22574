package logging;

/**
 * Levels that a state change carries; LEVEL_NOTCONNECTED ends an active tunnel.
 */
public enum LogLevel {
    LEVEL_WAITING_FOR_USER_INPUT,
    LEVEL_NOTCONNECTED
}
