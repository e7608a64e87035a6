package lbe.ui;

import javax.swing.JFrame;

import lbe.common.LDAPURL;
import lbe.interfaces.ActionCompletedListener;
import lbe.ldap.JNDI;

public class TransferTreeWindow extends JFrame {
    public TransferTreeWindow(JNDI ldap, LDAPURL srcUrl, LDAPURL destUrl, boolean move) {
    }

    public static int verify(JFrame frame, JNDI ldap, LDAPURL src, LDAPURL dst) {
        return 0;
    }

    public void addActionCompletedListener(ActionCompletedListener l) {
    }
}
