package lbe.interfaces;

/**
 * Asked by a long directory operation whether the user canceled it.
 */
public interface Cancelable {
    public boolean isCanceled();
}
