package lbe.ui;

import javax.swing.JFrame;

import lbe.common.LDAPURL;
import lbe.ldap.JNDI;

public class PasteDNWindow extends JFrame {
    public PasteDNWindow(Browser browser, JNDI ldap, LDAPURL entry, LDAPURL copied, String attribute) {
    }
}
