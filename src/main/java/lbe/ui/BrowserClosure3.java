package lbe.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Shows the table's popup menu on the popup trigger.
 */
class BrowserClosure3 extends MouseAdapter {
    private JPopupMenu popup;
    private Browser browser;

    BrowserClosure3(JPopupMenu popup, Browser browser) {
        this.popup = popup;
        this.browser = browser;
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
