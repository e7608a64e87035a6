/*
 * Help frame that shows an HtmlPanel above an OK button. Pressing OK, pressing Enter (OK is the
 * default button) or closing the window disposes the frame. loadPage lets a caller switch the same
 * panel to another help page.
 */
package lbe.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import lbe.common.Common;

public class HtmlWindow extends JFrame implements ActionListener {

	private JButton okButton;
	private HtmlPanel html;

	public HtmlWindow(String page){
		setTitle("Help");

		html = new HtmlPanel(page);

        final JPanel p1 = new JPanel();
        p1.add(okButton = new JButton("OK"));
        okButton.addActionListener(this);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(html, "Center");
        getContentPane().add(p1, "South");

        setSize(500, 380);

        addWindowListener(new WindowAdapter(){
	    	public void windowClosing(WindowEvent e){
	        	HtmlWindow.this.dispose();
            }
        });

        Common.fixLocation(this);
        getRootPane().setDefaultButton(okButton);
	}

    /**
     * Only the OK button is registered with this listener, so any action disposes the frame.
     */
    public void actionPerformed(ActionEvent e){
        dispose();
    }

    public void loadPage(String page){
    	html.loadPage(page);
    }

}
