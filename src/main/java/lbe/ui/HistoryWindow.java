/*
 * Frame that keeps a read-only text log in a scroll pane, with Hide and Clear buttons. Text passed
 * to add, addln or log is appended to the end of the document, and the caret follows it so the
 * newest text stays in view. Once the text grows past a character limit, the oldest third is
 * removed.
 */
package lbe.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import lbe.common.Common;

public class HistoryWindow extends JFrame implements ActionListener {

    private JTextComponent comp;
    /**
     * Character limit for trimming. A logsize of 0 in the constructor falls back to 10*1024 =
     * 10240.
     */
    private int size = 10*1024;
    /**
     * Static, so every instance shares one formatter, and each new window replaces it.
     */
    private static DateFormat df = null;

	public HistoryWindow(String title, int w, int h, int logsize){
		setTitle(title);
        df = DateFormat.getTimeInstance(DateFormat.MEDIUM);
        size = (logsize == 0)? 10*1024 :logsize;

        final JPanel b = new JPanel();
        JButton tmp = new JButton("Hide");
        tmp.addActionListener(this);
        b.add(tmp);
        getRootPane().setDefaultButton(tmp);

        tmp = new JButton("Clear");
        tmp.addActionListener(this);
        b.add(tmp);

        comp = new JTextArea();
        comp.setEditable(false);

        final JScrollPane p = new JScrollPane(comp);
        p.setSize(w, h);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(p, "Center");
        getContentPane().add(b, "South");

        setSize(w,h);
        Common.fixLocation(this);
	}

    public void actionPerformed(ActionEvent e){
        final String cmd= e.getActionCommand();
        if (cmd.equals("Hide")) {
		    setVisible(false);
        } else if (cmd.equals("Clear")) {
            clear();
        }
    }

    // add at end
    public void add(String s){
        addEnd(s);
    }

    private void addEnd(String s){
        final Document doc = comp.getDocument();
        final int length = doc.getLength();
        try {
            doc.insertString(length, s, null);
            comp.setCaretPosition(doc.getLength());
            // The check uses the length from before the insert. For example, with a limit of 10240
            // and 12000 characters already present, the first 4000 characters are removed after
            // the new text is added. Document errors are ignored.
            if (length > size)
                doc.remove(0, length/3);
        } catch (Exception e){}
    }

    // add and start a new line
    public void addln(String s){
        addEnd(s+"\n");
    }

    public void clear(){
        final Document doc = comp.getDocument();
        final int length = doc.getLength();
        try {
            doc.remove(0, length);
        } catch (Exception e){}
    }

    // same as add but shows timestamp
    public void log(String msg){
        // No newline is added, so successive log calls run together unless msg ends with one.
        final Date date = new Date();
        final String str = df.format(date)+": "+msg;
        addEnd(str);
    }

    /**
     * This overload changes only the trimming limit, not the window dimensions.
     */
    public void setSize(int size){
        this.size = size;
    }

}
