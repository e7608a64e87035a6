/*
 * Edits a byte array that holds an X.509 certificate and shows the certificate's subject, issuer,
 * validity dates, signature algorithm, serial number and version in labelled fields. setValue
 * stores the bytes, updates the size label, parses the certificate and fills the fields, which
 * read "N/A" when parsing fails. Buttons below the fields save the bytes to a file, insert bytes
 * from a file, and, when -ext is given, open the bytes in an external viewer through a temporary
 * file. All three buttons go through actionPerformed, which dispatches on the button text.
 */
package lbe.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lbe.common.Common;
import lbe.interfaces.AttributeEditor;

/**
 * Display the general information of an X.509 certificate.
 *
 **/

public class CertificateEditor2 extends JPanel 
  implements AttributeEditor,ActionListener {
    
  /**
   * These value labels start empty and are filled only by setFields.
   */
  private JLabel subjectLB,issuerLB;
  private JLabel versionLB,algorithmLB;
  private JLabel vadilityFLB,vadilityTLB;
  private JLabel serialnLB;
  private JPanel buttonP;
  private JLabel sizeLB;
  protected JButton saveF;
  protected JButton loadF;
  protected JButton viewB;
  protected byte[] value=null;
  /**
   * A MessageFormat pattern in which {0} becomes the temporary file path; while it is null,
   * externalView runs a fixed Windows command instead.
   */
  private String cmdstr;
  
  public CertificateEditor2() {
    subjectLB=createLabel();
    issuerLB=createLabel();
    versionLB=createLabel();
    algorithmLB=createLabel();
    vadilityFLB=createLabel();
    vadilityTLB=createLabel();
    serialnLB=createLabel();
        
    setLayout(new BorderLayout());
    sizeLB=new JLabel();
    saveF=new JButton("Save as");
    saveF.addActionListener(this);
    loadF=new JButton("Insert from");
    loadF.addActionListener(this);
    viewB=new JButton("View");
    viewB.addActionListener(this);
    buttonP=new JPanel();
    buttonP.add(sizeLB);
    buttonP.add(saveF);
    // Unlike BinaryEditor, the insert button is present from the start, so setEditMode(false) is
    // what removes it.
    buttonP.add(loadF);

    add(createCertPanel(),BorderLayout.CENTER);    
    add(buttonP,BorderLayout.SOUTH);
  }  

  public void actionPerformed(ActionEvent e) {
    String cmd=e.getActionCommand();
    if(cmd.equals("Save as")) {
      saveOption();
    } else if(cmd.equals("Insert from")) {
      loadOption();
    } else if(cmd.equals("View")) {
      externalView();
    }
  }

  public boolean checkType(Object value) {
    if(value instanceof byte[]) {
      return true;
    } else {
      return false;
    }
  }

  private JPanel createCertPanel() {
    JPanel p1 = new JPanel();
    p1.setBorder(BorderFactory.createTitledBorder(" Certificate Info "));
    
    GridBagLayout gbl=new GridBagLayout();
    GridBagConstraints gbc=new GridBagConstraints();
    p1.setLayout(gbl);
    // Captions are added with no extra width and right alignment, and the value labels further
    // down with weight 1 and left alignment, so extra width goes to the values.
    gbc.weightx=0;    
    gbc.anchor=GridBagConstraints.EAST;
    Common.add(p1,createLabel("Subject: "),gbl,gbc,1,0,1,1);
    Common.add(p1,createLabel("Issuer: "),gbl,gbc,1,1,1,1);
    Common.add(p1,createLabel("Vadility From: "),gbl,gbc,1,2,1,1);
    Common.add(p1,createLabel("To: "),gbl,gbc,1,3,1,1);
    Common.add(p1,createLabel(" Sig. Algorithm: "),gbl,gbc,1,4,1,1);    

    Common.add(p1,createLabel("Serial Number: "),gbl,gbc,3,4,1,1);
    Common.add(p1,createLabel("Version: "),gbl,gbc,5,4,1,1);
           
    gbc.weightx=1.0;
    gbc.anchor=GridBagConstraints.WEST;
    Common.add(p1,subjectLB,gbl,gbc,2,0,5,1);
    Common.add(p1,issuerLB,gbl,gbc,2,1,5,1);
    Common.add(p1,vadilityFLB,gbl,gbc,2,2,5,1);
    Common.add(p1,vadilityTLB,gbl,gbc,2,3,5,1);
    Common.add(p1,algorithmLB,gbl,gbc,2,4,1,1);                              
                        
    Common.add(p1,serialnLB,gbl,gbc,4,4,1,1);                        
    Common.add(p1,versionLB,gbl,gbc,6,4,1,1);                        
    
    return p1;
  }

  /**
   * Value labels are set to black; the caption labels built by the other overload keep the default
   * colour.
   */
  private JLabel createLabel() {
    JLabel lb=new JLabel();
    lb.setForeground(Color.black);
    return lb;
  }

  private JLabel createLabel(String text) {
    JLabel lb=new JLabel(text);
    return lb;
  }  

  private void externalView() {
    File tmpF=null;
    try {
      // The file gets a .crt suffix and is deleted only when the JVM exits, so it still exists
      // while the external viewer reads it.
      tmpF=File.createTempFile("certviewer",".crt");
    } catch(IOException e) {
      System.err.println("Unable to create tmp file: "+e.getMessage());
      return;
    }
    tmpF.deleteOnExit();
    Common.saveAsBytes(tmpF,value);
    String[] viewcmd=null;
    if(cmdstr==null) {  
      viewcmd=new String[] {"rundll32.exe","cryptext.dll,CryptExtOpenCER",
                                               tmpF.getAbsolutePath()};
    } else {    
      // Example: the pattern "viewer {0}" becomes "viewer " followed by the temp path, and is then
      // split into tokens. In MessageFormat a single quote starts quoted text, so quotes in the
      // pattern are not passed on as they stand.
      String args=MessageFormat.format(cmdstr,
                            new String[]{tmpF.getAbsolutePath()});
      viewcmd=Common.parseArgs(args);
    }
    // parseArgs may yield null, and in that case nothing is launched.
    if(viewcmd==null) {
      System.err.println("No view cmd specified");
      return;
    }    
    try {
      // exec starts the viewer and returns at once without waiting for it; the process's output is
      // not read.
      Runtime.getRuntime().exec(viewcmd);
    } catch(IOException e) {
      System.err.println("Error starting external viewer: "+e.getMessage());
      e.printStackTrace();
    }
    
  }

  /**
   * An empty array also gets to the factory, fails to parse and leads to null.
   */
  private X509Certificate getCertObject() {
    if(value==null) {
      return null;
    }
    try {
      ByteArrayInputStream bais=new ByteArrayInputStream(value);
      CertificateFactory cf=CertificateFactory.getInstance("X.509");
      return (X509Certificate)cf.generateCertificate(bais);
    } catch(Exception e) {
      System.err.println(e);
    }
    return null;
  }
  private File getFile(String label) {
    JFileChooser filechooser = new JFileChooser();
    // The button text is the only thing that tells the user whether the dialog is saving or
    // inserting, since both use an open dialog.
    filechooser.setApproveButtonText(label);
    filechooser.setCurrentDirectory(new File("."));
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
    File f=getFile("Insert");
    if(f==null) {
      return;
    }
    
    setValue(Common.readAsBytes(f));
  }

  public void requestFocus() {
    super.requestFocus();
  }
  private void saveOption() {
    File f=getFile("Save");
    if(f==null) {
      return;
    }
    Common.saveAsBytes(f,value);    
  }

  public void setArguments(String args) {
    if(args==null) {
      return;
    }
    boolean externalView=false;
    String[] argsV=Common.parseArgs(args);
    int size=argsV.length;
    for(int i=0;i<size;i++) {
      String arg=argsV[i];
      if(arg.equalsIgnoreCase("-ext")) {
        externalView=true;
      } else if(arg.equalsIgnoreCase("-extcmd")&&i+1<size) {
        cmdstr=argsV[++i];
      } else {
        System.err.println("CertificateEditor: Unknown argument: "+arg);
      }
    }
    // The view button is shown only when -ext appears in this call; a null argument string returns
    // early and leaves the button as it was.
    if(externalView) {
      buttonP.add(viewB);
    } else {
      buttonP.remove(viewB);
    }
  }

  public void setEditMode(boolean edit) {
    if(edit) {
      buttonP.add(loadF);
    } else {
      buttonP.remove(loadF);
    }
  }

  /**
   * Each of the seven labels gets "N/A" on its own check when the certificate is null, so a bad
   * value clears every field.
   */
  private void setFields(X509Certificate cert) {
    String text=null;
    if(cert==null) {
      text="N/A";
    } else {
      text=cert.getSubjectDN().toString();
    }
    subjectLB.setText(text);
    
    if(cert==null) {
      text="N/A";
    } else {
      text=cert.getIssuerDN().toString();
    }
    issuerLB.setText(text);
    
    if(cert==null) {
      text="N/A";
    } else {
      text=String.valueOf(cert.getVersion());
    }
    versionLB.setText(text);
    
    if(cert==null) {
      text="N/A";
    } else {
      text=cert.getSigAlgName();
    }
    algorithmLB.setText(text);
    
    if(cert==null) {
      text="N/A";
    } else {
      text=cert.getNotBefore().toString();
    }
    vadilityFLB.setText(text);
    
    if(cert==null) {
      text="N/A";
    } else {
      text=cert.getNotAfter().toString();
    }
    vadilityTLB.setText(text);
    
    if(cert==null) {
      text="N/A";
    } else {
      text=cert.getSerialNumber().toString();
    }
    serialnLB.setText(text);
  }

  public void setRequired(boolean required) {

  }

  public void setValue(Object new_value) {
    if(new_value == null) {
      value = new byte[0];
    } else {
      value=(byte[])new_value;
    }
    // The size label is updated before parsing, so it reflects the bytes even when they are not a
    // valid certificate.
    sizeLB.setText(Common.format(value,false));
    X509Certificate cert=getCertObject();
    setFields(cert);
  }

  public boolean verify() {
    return true;
  }
}
