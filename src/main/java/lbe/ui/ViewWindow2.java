package lbe.ui;

import javax.naming.directory.Attributes;
import javax.swing.JFrame;

import lbe.common.AttributeConfig;
import lbe.common.LDAPURL;

public class ViewWindow2 extends JFrame {
    public ViewWindow2(JFrame frame, AttributeConfig config) {
    }

    public void init(LDAPURL url, Attributes attributes) {
    }
}
