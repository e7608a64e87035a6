package lbe.interfaces;

/**
 * Told by a long directory operation which entry it is working on.
 */
public interface ProgressListener {
    public void progress(String message);
}
