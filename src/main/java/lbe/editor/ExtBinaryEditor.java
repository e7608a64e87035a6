/*
 * Adds to the byte editor an optional View button that writes the bytes to a temporary file and
 * runs an external command on it. The command is the -extcmd pattern, with {0} replaced by the
 * file path. actionPerformed handles View itself and passes every other command to BinaryEditor.
 * The button appears only after setArguments sees -ext.
 */
package lbe.editor;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JButton;

import lbe.common.Common;

/**
 * A generic binary editor with external viewer
 *
 * -ext  -extcmd "cmd.exe /c type {0}"
 *
 **/

public class ExtBinaryEditor extends BinaryEditor {
  /**
   * Created and wired with the object but added to the panel only by setArguments.
   */
  protected JButton viewB=new JButton("View");
  protected String cmdstr;
        
  public ExtBinaryEditor() {
    viewB.addActionListener(this);
  }

  public void actionPerformed(ActionEvent e) {
    String cmd=e.getActionCommand();
    if(cmd.equals("View")) {
      externalView();
    } else {
      super.actionPerformed(e);
    }
  }

  public void externalView() {
    // There is no default command, unlike CertificateEditor2; without -extcmd a click only prints
    // an error.
    if(cmdstr==null) {
      System.err.println("ExtBinaryEditor: No cmd string set.");
      return;
    }
    File tmpF=null;
    try {
      tmpF=File.createTempFile("binaryviewer",".bin");
    } catch(IOException e) {
      System.err.println("ExtBinaryEditor: Unable to create tmp file: "+e.getMessage());
      return;
    }
    tmpF.deleteOnExit();
    Common.saveAsBytes(tmpF,value);
    String[] viewcmd=null;    
    // Example: "cmd.exe /c type {0}" becomes "cmd.exe /c type" followed by the temp path, and is
    // then split into tokens for exec.
    String args=MessageFormat.format(cmdstr,
                          new String[]{tmpF.getAbsolutePath()});
    viewcmd=Common.parseArgs(args);
    
    if(viewcmd==null) {
      System.err.println("ExtBinaryEditor: Error parsing extcmd arguments");
      return;
    }    
    try {
      // The process starts and this returns at once; nothing waits on it or reads its output.
      Runtime.getRuntime().exec(viewcmd);
    } catch(IOException e) {
      System.err.println("Error starting external viewer: "+e.getMessage());
      e.printStackTrace();
    }
    
  }
  //------------------------------------------------------------------------
  //
  //  Interface methods
  //
  //------------------------------------------------------------------------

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
        // The token after -extcmd is the pattern. A trailing -extcmd with nothing after it is
        // reported as unknown and leaves cmdstr unchanged.
        cmdstr=argsV[++i];
      } else {
        System.err.println("ExtBinaryEditor: Unknown argument: "+arg);
      }
    }
    if(externalView) {
      add(viewB);
    } else {
      remove(viewB);
    }
  }
}
