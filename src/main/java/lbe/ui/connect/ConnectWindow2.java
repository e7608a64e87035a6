/*
 * Modal dialog that collects connection settings. The caller shows it and, once it closes, reads
 * getProperties: a Properties of the fields after Connect, or null after Cancel. Picking a saved
 * .cfg file from the combo loads it through setProperties, which a caller can also use to prefill
 * the fields before showing the dialog.
 */
package lbe.ui.connect;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import lbe.common.Config;
import lbe.ldap.JNDI;

/**
 * The connect dialog: host, port, base DN, SSL, bind DN and password
 * (anonymous when the bind DN is empty); a saved .cfg file of its folder
 * can be loaded into the fields.
 */
public class ConnectWindow2 extends JDialog implements ActionListener {
    private JTextField host = new JTextField(20);
    private JTextField port = new JTextField(20);
    private JTextField baseDN = new JTextField(20);
    private JCheckBox ssl = new JCheckBox("SSL");
    private JTextField userDN = new JTextField(20);
    private JPasswordField password = new JPasswordField(20);
    private JComboBox saved = new JComboBox();
    private String dir;
    private Properties result = null;

    public ConnectWindow2(JFrame frame, String dir, JNDI ldap) {
        super(frame, "Connect", true);
        this.dir = dir;
        // Lists only names ending in .cfg; a null dir, or one File.list cannot read, leaves the
        // combo with just the empty first entry.
        String[] files = (dir == null) ? null : new File(dir).list(new FilenameFilter() {
            public boolean accept(File d, String name) {
                return name.endsWith(".cfg");
            }
        });
        // The empty first item stands for no saved file; actionPerformed loads a file only for an
        // index above 0.
        saved.addItem("");
        for (int i = 0; files != null && i < files.length; i++)
            saved.addItem(files[i]);
        saved.addActionListener(this);

        // Zero rows and two columns: each label and its component fill one row, paired by index
        // from the two arrays below, which must have the same length.
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        // The empty label sits beside the SSL check box, which carries its own text.
        String[] labels = {"Saved settings:", "Host:", "Port:", "Base DN:", "", "Bind DN:", "Password:"};
        JComponent[] comps = {saved, host, port, baseDN, ssl, userDN, password};
        for (int i = 0; i < labels.length; i++) {
            fields.add(new JLabel(labels[i]));
            fields.add(comps[i]);
        }
        JPanel buttons = new JPanel();
        JButton connect = new JButton("Connect");
        JButton cancel = new JButton("Cancel");
        connect.addActionListener(this);
        cancel.addActionListener(this);
        buttons.add(connect);
        buttons.add(cancel);
        getRootPane().setDefaultButton(connect);

        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // Combo events are told apart by their source before the command is looked at.
        if (e.getSource() == saved) {
            if (saved.getSelectedIndex() > 0)
                load(new File(dir, (String) saved.getSelectedItem()));
            return;
        }
        // Any button other than Connect, that is Cancel, leaves result null.
        result = null;
        if (cmd.equals("Connect")) {
            result = new Properties();
            result.setProperty(Config.HOST, host.getText().trim());
            result.setProperty(Config.PORT, port.getText().trim());
            result.setProperty(Config.BASE_DN, baseDN.getText().trim());
            result.setProperty(Config.SSL, String.valueOf(ssl.isSelected()));
            result.setProperty(Config.USER_DN, userDN.getText().trim());
            result.setProperty(Config.PASSWORD, new String(password.getPassword()));
        }
        // Hiding the modal dialog returns control to the code that showed it.
        setVisible(false);
    }

    private void load(File file) {
        Properties p = new Properties();
        try {
            InputStream in = new FileInputStream(file);
            p.load(in);
            in.close();
        } catch (Exception e) {
            return;
        }
        setProperties(p);
    }

    public void setProperties(Properties p) {
        // Clearing result makes getProperties return null until Connect is pressed.
        result = null;
        host.setText(p.getProperty(Config.HOST, ""));
        // A missing key gives an empty field, except the port, which defaults to 389.
        port.setText(p.getProperty(Config.PORT, "389"));
        baseDN.setText(p.getProperty(Config.BASE_DN, ""));
        // SSL is on only for the value true, in any case, with surrounding spaces ignored.
        ssl.setSelected("true".equalsIgnoreCase(p.getProperty(Config.SSL, "").trim()));
        userDN.setText(p.getProperty(Config.USER_DN, ""));
        password.setText(p.getProperty(Config.PASSWORD, ""));
    }

    public Properties getProperties() {
        return result;
    }
}
