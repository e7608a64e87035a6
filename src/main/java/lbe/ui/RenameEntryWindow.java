/*
 * A window that renames an entry to a new RDN, passing the delete-old-RDN choice to rename. On
 * success it relists the parent in the tree and selects the entry under its new DN. The field
 * starts with ldap.getName of the current DN, and Enter presses OK. An empty RDN or a null result
 * from rename keeps the window open.
 */
package lbe.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import lbe.common.LDAPURL;
import lbe.common.TreeNode2;
import lbe.ldap.JNDI;

public class RenameEntryWindow extends JFrame implements ActionListener {
    private JNDI ldap;
    private LDAPURL url;
    private DirTree tree;
    private TreeNode2 node;
    private JTextField rdnField;
    /**
     * Its state is passed to rename as the delete-old-RDN flag; it starts ticked.
     */
    private JCheckBox deleteOld = new JCheckBox("Delete old RDN", true);

    public RenameEntryWindow(JNDI ldap, LDAPURL url, DirTree tree, TreeNode2 node) {
        super("Rename Entry");
        this.ldap = ldap;
        this.url = url;
        this.tree = tree;
        this.node = node;
        rdnField = new JTextField(ldap.getName(url.getDN()), 30);
        JPanel p = new JPanel(new BorderLayout(5, 5));
        p.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        p.add(new JLabel("New RDN:"), BorderLayout.WEST);
        p.add(rdnField, BorderLayout.CENTER);
        p.add(deleteOld, BorderLayout.SOUTH);
        JPanel buttons = new JPanel();
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(this);
        cancel.addActionListener(this);
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(p, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("Cancel")) {
            dispose();
            return;
        }
        // Trimmed, so a field holding only spaces counts as empty.
        String rdn = rdnField.getText().trim();
        if (rdn.length() == 0) {
            JOptionPane.showMessageDialog(this, "Enter the new RDN.", "Rename Entry", JOptionPane.WARNING_MESSAGE);
            return;
        }
        LDAPURL newUrl = ldap.rename(url, rdn, deleteOld.isSelected());
        // A null result leaves the window open for another try.
        if (newUrl == null)
            return;
        dispose();
        // Called from the button on the event thread, rebuildNode runs at once. The parent is
        // therefore relisted before selectDN looks for the new DN among its children.
        tree.rebuildNode((TreeNode2) node.getParent());
        tree.selectDN(newUrl.getDN());
    }
}
