package lbe.ui;

public class DnDDirTree extends DirTree {
    public DnDDirTree(Browser browser) {
        super(browser);
    }
}
