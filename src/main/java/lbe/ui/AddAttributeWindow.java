package lbe.ui;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class AddAttributeWindow extends JDialog {
    public AddAttributeWindow(JFrame frame) {
        super(frame, "Add Attribute", true);
    }

    public String getAttributeName() {
        return null;
    }

    public String getAttributeType() {
        return null;
    }

    public Object getActualAttributeType() {
        return null;
    }
}
