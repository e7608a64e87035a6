/*
 * Adds drag and drop to the directory tree. A drag carries the selected entry's URL as CopyManager
 * text. A drop onto a node either pastes copied attributes into that entry or copies or moves the
 * copied entry under it, both through the browser. dragNode remembers the source node from drag
 * start until exportDone, so a drop within the same tree can hand it on. Clipboard keys become
 * Copy, Cut and Paste commands. On an anonymous bind every drop and paste is refused, and cut is
 * ignored.
 */
package lbe.ui;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import lbe.common.TreeNode2;
import lbe.util.CopyData;
import lbe.util.CopyManager;

/**
 * The directory tree with drag and drop: entries dropped on an entry are
 * copied (or moved) under it, attributes dropped on it are pasted there.
 * Its keyboard copy, cut and paste are the browser's.
 */
public class DnDDirTree extends DirTree {
    /**
     * Set only while a drag started in this tree is running; it is null for data that comes from
     * elsewhere.
     */
    private TreeNode2 dragNode = null;

    public DnDDirTree(final Browser browser) {
        super(browser);
        tree.setDragEnabled(true);
        tree.setDropMode(DropMode.ON);
        tree.setTransferHandler(new TransferHandler() {
            public int getSourceActions(JComponent c) {
                return COPY_OR_MOVE;
            }

            protected Transferable createTransferable(JComponent c) {
                // Only the node of the first selected path is dragged, even when several are
                // selected.
                dragNode = getSelected();
                return new StringSelection(CopyManager.toString(dragNode.getURL(), null, null));
            }

            protected void exportDone(JComponent c, Transferable t, int action) {
                // This runs after importData, which is why drop copies dragNode before queuing its
                // work.
                dragNode = null;
            }

            public void exportToClipboard(JComponent c, Clipboard clip, int action) {
                if (action != MOVE || !browser.ldap.anonymousBind())
                    browser.actionPerformed(
                        new ActionEvent(c, 0, action == MOVE ? "Cut" : "Copy"));
            }

            public boolean canImport(TransferSupport s) {
                // On an anonymous bind every drop is refused before its location is looked at.
                return !browser.ldap.anonymousBind();
            }

            public boolean importData(TransferSupport s) {
                if (browser.ldap.anonymousBind())
                    return false;
                // A keyboard paste is not a drop and goes to the browser's Paste command.
                if (!s.isDrop()) {
                    browser.actionPerformed(new ActionEvent(tree, 0, "Paste"));
                    return true;
                }
                TreePath path = ((JTree.DropLocation) s.getDropLocation()).getPath();
                CopyData data;
                try {
                    // Text that cannot be read as CopyData, or a null result, refuses the drop.
                    data = CopyManager.fromString(
                        (String) s.getTransferable().getTransferData(DataFlavor.stringFlavor));
                } catch (Exception e) {
                    return false;
                }
                if (path == null || data == null)
                    return false;
                // The drop action the user chose, not the source actions offered, decides between
                // copy and move.
                drop(data, (TreeNode2) path.getLastPathComponent(), s.getDropAction() == MOVE);
                return true;
            }
        });
    }

    /** After the drop, since the paste may ask the user. */
    private void drop(final CopyData data, final TreeNode2 node, final boolean move) {
        // Read now, since exportDone clears dragNode before the queued run starts.
        final TreeNode2 srcNode = dragNode;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                select(node);
                // Copied attributes go into the target entry. A copied entry is transferred under
                // it, with srcNode when it was dragged from this tree and null otherwise.
                if (data.attributes != null)
                    browser.pasteAttribute(node.getURL(), data.attributes);
                else
                    browser.transferTreeUI(data.url, srcNode, node.getURL(), node, move);
            }
        });
    }
}
