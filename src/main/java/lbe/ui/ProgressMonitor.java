package lbe.ui;

import javax.swing.JLabel;
import javax.swing.JPanel;

import lbe.interfaces.Cancelable;
import lbe.interfaces.ProgressListener;

public abstract class ProgressMonitor extends JPanel {
    protected JLabel msgLabel = new JLabel();

    public void msg(String msg, String detail) {
    }

    public Cancelable getCancelable() {
        return null;
    }

    public ProgressListener getProgressListener() {
        return null;
    }

    public boolean isCanceled() {
        return false;
    }

    public void finished() {
    }

    public abstract void start();

    public abstract void done();
}
