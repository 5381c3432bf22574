// Stand-in for the source that a saved state is created from.
package state;

public interface StateSource {
}
