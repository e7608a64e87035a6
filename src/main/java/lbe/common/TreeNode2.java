package lbe.common;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * An entry in the directory tree: shows its RDN, holds its address.
 */
public class TreeNode2 extends DefaultMutableTreeNode {
    private LDAPURL url;
    private boolean listed = false;

    public TreeNode2(String name, LDAPURL url) {
        super(name);
        this.url = url;
    }

    public LDAPURL getURL() {
        return url;
    }

    /** True once the entry's children have been listed under it. */
    public boolean isListed() {
        return listed;
    }

    public void setListed(boolean listed) {
        this.listed = listed;
    }
}
