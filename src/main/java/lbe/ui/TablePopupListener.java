package lbe.ui;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Shows the table's popup menu on the popup trigger, on the row under the mouse.
 */
class TablePopupListener extends TreePopupListener {

    TablePopupListener(JPopupMenu popup, Browser browser) {
        super(browser, popup);
    }

    /**
     * A row that is already selected keeps the whole selection, so the menu acts on every selected
     * row. rowAtPoint gives -1 below the last row.
     */
    protected void select(MouseEvent e) {
        JTable table = (JTable) e.getComponent();
        int row = table.rowAtPoint(e.getPoint());
        if (row >= 0 && !table.isRowSelected(row))
            table.setRowSelectionInterval(row, row);
    }
}
