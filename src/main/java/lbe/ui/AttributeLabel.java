/*
 * A label for one value of an attribute in the table. Required attributes draw in red. The light
 * gray background shows only while highlight has made the label opaque.
 */
package lbe.ui;

import java.awt.Color;

import javax.swing.JLabel;

/** The label of an attribute value: which attribute and which of its values. */
public class AttributeLabel extends JLabel {
    private String attribute;
    private int index;

    public AttributeLabel(String text, int align, boolean required) {
        super(text, align);
        if (required)
            setForeground(Color.red);
        setBackground(Color.lightGray);
    }

    /**
     * Records which attribute and which of its values the label stands for. Until this is called,
     * getAttribute returns null and getIndex returns 0.
     */
    public void setIndex(String attribute, int index) {
        this.attribute = attribute;
        this.index = index;
    }

    public String getAttribute() {
        return attribute;
    }

    public int getIndex() {
        return index;
    }

    public void highlight(boolean on) {
        setOpaque(on);
        repaint();
    }
}
