/*
 * A modal dialog that asks for a new attribute's name and whether it is string or binary. The
 * caller shows it and reads the getters once it hides. OK with a blank name keeps the dialog open
 * and shows a red prompt; OK with a name stores it trimmed.
 */
package lbe.ui;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import lbe.common.UITools;

/** Asks for the name and type of a new attribute; the name null on Cancel. */
public class AddAttributeWindow extends JDialog implements ActionListener {
    private JTextField name = new JTextField(20);
    private JComboBox type = new JComboBox(new String[] {"string", "binary"});
    private JLabel message = new JLabel("Name and type of the new attribute:");
    private String attributeName = null;

    public AddAttributeWindow(JFrame frame) {
        // Being modal, showing it blocks the caller until actionPerformed hides it.
        super(frame, "Add Attribute", true);
        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.add(new JLabel("Name:"));
        fields.add(name);
        fields.add(new JLabel("Type:"));
        fields.add(type);
        JPanel buttons = new JPanel();
        String[] labels = {"OK", "Cancel"};
        for (int i = 0; i < labels.length; i++) {
            JButton b = new JButton(labels[i]);
            // Both buttons share this listener and are told apart by their label, which is the
            // action command.
            b.addActionListener(this);
            buttons.add(b);
        }
        getContentPane().add(message, "North");
        getContentPane().add(fields, "Center");
        getContentPane().add(buttons, "South");
        pack();
        UITools.center(frame, this);
    }

    public void actionPerformed(ActionEvent e) {
        // Cancel, or any other command, only hides the dialog.
        if (e.getActionCommand().equals("OK")) {
            if (name.getText().trim().length() == 0) {
                message.setText("Enter the attribute's name.");
                message.setForeground(Color.red);
                return;
            }
            attributeName = name.getText().trim();
        }
        setVisible(false);
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getAttributeType() {
        return (String) type.getSelectedItem();
    }

    public Object getActualAttributeType() {
        // An empty value of the chosen kind, byte[0] for binary or "" for string, that callers can
        // test with instanceof.
        return getAttributeType().equals("binary") ? new byte[0] : "";
    }
}
