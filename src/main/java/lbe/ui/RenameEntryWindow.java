package lbe.ui;

import javax.swing.JFrame;

import lbe.common.LDAPURL;
import lbe.common.TreeNode2;
import lbe.ldap.JNDI;

public class RenameEntryWindow extends JFrame {
    public RenameEntryWindow(JNDI ldap, LDAPURL url, DirTree tree, TreeNode2 node) {
    }
}
