package lbe.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.naming.directory.Attributes;

import lbe.common.LDAPURL;

class BrowserClosure5 implements ActionListener {
    BrowserClosure5(Attributes attributes, int mode, Browser browser, LDAPURL url) {
    }

    public void actionPerformed(ActionEvent e) {
    }
}
