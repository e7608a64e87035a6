package lbe.ui;

import javax.swing.JLabel;

public class AttributeLabel extends JLabel {
    public AttributeLabel(String text, int align, boolean required) {
        super(text, align);
    }

    public void setIndex(String attribute, int index) {
    }

    public String getAttribute() {
        return null;
    }

    public int getIndex() {
        return 0;
    }

    public void highlight(boolean on) {
    }
}
