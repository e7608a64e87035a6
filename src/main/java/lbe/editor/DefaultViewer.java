/*
 * Shows a string in a label. Edit mode, arguments and the required flag are ignored, and isEmpty
 * reports false even when the text is empty.
 */
package lbe.editor;

import javax.swing.JLabel;

import lbe.interfaces.AttributeEditor;

/**
 * A default editor that views String by a JLabel.
 *
 **/

public class DefaultViewer extends JLabel implements AttributeEditor {
  public DefaultViewer() {
    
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
    return false;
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

  }

  public void setRequired(boolean required) {

  }

  public void setValue(Object value) {
    // A value that is not a String fails this cast with ClassCastException.
    String v=(String)value;
    super.setText(v);
  }

  public boolean verify() {
    return true;
  }
}
