/*
 * Extends the byte editor to parse the stored bytes as an X.509 certificate and show them as text.
 * The text is either the certificate's full toString (-raw) or the shorter summary built by
 * getInfo. It appears in a new window when View is clicked, or, with -autoview, in a scroll pane
 * that setValue rebuilds each time. setArguments should run before setValue, because setValue
 * reads the autoview flag it sets. Each call to setArguments without -autoview adds another View
 * button.
 */
package lbe.editor;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import lbe.common.Common;

/**
 * Display the general information of an X.509 certificate.
 *
 **/

public class CertificateEditor extends BinaryEditor {
  private boolean raw=false;
  private boolean autoview=false;
  private int height=10;
  private int width=30;
  private JScrollPane autoviewPane=null;
  
  /**
   * Returns null after printing the error when the bytes do not parse; this includes the empty
   * array that stands for no value.
   */
  private X509Certificate getCertObject() {
    try {
      // Goes through getValue rather than the field, so a null value becomes an empty array
      // instead of failing the stream constructor.
      ByteArrayInputStream bais=new ByteArrayInputStream((byte[])getValue());
      CertificateFactory cf=CertificateFactory.getInstance("X.509");
      return (X509Certificate)cf.generateCertificate(bais);
    } catch(Exception e) {
      System.err.println(e);
    }
    return null;
  }

  private String getInfo(X509Certificate cert) {
    StringBuffer tmp = new StringBuffer();

    tmp.append("Version: "+cert.getVersion()+"\n");
    tmp.append("Subject: "+cert.getSubjectDN()+"\n");
    tmp.append("Signature Algorithm: "+cert.getSigAlgName()+
		", OID = "+cert.getSigAlgOID()+"\n");
    tmp.append("\n");
    
    tmp.append("Key: "+cert.getPublicKey());
    tmp.append("\n");
    tmp.append("Validity: From: "+cert.getNotBefore()+"\n");
    tmp.append("            To: "+cert.getNotAfter()+"\n");

    tmp.append("Issuer: "+cert.getIssuerDN()+"\n");
    tmp.append("SerialNumber: "+cert.getSerialNumber()+"\n");
    return tmp.toString();
  }

  public void setArguments(String args) {
    raw=false;
    autoview=false;      
    if(args!=null) {
      // The lookups below read -w and -h as options that carry a value, and -raw and -autoview as
      // flags that are present or absent.
      Hashtable h=Common.args(args,
                       new String[]{"-w", "-h"},new String[]{"-raw", "-autoview"});
      if((h.get("-raw"))!=null) {
        raw=true;
      }
      if((h.get("-autoview"))!=null) {
        autoview=true;
      }
      String tmp=(String)h.get("-w");
      if(tmp!=null) {
        // A non-numeric width or height throws NumberFormatException out of setArguments; values
        // not given keep the defaults of 30 columns and 10 rows.
        width=Integer.parseInt(tmp);
      }
      tmp=(String)h.get("-h");
      if(tmp!=null) {
        height=Integer.parseInt(tmp);
      }          
    }
    if(!autoview) {
      JButton view=new JButton("View");
      view.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) { 
          view();
        }
      });
      add(view);
    }
  }

  public void setValue(Object new_value) {
    super.setValue(new_value);
    
    if(autoview) {
      // The old pane is removed before parsing, so a bad certificate leaves no pane at all rather
      // than the previous one.
      if(autoviewPane!=null) {
        remove(autoviewPane);
      }
      X509Certificate cert=getCertObject();
      if(cert==null) {
        return;
      }
    
      JTextArea ta = new JTextArea(height,width);
      String desc=null;
      if(raw) {
        desc=cert.toString();
      } else {
        desc=getInfo(cert);
      }
      ta.setEditable(false);
      ta.setText(desc);
      ta.setFont(new Font("Courier",Font.PLAIN,12));
      autoviewPane = new JScrollPane(ta);
      add(autoviewPane);
    }
  }
  /**
   * View the certificate details.
   */
  public void view() {
    X509Certificate cert=getCertObject();
    if(cert==null) {
      return;
    }
    String desc;
    if(raw) {
      desc=cert.toString();
    } else {
      desc=getInfo(cert);
    }
    // Each click opens a separate window; the OK button disposes only its own frame.
    final JFrame f = new JFrame();
    f.setTitle("X.590 Certificate Viewer");
    JPanel p1=new JPanel();
    p1.setLayout(new BorderLayout());
    JScrollPane sp = new JScrollPane();
    JTextArea ta = new JTextArea(height,width);
    ta.setEditable(false);
    ta.setText(desc);
    ta.setFont(new Font("Courier",Font.PLAIN,12));
    sp.setViewportView(ta);
    sp.setSize(300,300);
    p1.add(sp,BorderLayout.CENTER);
    JButton bt=new JButton("OK");
    bt.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        f.dispose();
      }
    });
    JPanel p2 = new JPanel();
    p2.add(bt);
    p1.add(p2,BorderLayout.SOUTH);
    f.getContentPane().add(p1);
    f.pack();
    f.show();
  }  
}
