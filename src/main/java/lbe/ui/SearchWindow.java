package lbe.ui;

import javax.swing.JFrame;

import lbe.common.LDAPURL;
import lbe.ldap.JNDI;

public class SearchWindow extends JFrame {
    public SearchWindow(Browser browser, JNDI ldap, LDAPURL url, DirTree tree) {
    }
}
