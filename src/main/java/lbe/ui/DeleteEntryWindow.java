/*
 * Asks the user to confirm deleting one or more directory entries, then hands the work to a
 * DeleteEntryMonitor shown in the same window. Each constructor sets either the URL array or the
 * node array and leaves the other null. The monitor and the helper methods check which one is set
 * to decide whether single tree nodes can be removed or rebuilt. The optional listener is told
 * whether any deletion failed.
 */
package lbe.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import lbe.common.Common;
import lbe.common.LDAPURL;
import lbe.common.TreeNode2;
import lbe.interfaces.ActionCompletedListener;
import lbe.ldap.JNDI;

public class DeleteEntryWindow extends JFrame implements ActionListener {
/*
 * Confirmation Window used to get user's confirmation in deleting
 * entrys
 *
 * Instance Variables
 *
 * JButton cancelButton    - Cancel the operation of deleting entrys
 * JButton okButton        - OK button to delete entrys
 * JCheckBox cb1           - Check Button if user wants to delete children too
 * ActionCompletedListener listener - Listener to be notified when action completed
 * DirTree tree            - Tree used by browser
 * JNDI ldap               - LDAP connection to server
 * LDAPURL[] urls          - List of URL of entrys to delete
 * TreeNode2[] nodes       - list of nodes to delete
 *
 */
    private JButton cancelButton;
    private JButton okButton;
    private JCheckBox cb1;

    protected ActionCompletedListener listener = null;
    protected DirTree tree;
    protected JNDI ldap;
    protected LDAPURL[] urls = null;
    protected TreeNode2[] nodes = null;

    public DeleteEntryWindow(JNDI ldap, LDAPURL[] urls, DirTree tree) {
        this.urls = urls;
        init(ldap, tree);
    }

    public DeleteEntryWindow(JNDI ldap, TreeNode2[] nodes, DirTree tree) {
        this.nodes = nodes;
        init(ldap, tree);
    }

    /**
     * The commands are the button labels, which JButton uses as its action command by default.
     * Delete swaps the confirmation content for the monitor and starts it, and the window stays
     * open until the monitor disposes it.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if(cmd.equals("Delete")) {
            getContentPane().removeAll();
            DeleteEntryMonitor monitor = new DeleteEntryMonitor(this);
            getContentPane().add(monitor);
            monitor.start();
        } else if(cmd.equals("Cancel")) {
            dispose();
        }
    }

    /**
     * Only one listener is held; a second call replaces the first.
     */
    public void addActionCompletedListener(ActionCompletedListener list) {
        listener = list;
    }

    private void addIcon(Container top) {
        Container sep = new JPanel () {
            public Insets getInsets() {
                return new Insets(5,5,5,0);
            }
        };
        Icon icon = UIManager.getIcon("OptionPane.questionIcon");
        JLabel iconLabel = new JLabel(icon);
        sep.add(iconLabel);
        iconLabel.setVerticalAlignment(SwingConstants.TOP);
        top.add(sep, BorderLayout.WEST);
    }

    /**
     * With URL input there are no nodes, so this does nothing, and the monitor rebuilds the root
     * afterwards instead.
     */
    public void deleteNode(int i) {
        if(nodes != null)
            tree.deleteNode(nodes[i]);
    }

    /**
     * The buttons must exist before loadPanel1, which places them; pack then sizes the window to
     * the finished layout.
     */
    public void init(JNDI ldap, DirTree tree) {
        setTitle("Delete Entry");
        this.ldap = ldap;
        this.tree = tree;
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        okButton = new JButton("Delete");
        okButton.addActionListener(this);

        getContentPane().setLayout(new BorderLayout(5,5));
        loadPanel1();
        pack();
    }

    private void loadPanel1() {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel tp1 = new JPanel () {
            public Insets getInsets() {
                return new Insets(5,5,5,5);
            }
        };
        tp1.setLayout(gbl);
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.WEST;

        int size = 0;
        String dn = null;
        // This reads element 0, so the array given to the constructor must hold at least one
        // entry.
        if (urls == null) {
            size = nodes.length;
            dn = nodes[0].getURL().getDN();
        }
        else {
            size = urls.length;
            dn = urls[0].getDN();
        }

        JLabel lb = new JLabel();
        // A single entry shows its DN passed through Common.limit with 30; two or more show only
        // the count, for example "Remove 3 entries?".
        if(size == 1) {
            lb.setText("Remove '" + Common.limit(dn, 30) + "' entry?");
        } else {
            lb.setText("Remove " + size + " entries?");
        }
        Common.add(tp1, lb, gbl, gbc, 1, 1, 1, 1);

        // Unchecked by default, so a plain Delete removes only the listed entries and not their
        // subtrees.
        cb1 = new JCheckBox("with children");
        cb1.setSelected(false);
        Common.add(tp1, cb1, gbl, gbc, 1, 2, 1, 1);

        JPanel p2 = new JPanel();
        p2.add(okButton);
        p2.add(cancelButton);

        addIcon(getContentPane());
        getContentPane().add(tp1, BorderLayout.CENTER);
        getContentPane().add(p2, BorderLayout.SOUTH);
        // Pressing Enter triggers Delete.
        getRootPane().setDefaultButton(okButton);
    }

    public void rebuildNode(int i) {
        if(nodes != null)
            tree.rebuildNode(nodes[i]);
    }

    public void rebuildRoot () {
        tree.rebuildRoot ();
    }

    public boolean withChildren() {
        return cb1.isSelected();
    }
}
