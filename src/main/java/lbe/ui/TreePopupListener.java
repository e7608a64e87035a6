/*
 * Shows a popup menu on the platform's popup trigger, first selecting the item under the mouse;
 * TablePopupListener reuses it and overrides select for table rows.
 */
package lbe.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Shows the tree's popup menu on the popup trigger, on the entry under the mouse.
 */
class TreePopupListener extends MouseAdapter {
    protected Browser browser;
    private JPopupMenu popup;

    TreePopupListener(Browser browser, JPopupMenu popup) {
        this.browser = browser;
        this.popup = popup;
    }

    /**
     * Press and release are both checked because the popup trigger comes on press on some
     * platforms and on release on others.
     */
    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger())
            return;
        select(e);
        popup.show(e.getComponent(), e.getX(), e.getY());
    }

    protected void select(MouseEvent e) {
        JTree tree = (JTree) e.getComponent();
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        // A path that is already selected is left alone, so a multiple selection survives the
        // click.
        if (path != null && !tree.isPathSelected(path))
            tree.setSelectionPath(path);
    }
}
