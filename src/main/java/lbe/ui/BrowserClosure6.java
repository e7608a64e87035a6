package lbe.ui;

import lbe.common.LDAPURL;
import lbe.common.TreeNode2;
import lbe.interfaces.ActionCompletedListener;

class BrowserClosure6 implements ActionCompletedListener {
    BrowserClosure6(TreeNode2 dstNode, LDAPURL dstUrl, boolean move, TreeNode2 srcNode, Browser browser) {
    }

    public void completed(boolean failed) {
    }
}
