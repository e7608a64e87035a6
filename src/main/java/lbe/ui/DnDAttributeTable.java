/*
 * Makes the attribute table a drag source and routes its clipboard keys to the browser. A drag
 * carries the current entry with the selected attributes and values as text from CopyManager.
 * Copy, cut and paste become browser commands.
 */
package lbe.ui;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import lbe.util.CopyManager;

/**
 * The attribute table with drag: the selected rows are dragged as copied
 * attributes. Its keyboard copy, cut and paste are the browser's.
 */
public class DnDAttributeTable extends AttributeTable {
    public DnDAttributeTable(final Browser browser) {
        table.setDragEnabled(true);
        table.setTransferHandler(new TransferHandler() {
            public int getSourceActions(JComponent c) {
                return COPY;
            }

            protected Transferable createTransferable(JComponent c) {
                return new StringSelection(CopyManager.toString(
                    currEntry, getSelectedAttributes(), getSelectedValues()));
            }

            public void exportToClipboard(JComponent c, Clipboard clip, int action) {
                // On an anonymous bind, cut is ignored. Copy is always passed on, named Cut or
                // Copy by the action.
                if (action != MOVE || !browser.ldap.anonymousBind())
                    browser.actionPerformed(
                        new ActionEvent(c, 0, action == MOVE ? "Cut" : "Copy"));
            }

            public boolean importData(TransferSupport s) {
                // Paste is refused on an anonymous bind. Otherwise the browser's Paste command
                // runs, and the data in s itself is not read.
                if (browser.ldap.anonymousBind())
                    return false;
                browser.actionPerformed(new ActionEvent(table, 0, "Paste"));
                return true;
            }
        });
    }
}
