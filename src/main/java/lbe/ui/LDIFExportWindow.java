/*
 * A window that writes LDIF for the given entries to a file the user names. Browse fills the path
 * from a save dialog. Export reads each entry, and when the subtree box is ticked it recurses
 * through each entry's one-level children, collecting everything in one buffer before saving it as
 * UTF-8 bytes. The window closes after a successful save or on Cancel, and stays open behind an
 * error dialog when reading or saving fails.
 */
package lbe.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
 * Writes the selected entries, with their subtrees when asked, to an LDIF file.
 */
public class LDIFExportWindow extends JFrame implements ActionListener {
    private JNDI ldap;
    private LDAPURL[] urls;
    private JTextField file = new JTextField(30);
    /**
     * The box is read during the export, not when the window is built.
     */
    private JCheckBox subtree = new JCheckBox("with subtree");

    public LDIFExportWindow(JNDI ldap, LDAPURL[] urls) {
        this.ldap = ldap;
        this.urls = urls;
        setTitle("LDIF Export");
        JPanel top = new JPanel();
        top.add(new JLabel("File:"));
        top.add(file);
        top.add(button("Browse..."));
        JPanel buttons = new JPanel();
        buttons.add(button("Export"));
        buttons.add(button("Cancel"));
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(subtree, BorderLayout.CENTER);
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
            if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
                file.setText(chooser.getSelectedFile().getPath());
        } else if (cmd.equals("Export")) {
            // All entries go into one buffer first, so a failed read leaves the file unwritten.
            StringBuffer buf = new StringBuffer();
            try {
                for (int i = 0; i < urls.length; i++)
                    export(buf, urls[i]);
                // A successful save closes the window and returns before the error dialog below. A
                // false result from saveAsBytes falls through to that dialog.
                if (Common.saveAsBytes(new File(file.getText()), buf.toString().getBytes(StandardCharsets.UTF_8))) {
                    dispose();
                    return;
                }
            } catch (NamingException ex) {
            }
            JOptionPane.showMessageDialog(this, "Failed to export to " + file.getText(),
                "LDIF Export", JOptionPane.ERROR_MESSAGE);
        } else {
            // The only other button is Cancel, which closes the window without writing.
            dispose();
        }
    }

    /** The entry, then its subtree when asked: parents first. */
    private void export(StringBuffer buf, LDAPURL url) throws NamingException {
        // A null read writes nothing for this entry, but its children are still visited when
        // asked.
        Attributes attributes = ldap.read(url, false);
        if (attributes != null)
            LDIF.write(buf, url.getDN(), attributes);
        Vector children = subtree.isSelected()
            ? ldap.search(url, "(objectclass=*)", SearchControls.ONELEVEL_SCOPE) : null;
        for (int i = 0; children != null && i < children.size(); i++)
            export(buf, (LDAPURL) children.elementAt(i));
    }
}
