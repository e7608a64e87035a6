package lbe.ui;

import javax.swing.JFrame;

import lbe.common.LDAPURL;
import lbe.ldap.JNDI;

public class LDIFExportWindow extends JFrame {
    public LDIFExportWindow(JNDI ldap, LDAPURL[] urls) {
    }
}
