package lbe.interfaces;

/**
 * Told of every failed directory operation: a message and its reason.
 */
public interface ErrorListener {
    public void error(String message, String reason);
}
