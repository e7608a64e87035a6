/*
 * A panel for a long LDAP task: a message line, a line for the current entry, and one button that
 * cancels while the task runs and closes once it has finished. Workers poll isCanceled and report
 * through msg or progress. Subclasses supply start and done, and finished must be called before
 * the button will close.
 */
package lbe.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lbe.interfaces.Cancelable;
import lbe.interfaces.ProgressListener;

public abstract class ProgressMonitor extends JPanel implements Cancelable, ProgressListener, ActionListener {
    protected JLabel msgLabel = new JLabel();
    private JLabel entryLabel = new JLabel(" ");
    private JButton button = new JButton("Cancel");
    /**
     * Volatile, so a value set by the button's handler is seen by another thread polling
     * isCanceled.
     */
    private volatile boolean canceled = false;
    private boolean finished = false;

    public ProgressMonitor() {
        setLayout(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        add(msgLabel, BorderLayout.NORTH);
        add(entryLabel, BorderLayout.CENTER);
        JPanel p = new JPanel();
        p.add(button);
        add(p, BorderLayout.SOUTH);
        button.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        // Before finished, the button only sets the flag; the task must notice it and stop on its
        // own.
        if (finished)
            done();
        else
            canceled = true;
    }

    public void msg(String msg, String detail) {
        entryLabel.setText(msg);
        entryLabel.setToolTipText(detail);
    }

    public void progress(String message) {
        // A null detail removes the tooltip.
        msg(message, null);
    }

    public Cancelable getCancelable() {
        return this;
    }

    public ProgressListener getProgressListener() {
        return this;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void finished() {
        finished = true;
        button.setText("Close");
    }

    public abstract void start();

    public abstract void done();
}
