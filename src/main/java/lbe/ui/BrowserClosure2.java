package lbe.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Shows the tree's popup menu on the popup trigger.
 */
class BrowserClosure2 extends MouseAdapter {
    private Browser browser;
    private JPopupMenu popup;

    BrowserClosure2(Browser browser, JPopupMenu popup) {
        this.browser = browser;
        this.popup = popup;
    }

    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger())
            popup.show(e.getComponent(), e.getX(), e.getY());
    }
}
