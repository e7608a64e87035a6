/*
 * Edits a string in a text field. setEditMode enables or disables the field rather than swapping
 * components, and setValue trims the text before showing it.
 */
package lbe.editor;

import javax.swing.JTextField;

import lbe.interfaces.AttributeEditor;

/**
 * A default editor that views String by a JTextField.
 *
 **/

public class DefaultEditor extends JTextField implements AttributeEditor {
  public DefaultEditor() {
    
  }

  public boolean checkType(Object value) {
    if(value instanceof String) {
      return true;
    } else {
      return false;
    }
  }

  public Object getValue() {
    return super.getText();
  }

  public boolean isEmpty() {
    return super.getText().length()==0;
  }

  public boolean isRequired() {
    return false;
  }

  public void requestFocus() {
    super.requestFocus();
  }

  public void setArguments(String args) {

  }

  public void setEditMode(boolean edit) {
    super.setEnabled(edit);
  }

  public void setRequired(boolean required) {

  }

  public void setValue(Object value) {
    String v=(String)value;
    // A null value sets 20 columns and leaves any earlier text in place.
    if(v==null) {
      setColumns(20);
    } else {
      v=v.trim();
      // For example, "abc" sets 25 columns, while a 40-character string keeps whatever column
      // count is already set.
      if(v.length()<25) {
        setColumns(25);
      }
      super.setText(v);
    }
  }

  public boolean verify() {
    return true;
  }
}
