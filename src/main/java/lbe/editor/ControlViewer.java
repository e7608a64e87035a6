/*
 * Shows a string, either in a read-only label, where the string is replaced by a name from a
 * shared lookup table when the table has an entry for it, or in an editable text field, where it
 * is shown as given. setEditMode creates the one component used; until it runs, both components
 * are null, so it must be called before setValue, getValue, isEmpty or requestFocus. The table is
 * a static Properties object. The first instance loads it from the class resource controls.tbl,
 * and setArguments can add entries from a file path once per JVM.
 */
package lbe.editor;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import lbe.interfaces.AttributeEditor;

/**
 * Shows a control OID, translated through a lookup table when a name is known.
 *
 **/

public class ControlViewer extends JPanel implements AttributeEditor {
  
  private JTextField field;
  private JLabel label;
  private boolean editMode=false;
  /**
   * Static, so all instances share one table and a file loaded through any instance affects them
   * all.
   */
  private static Properties controlLookup=null;
  private static String lookupFile=null;
  
  public ControlViewer() {
    setLayout(new BorderLayout());    
    // Only the first instance loads the resource; if controls.tbl is missing, the table stays
    // empty and OIDs are shown as they are.
    if(controlLookup==null) {
      loadLookupFile();
    }
  }

  public boolean checkType(Object value) {
    if(value instanceof String) {
      return true;
    } else {
      return false;
    }
  }
  private URL getResource(String name) {
    return (getClass()).getResource(name);
  }

  public Object getValue() {
    if(field==null) {
      return label.getText();
    } 
    // If setEditMode has been called with both true and false, both components exist and this
    // returns null; isEmpty returns false in the same case.
    if(label==null) {
      return field.getText();
    }
    return null;
  }

  private String getValue(String oid) {
    String v=(String)controlLookup.get(oid);
    // Falls back to the OID itself when the table has no name for it.
    return v==null?oid:v;
  }

  public boolean isEmpty() {
    if(field==null) {
      return label.getText().length()==0;
    }
    if(label==null) {
      return field.getText().length()==0;
    }
    return false;
  }

  public boolean isRequired() {
    return false;
  }

  private void loadLookupFile() {
    controlLookup=new Properties();
    URL url=getResource("controls.tbl");
    if(url==null) {
      return;
    }
    try {
      InputStream in=url.openStream();
      controlLookup.load(in);
    } catch(Exception e) {
      System.err.println("ControlViewer error: "+e.getMessage());
    }
  }

  public void requestFocus() {
    if(field==null) {
      label.requestFocus();
    } else if(label==null) {
      field.requestFocus();
    }    
  }

  public void setArguments(String args) {
    // lookupFile is static, so only the first non-null argument string across all instances is
    // loaded and later ones are ignored. load adds to the existing entries, and a key in the file
    // overrides the same key from the resource.
    if(args!=null&&lookupFile==null) {
      lookupFile=args;
      try {
      if(controlLookup==null) {
        controlLookup=new Properties();
      }
        controlLookup.load(new FileInputStream(new File(lookupFile)));
      } catch(Exception e) {
        System.err.println("ControlViewer error: "+e.getMessage());
      }
    }
  }

  public void setEditMode(boolean edit) {
    editMode=edit;
    if(edit) {
      field=new JTextField(20);
      add(field,BorderLayout.CENTER);
    } else {    
      label=new JLabel();
      add(label,BorderLayout.CENTER);
    }
  }

  public void setRequired(boolean required) {

  }

  public void setValue(Object value) {
    String v=(String)value;

    if(field==null) {
      if(v!=null) {
        // Only label mode translates; in field mode the raw OID is shown so it can be edited.
        label.setText(getValue(v));
      }
    } else if(label==null) {
      if(v==null) {
        field.setColumns(20);
      } else {
        v=v.trim();
        // Strings shorter than 25 characters widen the field to 25 columns; longer ones keep the
        // current width.
        if(v.length()<25) {
          field.setColumns(25);
        }
        field.setText(v);
      }
    }
  }

  public boolean verify() {
    return true;
  }
}
