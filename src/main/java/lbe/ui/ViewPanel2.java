package lbe.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Hashtable;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import lbe.common.AttributeConfig;
import lbe.common.LDAPURL;
import lbe.interfaces.AttributeEditor;

public class ViewPanel2 extends JPanel {
    protected Hashtable editors = new Hashtable();
    protected String[] order = new String[0];
    protected Attributes attributes;
    protected JPanel list = new JPanel();
    protected GridBagLayout gbl = new GridBagLayout();
    protected GridBagConstraints gbc = new GridBagConstraints();
    protected JScrollPane sp;

    public ViewPanel2(AttributeConfig config) {
        init();
    }

    public void init() {
    }

    public void init(LDAPURL url, Attributes attributes) {
    }

    public AttributeEditor[] prepareEditor(String name, Attribute at) {
        return null;
    }

    public AttributeEditor determineEditor(String name, Object value, boolean edit) {
        return null;
    }

    public void setOrder(String[] names) {
    }

    public void display() {
    }

    public void refresh() {
    }

    public boolean isEditing() {
        return false;
    }

    public Dimension getScrollBarSize() {
        return null;
    }
}
