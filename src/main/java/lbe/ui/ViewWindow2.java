/*
 * A reusable window, built once with its panel and a Close button. init fills it for each entry:
 * it sets the title, loads the panel, then sizes the window and centers it over the parent frame.
 */
package lbe.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.naming.directory.Attributes;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import lbe.common.AttributeConfig;
import lbe.common.Common;
import lbe.common.LDAPURL;
import lbe.common.UITools;

/** A window that shows an entry's attributes. */
public class ViewWindow2 extends JFrame {
    private JFrame frame;
    private ViewPanel2 panel;

    public ViewWindow2(JFrame frame, AttributeConfig config) {
        this.frame = frame;
        panel = new ViewPanel2(config);
        JButton close = new JButton("Close");
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Close only hides the window, so the same instance can be shown again after
                // another init.
                setVisible(false);
            }
        });
        JPanel p = new JPanel();
        p.add(close);
        getContentPane().add(panel, "Center");
        getContentPane().add(p, "South");
    }

    public void init(LDAPURL url, Attributes attributes) {
        setTitle("View - [" + url.getDN() + "]");
        panel.init(url, attributes);
        panel.display();
        // Packing first gives Common.fixSize and UITools.center the size that fits the new
        // content.
        pack();
        Common.fixSize(this);
        UITools.center(frame, this);
    }
}
