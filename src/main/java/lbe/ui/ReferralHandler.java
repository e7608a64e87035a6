package lbe.ui;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import lbe.interfaces.ConnectionHandler;

/**
 * Asks the user, on the frame, whether a referral is to be followed.
 */
public class ReferralHandler implements ConnectionHandler {
    private JFrame frame;

    public ReferralHandler(JFrame frame) {
        this.frame = frame;
    }

    public boolean followReferral(String referral) {
        return JOptionPane.showConfirmDialog(frame,
            "The server returned a referral:\n" + referral + "\nFollow it?",
            "Referral", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }
}
