/*
 * A modal dialog on the browser frame that puts the copied entry's DN into the named attribute of
 * the target entry. The value is built once in the constructor. OK passes it to addAttribute, or
 * to updateAttribute when Replace is picked, then has the browser read the entry again so the
 * table shows the result. Both OK and Cancel close the dialog.
 */
package lbe.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import lbe.common.LDAPURL;
import lbe.ldap.JNDI;

/**
 * Pastes a copied entry's DN as a value of an attribute of an entry:
 * added to its values, or replacing them.
 */
public class PasteDNWindow extends JDialog implements ActionListener {
    private Browser browser;
    private JNDI ldap;
    private LDAPURL entry;
    /**
     * A one-valued attribute holding the copied DN, for example the attribute member with the
     * value cn=a,o=x.
     */
    private Attribute value;
    /**
     * Add is selected at start. Only this button is kept as a field, because the group makes
     * Replace selected exactly when Add is not.
     */
    private JRadioButton add = new JRadioButton("Add value", true);

    public PasteDNWindow(Browser browser, JNDI ldap, LDAPURL entry, LDAPURL copied, String attribute) {
        super(browser.frame, "Paste DN", true);
        this.browser = browser;
        this.ldap = ldap;
        this.entry = entry;
        value = new BasicAttribute(attribute, copied.getDN());

        JRadioButton replace = new JRadioButton("Replace values");
        ButtonGroup group = new ButtonGroup();
        group.add(add);
        group.add(replace);
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        panel.add(new JLabel("Paste " + copied.getDN()));
        panel.add(new JLabel("as " + attribute + " of " + entry.getDN()));
        panel.add(add);
        panel.add(replace);

        JPanel buttons = new JPanel();
        JButton ok = new JButton("OK");
        ok.addActionListener(this);
        buttons.add(ok);
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(this);
        buttons.add(cancel);

        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("OK")) {
            if (add.isSelected())
                ldap.addAttribute(entry, value);
            else
                ldap.updateAttribute(entry, value);
            // Read again after the write so the attribute table shows the entry anew.
            browser.read(entry);
        }
        dispose();
    }
}
