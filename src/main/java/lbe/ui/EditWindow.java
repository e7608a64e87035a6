/*
 * Modal dialog that wraps an EditPanel with Apply and Cancel buttons and File and Edit menus, and
 * forwards the menu commands to the panel. A caller constructs it and then calls init, which fills
 * the panel and shows the dialog. Because the dialog is modal, init returns only after Apply or
 * Cancel hides it, and getChanges then gives the collected attributes, or null if the user
 * cancelled.
 */
package lbe.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.naming.directory.Attributes;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import lbe.common.AttributeConfig;
import lbe.common.Common;
import lbe.common.LDAPURL;
import lbe.common.UITools;

public class EditWindow extends JDialog implements ActionListener {

    private EditPanel editPanel;
    private JButton  applyButton;
    private JButton  cancelButton;

    private JCheckBoxMenuItem addNoneEmptyAttribCB;
    private JMenuItem addAttributeItem;

    private AttributeConfig attrProp;

    /**
     * Stays null until Apply is chosen; Cancel sets it back to null, so a null result always means
     * nothing to apply.
     */
    private Attributes newAttribs = null;
    private JFrame frame;

    public EditWindow(JFrame _frame, AttributeConfig attrProp){
        super(_frame, "Edit", true);    // always modal

        this.frame = _frame;

        getContentPane().setLayout(new BorderLayout());
        JPanel p1 = new JPanel();
        applyButton = new JButton("Apply");
        applyButton.addActionListener(this);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        p1.add(applyButton);
        p1.add(cancelButton);

        editPanel = new EditPanel(frame, attrProp);

        // initMenuBar has to run here in the constructor because init later uses the checkbox and
        // the Add attribute item that it stores in fields.
        getContentPane().add(initMenuBar(), "North");
        getContentPane().add(editPanel, "Center");
        getContentPane().add(p1, "South");

    }

    /**
     * Menu items created without a command string report their label as the action command, so the
     * labels and these string tests must match exactly.
     */
    public void actionPerformed(ActionEvent e){
        String cmd= e.getActionCommand();

        if (cmd.equals("Delete value")){
            editPanel.deleteSelectedValue();

        } else if (cmd.equals("Add attribute")) {
            editPanel.addNewAttribute();

        } else if (cmd.equals("Add value")) {
            editPanel.addValueToSelected();

        } else if (cmd.equals("Apply")){
            // The result is stored before the dialog is hidden, because hiding it lets the blocked
            // setVisible(true) call in init return to the caller.
            newAttribs = editPanel.getChanges();
            setVisible(false);

        } else if (cmd.equals("Cancel")){
            newAttribs = null;
            setVisible(false);

        } else if (cmd.equals("addnoneempty")){
            editPanel.addNoneEmptyOnly =
                        addNoneEmptyAttribCB.isSelected();

        }
    }

    // getChanges may return null: in this case user pressed Cancel
    public Attributes getChanges(){
        return newAttribs;
    }


    // mode2 means that only values can be edited but no fields can be added or deleted
    public void init(LDAPURL url, Attributes attrs, int mode){

        editPanel.init(url, attrs, mode);
        // pack runs first so that the size fixed below starts from the panel's preferred layout.
        pack();

        final String label = (mode == EditPanel.FULL_EDIT_MODE ? "Add" : "Update");

        addNoneEmptyAttribCB.setText(label+" non-empty attributes only");
        // The checkbox is set to selected again on every init and its state is copied into the
        // panel, so each session starts by skipping empty values.
        addNoneEmptyAttribCB.setSelected(true);
        editPanel.addNoneEmptyOnly = addNoneEmptyAttribCB.isSelected();
        addAttributeItem.setEnabled(mode == EditPanel.FULL_EDIT_MODE || mode == EditPanel.ATTRIB_EDIT_MODE);


        // If the panel reports a scroll bar size, its height is added to the dialog height after
        // Common.fixSize; otherwise nothing is added.
        int height = 0;
        final Dimension sbSize = editPanel.getScrollBarSize();
        if (sbSize != null) height = sbSize.height;

        Common.fixSize(this);
        final Dimension newSize = getSize();
        newSize.height += height;
        setSize(newSize);

        UITools.center(frame, this);
        // Blocks here until Apply or Cancel hides the modal dialog.
        setVisible(true);

    }

    private JMenuBar initMenuBar(){
        final JMenuBar mb= new JMenuBar();
        JMenu file= new JMenu("File");

        file.add(newMenuItem("Apply", 'A', null));
        file.add(newMenuItem("Cancel", 'C', null));
        mb.add(file);

        JMenu edit = new JMenu("Edit");

        edit.add(newMenuItem("Add value", 'A', null));
        edit.add(newMenuItem("Delete value", 'D', null));
        addAttributeItem = newMenuItem("Add attribute", 'b', null);
        edit.add(addAttributeItem);

        edit.add(new JSeparator());

        // The explicit command "addnoneempty" sends toggles to the branch that copies the checkbox
        // state into the panel's addNoneEmptyOnly flag.
        addNoneEmptyAttribCB = newCheckboxMenuItem("Add non-empty attributes only", 't', "addnoneempty");
        edit.add(addNoneEmptyAttribCB);

        mb.add(edit);
        return mb;
    }

    public JCheckBoxMenuItem newCheckboxMenuItem(String label, char men, String cmd){
        final JCheckBoxMenuItem tmp= new JCheckBoxMenuItem(label);

        tmp.setMnemonic(men);
        tmp.addActionListener(this);

        if (cmd != null)
            tmp.setActionCommand(cmd);

        return tmp;
    }


    /**
     * A null cmd leaves the label as the action command. This dialog is registered as the listener
     * for every item.
     */
    public JMenuItem newMenuItem(String label, char men, String cmd){
        final JMenuItem tmp= new JMenuItem(label);
        tmp.setMnemonic(men);
        tmp.addActionListener(this);

        if (cmd != null)
            tmp.setActionCommand(cmd);

        return tmp;
    }


    public void setTitle(String title){
        super.setTitle(title);
    }
}
