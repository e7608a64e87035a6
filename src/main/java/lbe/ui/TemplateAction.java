/*
 * Fills a new entry from the named template under the selected tree node and lets the user edit
 * it. It then adds the entry over LDAP and rebuilds the node so the child shows.
 */
package lbe.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.naming.directory.Attributes;

import lbe.common.LDAPURL;
import lbe.common.TreeNode2;

/**
 * Adds an entry from the template the Add Entry item names, under the selected entry.
 */
public class TemplateAction implements ActionListener {
    private Browser browser;

    public TemplateAction(Browser browser) {
        this.browser = browser;
    }

    public void actionPerformed(ActionEvent e) {
        // The command is the template name, which Templates.getEntry looks up.
        String name = e.getActionCommand();
        TreeNode2 node = browser.tree.getSelected();
        if (node == null) {
            browser.setWarning("Entry not selected. Please select an entry.", "");
            return;
        }
        LDAPURL url = node.getURL();
        Attributes entry = browser.templates.getEntry(name, url.getDN());
        if (entry == null) {
            browser.setError("Failed to read template " + name + ".", "");
            return;
        }
        // The edit window is created on first use and reused afterwards.
        if (browser.editWindow == null)
            browser.editWindow = new EditWindow(browser.frame, browser.aConfig);
        browser.editWindow.setTitle("Add Entry - [" + name + "]");
        browser.editWindow.init(url, entry, EditPanel.FULL_EDIT_MODE);
        Attributes changes = browser.editWindow.getChanges();
        // A null change set means there is nothing to add.
        if (changes == null)
            return;
        try {
            // The dn is taken out so that only attributes are sent; a missing dn makes remove
            // return null and ends in the catch below.
            String dn = (String) changes.remove("dn").get();
            if (browser.ldap.addEntry(new LDAPURL(url.getHost(), url.getPort(), dn), changes))
                browser.tree.rebuildNode(node);
        } catch (Exception ex) {
            browser.setError("The new entry has no DN.", ex.toString());
        }
    }
}
