/*
 * Opens the browser's edit window on an entry's attributes, hands each changed attribute to
 * browser.ldap.updateAttribute, then calls browser.read on the same URL.
 */
package lbe.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import lbe.common.LDAPURL;

/** Edits the entry in the browser's edit window, and writes the changes. */
class EditAction implements ActionListener {
    private Attributes attributes;
    private int mode;
    private Browser browser;
    private LDAPURL url;

    EditAction(Attributes attributes, int mode, Browser browser, LDAPURL url) {
        this.attributes = attributes;
        this.mode = mode;
        this.browser = browser;
        this.url = url;
    }

    public void actionPerformed(ActionEvent e) {
        browser.editWindow.setTitle("Edit - [" + url.getDN() + "]");
        browser.editWindow.init(url, attributes, mode);
        // A null result ends the action with nothing written and nothing reread.
        Attributes changes = browser.editWindow.getChanges();
        if (changes == null)
            return;
        for (Enumeration all = changes.getAll(); all.hasMoreElements();)
            browser.ldap.updateAttribute(url, (Attribute) all.nextElement());
        // The read runs once, after every changed attribute has been handed over.
        browser.read(url);
    }
}
