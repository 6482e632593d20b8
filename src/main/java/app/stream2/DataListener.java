package app.stream2;

/**
 * Receives each chunk from StreamInputConnection together with the length to read from it.
 */
public interface DataListener {

    void deliver(byte[] buffer, int length);

}
