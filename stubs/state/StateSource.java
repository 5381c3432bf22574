package state;

/**
 * Stand-in for the source that a saved state is created from.
 */
public interface StateSource {
}
