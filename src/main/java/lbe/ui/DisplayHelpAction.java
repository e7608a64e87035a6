package lbe.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import lbe.common.UITools;

/**
 * Opens the help page of its command: usage, general, notes or about.
 */
public class DisplayHelpAction implements ActionListener {
    private JFrame frame;

    public DisplayHelpAction(JFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        HtmlWindow w = new HtmlWindow(e.getActionCommand() + ".html");
        UITools.center(frame, w);
        w.setVisible(true);
    }
}
