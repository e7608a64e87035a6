package lbe.ui;

import javax.swing.JFrame;

import lbe.common.LDAPURL;
import lbe.ldap.JNDI;

public class LDIFImportWindow extends JFrame {
    public LDIFImportWindow(JNDI ldap, LDAPURL url, DirTree tree) {
    }
}
