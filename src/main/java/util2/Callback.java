package util2;

/**
 * Callback with a single no-argument method.
 */
public interface Callback {
    /**
     * Takes no arguments and returns nothing, so any data must be captured by the implementation.
     */
    void call();
}
