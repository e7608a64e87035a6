/*
 * Loads a clicked link's target into the same editor pane.
 */
package lbe.ui;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import lbe.common.Debug;

/**
 * Follows a clicked link in the pane.
 */
public class SimpleLinkListener implements HyperlinkListener {
    private JEditorPane pane;

    public SimpleLinkListener(JEditorPane pane) {
        this.pane = pane;
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Hover events are ignored; only a click follows the link.
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
            return;
        try {
            pane.setPage(e.getURL());
        } catch (Exception ex) {
            Debug.error("Failed to open " + e.getURL() + ": " + ex);
        }
    }
}
