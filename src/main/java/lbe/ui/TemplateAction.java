package lbe.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TemplateAction implements ActionListener {
    public TemplateAction(Browser browser) {
    }

    public void actionPerformed(ActionEvent e) {
    }
}
