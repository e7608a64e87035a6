/*
 * Copies or moves an entry with its subtree on a background thread, behind a progress panel. Given
 * a destination, the window shows the progress panel at once and starts the transfer when it
 * opens; without one, it first asks for a new DN on the same server. monitor swaps the window's
 * content for the progress panel and returns it. Its start runs copyTree, then deleteTree for a
 * move, reports to the listener, and either closes the window or shows the outcome. inside and
 * verify check that the destination is neither the source nor beneath it.
 */
package lbe.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.naming.Name;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import lbe.common.LDAPURL;
import lbe.interfaces.ActionCompletedListener;
import lbe.ldap.JNDI;

public class TransferTreeWindow extends JFrame implements ActionListener {
    private JNDI ldap;
    private LDAPURL srcUrl;
    private boolean move;
    private JTextField dnField;
    private ActionCompletedListener listener = null;

    public TransferTreeWindow(JNDI ldap, LDAPURL srcUrl, LDAPURL destUrl, boolean move) {
        super(move ? "Move Entry" : "Copy Entry");
        this.ldap = ldap;
        this.srcUrl = srcUrl;
        this.move = move;
        if (destUrl != null) {
            // The target DN is the name ldap.getName takes from the source DN, placed under the
            // destination DN; host and port come from the destination.
            final ProgressMonitor monitor = monitor(new LDAPURL(destUrl.getHost(), destUrl.getPort(),
                ldap.getName(srcUrl.getDN()) + "," + destUrl.getDN()));
            addWindowListener(new WindowAdapter() {
                // Waiting for windowOpened puts the progress panel on screen before the work
                // starts.
                public void windowOpened(WindowEvent e) {
                    monitor.start();
                }
            });
            return;
        }
        dnField = new JTextField(srcUrl.getDN(), 40);
        JPanel p = new JPanel(new BorderLayout(5, 5));
        p.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        p.add(new JLabel("New DN:"), BorderLayout.WEST);
        p.add(dnField, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(this);
        cancel.addActionListener(this);
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(p, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("Cancel")) {
            dispose();
            return;
        }
        // The new DN stays on the source's host and port.
        LDAPURL dst = new LDAPURL(srcUrl.getHost(), srcUrl.getPort(), dnField.getText().trim());
        if (!inside(this, ldap, srcUrl, dst))
            monitor(dst).start();
    }

    public void addActionCompletedListener(ActionCompletedListener l) {
        listener = l;
    }

    private ProgressMonitor monitor(final LDAPURL dst) {
        ProgressMonitor monitor = new ProgressMonitor() {
            public void start() {
                new Thread() {
                    public void run() {
                        // By precedence this reads !copy || (move && !delete): the source is
                        // deleted only for a move and only after the copy succeeded, so a failed
                        // copy never removes it.
                        boolean failed = !ldap.copyTree(srcUrl, dst, getCancelable(), getProgressListener())
                            || move && !ldap.deleteTree(srcUrl, getCancelable(), getProgressListener());
                        // The listener hears the outcome before the window closes.
                        if (listener != null)
                            listener.completed(failed);
                        if (!failed)
                            dispose();
                        else {
                            // On failure the window stays open and shows whether the user aborted
                            // or the operation failed.
                            msgLabel.setText(isCanceled() ? "Aborted" : "Failed");
                            finished();
                        }
                    }
                }.start();
            }

            public void done() {
                dispose();
            }
        };
        monitor.msgLabel.setText((move ? "Moving " : "Copying ") + srcUrl.getDN());
        getContentPane().removeAll();
        getContentPane().add(monitor);
        pack();
        return monitor;
    }

    /**
     * Shows an error and returns true when the destination DN equals the source or lies beneath
     * it, that is, when its parsed name starts with the source's components. It returns false when
     * ldap.parse gives null for the destination.
     */
    private static boolean inside(Component parent, JNDI ldap, LDAPURL src, LDAPURL dst) {
        Name name = ldap.parse(dst.getDN());
        if (name == null || !name.startsWith(ldap.parse(src.getDN())))
            return false;
        JOptionPane.showMessageDialog(parent, "The destination is the source entry or inside it.",
            "Error", JOptionPane.ERROR_MESSAGE);
        return true;
    }

    /**
     * Returns 1 when the destination is inside the source (the error is already shown), 2 when the
     * user declines the paste, and 0 to go ahead.
     */
    public static int verify(JFrame frame, JNDI ldap, LDAPURL src, LDAPURL dst) {
        if (inside(frame, ldap, src, dst))
            return 1;
        if (JOptionPane.showConfirmDialog(frame, "Paste '" + src.getDN() + "' under '" + dst.getDN() + "'?",
            "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return 2;
        return 0;
    }
}
