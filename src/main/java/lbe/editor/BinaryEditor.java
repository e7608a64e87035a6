/*
 * Holds a byte array in a panel that shows a label for it and buttons to write the bytes to a
 * chosen file and, in edit mode, to replace them with a file's contents. Button clicks go through
 * actionPerformed, which dispatches on the button text to saveOption or loadOption; both ask for a
 * file through getFile first. Loading goes through setValue so the label is refreshed. The value
 * field is shared with subclasses, and getValue and setValue both turn null into an empty array.
 */
package lbe.editor;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lbe.common.Common;
import lbe.interfaces.AttributeEditor;

/**
 * A default editor for byte[] values that can save them to and load them from files.
 *
 **/

public class BinaryEditor extends JPanel 
  implements AttributeEditor,ActionListener {
  
  protected JLabel size;
  protected JButton saveF;
  protected JButton loadF;
  /**
   * Stays null until setValue or getValue runs; saveOption writes whatever is here at that moment.
   */
  protected byte[] value=null;
  
  public BinaryEditor() {
    setLayout(new FlowLayout(FlowLayout.LEFT,2,2));
    size=new JLabel();
    saveF=new JButton("Save as");
    loadF=new JButton("Insert from");
    add(size);
    // loadF is not added here; only setEditMode(true) puts it on the panel.
    add(saveF);
    saveF.addActionListener(this);
    loadF.addActionListener(this);
  }

  public void actionPerformed(ActionEvent e) {
    String cmd=e.getActionCommand();
    // Dispatch matches the button captions, so renaming a button's text stops its click from being
    // handled.
    if(cmd.equals("Save as")) {
      saveOption();
    } else if(cmd.equals("Insert from")) {
      loadOption();
    }
  }

  public boolean checkType(Object value) {
    if(value instanceof byte[]) {
      return true;
    } else {
      return false;
    }
  }
  private File getFile() {
    JFileChooser filechooser = new JFileChooser();
    filechooser.setCurrentDirectory(new File("."));
    // The open dialog is used for both saving and loading; either way a cancel returns null and
    // the caller does nothing.
    if(filechooser.showOpenDialog(this)==JFileChooser.APPROVE_OPTION) {
      File f=filechooser.getSelectedFile();
      return f;
    } else {
      return null;
    }
  }

  public Object getValue() {
    if(value==null) {
      value=new byte[0];
    }
    return value;
  }

  public boolean isEmpty() {
    return (value==null)||(value.length==0);
  }

  public boolean isRequired() {
    return false;
  }
  private void loadOption() {
    File f=getFile();
    if(f==null) {
      return;
    }
    
    setValue(Common.readAsBytes(f));
  }

  public void requestFocus() {
    super.requestFocus();
  }
  private void saveOption() {
    File f=getFile();
    if(f==null) {
      return;
    }
    Common.saveAsBytes(f,value);    
  }

  public void setArguments(String args) {

  }

  public void setEditMode(boolean edit) {
    if(edit) {
      add(loadF);
    } else {
      remove(loadF);
    }
  }
  private void setLabel() {
    size.setText(Common.format(value,false));
  }

  public void setRequired(boolean required) {

  }

  public void setValue(Object new_value) {
    if(new_value == null) {
      value = new byte[0];
    } else {
      // A value that is not a byte[] throws ClassCastException here; checkType can be used to test
      // it first.
      value=(byte[])new_value;
    }
    setLabel();
  }

  public boolean verify() {
    return true;
  }
}
