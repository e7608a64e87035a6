package lbe.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import lbe.common.AttributeConfig;
import lbe.common.Common;
import lbe.common.Debug;
import lbe.common.LDAPURL;
import lbe.editor.BinaryEditor;
import lbe.editor.DefaultEditor;
import lbe.editor.DefaultViewer;
import lbe.interfaces.AttributeEditor;

/**
 * Shows the attributes of an entry, a label and an editor a value, read-only.
 */
public class ViewPanel2 extends JPanel {
    protected Hashtable editors = new Hashtable();
    protected String[] order = new String[0];
    protected Attributes attributes;
    protected JPanel list = new JPanel();
    protected GridBagLayout gbl = new GridBagLayout();
    protected GridBagConstraints gbc = new GridBagConstraints();
    protected JScrollPane sp;
    private AttributeConfig config;

    public ViewPanel2(AttributeConfig config) {
        this.config = config;
        list.setLayout(gbl);
        setLayout(new BorderLayout());
        add(sp = new JScrollPane(list), "Center");
        init();
    }

    public void init() {
        // 1 pixel above each row, 3 pixels on the left and right.
        gbc.insets = new Insets(1, 3, 0, 3);
    }

    /**
     * Editors are keyed by attribute ID, and order follows the enumeration. If a read fails, the
     * attributes read before it are kept and shown.
     */
    public void init(LDAPURL url, Attributes attributes) {
        this.attributes = attributes;
        editors = new Hashtable();
        Vector names = new Vector();
        try {
            for (Enumeration e = attributes.getAll(); e.hasMoreElements();) {
                Attribute at = (Attribute) e.nextElement();
                editors.put(at.getID(), prepareEditor(at.getID(), at));
                names.addElement(at.getID());
            }
        } catch (NamingException e) {
            Debug.error("Failed to read the values: " + e);
        }
        order = new String[names.size()];
        names.copyInto(order);
    }

    public AttributeEditor[] prepareEditor(String name, Attribute at) throws NamingException {
        // One editor per value, in value order, with edit mode taken from isEditing.
        AttributeEditor[] tf = new AttributeEditor[at.size()];
        for (int i = 0; i < tf.length; i++) {
            tf[i] = determineEditor(name, at.get(i), isEditing());
            tf[i].setEditMode(isEditing());
            tf[i].setValue(at.get(i));
        }
        return tf;
    }

    /**
     * A configured editor class is used only if it can be created and accepts the value. It gets
     * its arguments only then. Otherwise byte arrays get BinaryEditor, and other values get
     * DefaultEditor or DefaultViewer by edit.
     */
    public AttributeEditor determineEditor(String name, Object value, boolean edit) {
        String c = config.getEditor(name);
        if (c != null) {
            try {
                AttributeEditor ed = (AttributeEditor) Class.forName(c).newInstance();
                if (ed.checkType(value)) {
                    ed.setArguments(config.getArguments(name));
                    return ed;
                }
            } catch (Exception e) {
                Debug.error("No editor " + c + ": " + e);
            }
        }
        if (value instanceof byte[])
            return new BinaryEditor();
        return edit ? new DefaultEditor() : new DefaultViewer();
    }

    /** The names first, matched to the attribute names without regard to case; the rest after. */
    public void setOrder(String[] names) {
        // For example, order {sn, cn, mail} and names {"CN", "mail", "x"} give {cn, mail, sn}.
        // Unknown names are skipped and repeated names count once.
        Vector v = new Vector();
        for (int i = 0; i < names.length; i++)
            for (int j = 0; j < order.length; j++)
                if (order[j].equalsIgnoreCase(names[i]) && !v.contains(order[j]))
                    v.addElement(order[j]);
        for (int j = 0; j < order.length; j++)
            if (!v.contains(order[j]))
                v.addElement(order[j]);
        // v holds each name of order once, so it fills order again.
        v.copyInto(order);
    }

    /**
     * One grid row per value: the label is anchored east in column 0 and the editor fills column
     * 1. One grid row is skipped after each attribute.
     */
    public void display() {
        list.removeAll();
        int pos = 0;
        for (int i = 0; i < order.length; i++) {
            AttributeEditor[] tf = (AttributeEditor[]) editors.get(order[i]);
            for (int j = 0; j < tf.length; j++) {
                AttributeLabel l = new AttributeLabel(order[i] + ": ", JLabel.LEFT, false);
                l.setIndex(order[i], j);
                gbc.fill = GridBagConstraints.NONE;
                gbc.anchor = GridBagConstraints.EAST;
                Common.add(list, l, gbl, gbc, 0, pos, 1, 1);
                gbc.anchor = GridBagConstraints.WEST;
                gbc.fill = GridBagConstraints.BOTH;
                Common.add(list, (JComponent) tf[j], gbl, gbc, 1, pos++, 1, 1);
            }
            pos++;
        }
    }

    /**
     * The components were replaced, so the layout and painting must be redone.
     */
    public void refresh() {
        display();
        list.revalidate();
        list.repaint();
    }

    /**
     * Always read-only here, so only viewers and binary editors are made.
     */
    public boolean isEditing() {
        return false;
    }

    public Dimension getScrollBarSize() {
        return sp.getHorizontalScrollBar().getPreferredSize();
    }
}
