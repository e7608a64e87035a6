package lbe.interfaces;

/**
 * Told when a long action (delete, copy, move) has ended.
 */
public interface ActionCompletedListener {
    public void completed(boolean failed);
}
