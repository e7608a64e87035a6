package lbe.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the status field opens the error log.
 */
class StatusClickListener extends MouseAdapter {
    private Browser browser;

    StatusClickListener(Browser browser) {
        this.browser = browser;
    }

    /**
     * Any click, of any button or count, shows the error log.
     */
    public void mouseClicked(MouseEvent e) {
        browser.history.setVisible(true);
    }
}
