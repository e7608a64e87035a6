package lbe.interfaces;

/**
 * Told of the start-up's progress (the splash of BrowserApp).
 */
public interface StartupListener {
    /**
     * Reports which start-up step is under way, by its id.
     */
    public void setProcess(int id);

    public void done();
}
