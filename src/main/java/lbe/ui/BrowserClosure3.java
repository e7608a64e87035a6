package lbe.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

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
        if (!e.isPopupTrigger())
            return;
        JTable table = (JTable) e.getComponent();
        int row = table.rowAtPoint(e.getPoint());
        if (row >= 0 && !table.isRowSelected(row))
            table.setRowSelectionInterval(row, row);
        popup.show(e.getComponent(), e.getX(), e.getY());
    }
}
