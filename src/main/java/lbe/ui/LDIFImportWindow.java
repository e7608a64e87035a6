/*
 * A window that reads a UTF-8 LDIF file and adds each entry it holds to the server of the given
 * URL, then relists the tree from its root. A read or parse error stops with a dialog before any
 * entry is added. Once parsing succeeds, the entries are passed to addEntry in file order, and the
 * window closes whatever those calls return.
 */
package lbe.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.naming.directory.SearchResult;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import lbe.common.Common;
import lbe.common.LDAPURL;
import lbe.ldap.JNDI;
import lbe.util.LDIF;

/**
 * Adds the entries of an LDIF file; failures go to the error log.
 */
public class LDIFImportWindow extends JFrame implements ActionListener {
    private JNDI ldap;
    /**
     * Only its host and port are used; the entry names come from the file.
     */
    private LDAPURL url;
    private DirTree tree;
    private JTextField file = new JTextField(30);

    public LDIFImportWindow(JNDI ldap, LDAPURL url, DirTree tree) {
        this.ldap = ldap;
        this.url = url;
        this.tree = tree;
        setTitle("LDIF Import");
        JPanel top = new JPanel();
        top.add(new JLabel("File:"));
        top.add(file);
        top.add(button("Browse..."));
        JPanel buttons = new JPanel();
        buttons.add(button("Import"));
        buttons.add(button("Cancel"));
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    private JButton button(String text) {
        JButton b = new JButton(text);
        b.addActionListener(this);
        return b;
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals("Browse...")) {
            JFileChooser chooser = new JFileChooser();
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
                file.setText(chooser.getSelectedFile().getPath());
        } else if (cmd.equals("Import")) {
            // A null result is treated as an unreadable file.
            byte[] data = Common.readAsBytes(new File(file.getText()));
            if (data == null) {
                error("Cannot read " + file.getText());
                return;
            }
            Vector entries;
            try {
                // LDIF.read reports bad input as IllegalArgumentException, whose message is shown
                // under the file name.
                entries = LDIF.read(new String(data, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException ex) {
                error("Not an LDIF file: " + file.getText() + "\n" + ex.getMessage());
                return;
            }
            for (int i = 0; i < entries.size(); i++) {
                SearchResult r = (SearchResult) entries.elementAt(i);
                // Each name is taken as a full DN on the same host and port. The loop goes on to
                // the next entry whatever addEntry returns.
                ldap.addEntry(new LDAPURL(url.getHost(), url.getPort(), r.getName()), r.getAttributes());
            }
            dispose();
            // New entries may lie anywhere below the root, so the whole tree is relisted.
            tree.rebuildRoot();
        } else {
            dispose();
        }
    }

    private void error(String message) {
        JOptionPane.showMessageDialog(this, message, "LDIF Import", JOptionPane.ERROR_MESSAGE);
    }
}
