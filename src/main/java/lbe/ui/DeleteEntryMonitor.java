/*
 * Runs the deletion for a DeleteEntryWindow on a background thread. It works through the window's
 * URLs or, when those are null, its tree nodes, and reports results back through the window and
 * its listener.
 */
package lbe.ui;

import lbe.common.LDAPURL;

class DeleteEntryMonitor extends ProgressMonitor {
/*
 * Class that opens a panel and is used to monitor deleting process
 *
 * Instance Variables
 *
 * DeleteEntryWindow parent - parent that has details of node and
 *                            whether user wants to remove all children too
 *
 */
    DeleteEntryWindow parent;

    public DeleteEntryMonitor(DeleteEntryWindow parent) {
        this.parent = parent;
        parent.setTitle("Progress...");
        msgLabel.setText("Deleting...");
    }

    public void done() {
        parent.dispose();
    }

/**
 * Launches the delete thread.
 */
    public void start() {
        // Each entry is tried even after an earlier failure; cancellation is checked only after an
        // entry's delete call returns, so the entry in progress is never cut short by this loop.
        Thread p = new Thread() {
            public void run() {
                LDAPURL url = null;
                boolean withChildren = parent.withChildren();
                boolean failed = false;
                int size = 0;
                if(parent.urls != null)
                    size = parent.urls.length;
                else
                    size = parent.nodes.length;
                for(int i=0; i<size; i++) {
                    if (parent.urls == null)
                        url = parent.nodes[i].getURL();
                    else
                        url = parent.urls[i];
                    // Without children only the entry itself is deleted. With children the subtree
                    // goes through deleteTree, and on failure the tree node is rebuilt so that it
                    // shows what is left.
                    if (withChildren == false) {
                        msg(url.getDN(), null);
                        if (parent.ldap.deleteEntry(url))
                            parent.deleteNode(i);
                        else
                            failed = true;
                    } else {
                        if (parent.ldap.deleteTree(url, getCancelable(), getProgressListener()))
                            parent.deleteNode(i);
                        else {
                            parent.rebuildNode(i);
                            failed = true;
                        }
                    }
                    if(isCanceled())
                        break;
                }
                // URL-based deletions have no tree nodes to remove, so the whole tree is rebuilt
                // from its root instead.
                if (parent.nodes == null)
                    parent.rebuildRoot ();
                if (parent.listener != null)
                    parent.listener.completed(failed);
                // A run that was cancelled but had no failure closes the window like a success;
                // otherwise the window stays open and shows whether the run was aborted or failed.
                if(failed == false)
                    parent.dispose();
                else {
                    if(isCanceled() == true)
                        msgLabel.setText("Aborted");
                    else
                        msgLabel.setText("Failed");
                    finished();
                }
            }
        };
        p.start();
    }
}
