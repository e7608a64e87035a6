/*
 * Updates the tree after a copy or move ends: a successful move drops the source node, then the
 * destination node is rebuilt, or the whole root tree when there is no destination node.
 */
package lbe.ui;

import lbe.common.LDAPURL;
import lbe.common.TreeNode2;
import lbe.interfaces.ActionCompletedListener;

class TransferCompletedListener implements ActionCompletedListener {
    private TreeNode2 dstNode;
    private boolean move;
    private TreeNode2 srcNode;
    private Browser browser;

    TransferCompletedListener(TreeNode2 dstNode, LDAPURL dstUrl, boolean move, TreeNode2 srcNode, Browser browser) {
        this.dstNode = dstNode;
        this.move = move;
        this.srcNode = srcNode;
        this.browser = browser;
    }

    public void completed(boolean failed) {
        if (move && !failed && srcNode != null)
            browser.tree.deleteNode(srcNode);
        // The rebuild runs whether or not the action failed.
        if (dstNode != null)
            browser.tree.rebuildNode(dstNode);
        else
            browser.rebuildRootTree();
    }
}
