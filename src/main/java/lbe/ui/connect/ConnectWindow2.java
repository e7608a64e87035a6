package lbe.ui.connect;

import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFrame;

import lbe.ldap.JNDI;

public class ConnectWindow2 extends JDialog {
    public ConnectWindow2(JFrame frame, String dir, JNDI ldap) {
        super(frame, "Connect", true);
    }

    public void setProperties(Properties p) {
    }

    public Properties getProperties() {
        return null;
    }
}
