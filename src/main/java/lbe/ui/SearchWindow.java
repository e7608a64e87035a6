/*
 * Lets the user run an LDAP search from a base DN, a filter and a scope, lists the DNs found, and
 * hands a chosen result to the Browser. search fills the found vector and the list together, so a
 * row index in the list is also an index into found. select relies on that to turn the selected
 * row back into its LDAPURL. The Search button, the Select button and a double click in the list
 * all lead to search or select.
 */
package lbe.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.naming.directory.SearchControls;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import lbe.common.LDAPURL;
import lbe.ldap.JNDI;

public class SearchWindow extends JFrame implements ActionListener {
    /**
     * Ordered to match the entries of scopeBox, so the selected combo index picks the JNDI scope
     * directly: index 2, "subtree", gives SUBTREE_SCOPE.
     */
    private static final int[] SCOPES = {SearchControls.OBJECT_SCOPE,
        SearchControls.ONELEVEL_SCOPE, SearchControls.SUBTREE_SCOPE};

    private Browser browser;
    private JNDI ldap;
    private LDAPURL url;
    JTextField baseField;
    JTextField filterField = new JTextField("(objectclass=*)", 30);
    JComboBox scopeBox = new JComboBox(new String[] {"base", "one level", "subtree"});
    JList list = new JList();
    /**
     * The LDAPURLs of the last search, in the same order as the rows of list; empty until a search
     * runs.
     */
    private Vector found = new Vector();

    public SearchWindow(Browser browser, JNDI ldap, LDAPURL url, DirTree tree) {
        setTitle("Search");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.browser = browser;
        this.ldap = ldap;
        this.url = url;
        baseField = new JTextField(url.getDN(), 30);
        // Subtree is the default scope.
        scopeBox.setSelectedIndex(2);

        JPanel labels = new JPanel(new GridLayout(3, 1));
        labels.add(new JLabel("Base DN: "));
        labels.add(new JLabel("Filter: "));
        labels.add(new JLabel("Scope: "));
        JPanel fields = new JPanel(new GridLayout(3, 1));
        fields.add(baseField);
        fields.add(filterField);
        fields.add(scopeBox);
        JPanel top = new JPanel(new BorderLayout());
        top.add(labels, BorderLayout.WEST);
        top.add(fields, BorderLayout.CENTER);

        JPanel buttons = new JPanel();
        JButton search = new JButton("Search");
        search.addActionListener(this);
        buttons.add(search);
        // Pressing Enter in any field runs a search.
        getRootPane().setDefaultButton(search);
        JButton select = new JButton("Select");
        select.addActionListener(this);
        buttons.add(select);

        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2)
                    select();
            }
        });

        getContentPane().setLayout(new BorderLayout(5, 5));
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(450, 350);
    }

    /**
     * Every command other than "Search" comes from the Select button.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("Search"))
            search();
        else
            select();
    }

    private void search() {
        // Only the base DN comes from the field; host and port stay those of the window's URL.
        LDAPURL base = new LDAPURL(url.getHost(), url.getPort(), baseField.getText().trim());
        found = ldap.search(base, filterField.getText().trim(), SCOPES[scopeBox.getSelectedIndex()]);
        // A null result counts as no matches, so the list is cleared and select then finds no row.
        if (found == null)
            found = new Vector();
        Vector dns = new Vector();
        for (int i = 0; i < found.size(); i++)
            dns.addElement(((LDAPURL) found.elementAt(i)).getDN());
        list.setListData(dns);
    }

    private void select() {
        // getSelectedIndex gives -1 when no row is selected, and then nothing happens.
        int i = list.getSelectedIndex();
        if (i >= 0)
            browser.selectUrl((LDAPURL) found.elementAt(i));
    }
}
