/*
 * Starts the browser as a desktop application. main reads the -f and -base options, points Config
 * at a base location, loads the configuration and applies a look and feel. It then shows a small
 * splash window while the main frame and its Browser are built. The BrowserApp instance is passed
 * to Browser, and setProcess and done drive the splash label and its six-step progress bar. Both
 * kinds of update are queued on the Swing event thread.
 */
package lbe.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import lbe.common.Config;
import lbe.common.Resource;
import lbe.common.UITools;
import lbe.interfaces.StartupListener;

public class BrowserApp implements StartupListener {

    /**
     * Number of steps completed so far; it is only read and incremented inside the queued
     * runnables, so it changes on the event thread.
     */
    int currentProgressValue = 0;
    JLabel progressLabel = null;
    JProgressBar progressBar = null;

    public BrowserApp() {
        progressLabel = new JLabel("Loading, please wait...");
        progressLabel.setAlignmentX(0.5f);
        // The range is 0 to 6. setProcess(1) only sets text, ids 2 to 6 each add one step, and
        // done adds the last, so one call per id from 1 to 6 plus done fills the bar.
        progressBar = new JProgressBar(0,6);
        progressBar.setValue(0);
        progressBar.setStringPainted(true);
    }

    public void done() {
        processDone();
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    public JLabel getProgressLabel() {
        return progressLabel;
    }

    public static void main(String args[]) {
        String vers = System.getProperty("java.version");
        // This is a plain string comparison, so for example "1.0.9" sorts before "1.1.2". It only
        // prints a warning, and startup continues either way.
        if ((vers.compareTo("1.1.2")) < 0) {
            System.out.println("!!!WARNING: Swing must be run with a "
                             + "1.1.2 or higher version VM!!!");
        }
        /*
         * Process command line args
         */
        String file = null;
        String base = null;
        // Flags match regardless of case, unknown arguments are skipped, and a repeated flag keeps
        // its last value; a flag given last with no value exits with status 1.
        for (int i = 0; i < args.length; i++) {
            if(args[i].equalsIgnoreCase("-f")) {
                if(i+1 >= args.length) {
                System.err.println ("-f requires an argument");
                    System.exit(1);
                }
                file = args[++i];
            } else if(args[i].equalsIgnoreCase("-base")) {
                if(i+1 >= args.length) {
                    System.err.println ("-base requires an argument");
                    System.exit(1);
                }
                base = args[++i];
            }
        }
        /*
         * Set the base location where to find the configuration file,
         * templates and any other resource file
         */
        boolean rs = false;
        // Without -base, the current working directory is used as a file URL ending in a
        // separator, which the check below requires.
        if(base == null)
            rs = Config.setBaseLocation ("file:///"+System.getProperty("user.dir")+File.separator);
        else
            rs = Config.setBaseLocation (base);
        if(rs == false) {
            System.err.println("Unable to set base location. Must end with '\\' or '/'");
            System.exit(1);
        }
        /*
         * Load configuration file
         */
        if(file == null)
            Config.loadConfig(Config.defaultConfFile);
        else
            Config.loadConfig(file);
        String lookAndFeel = Resource.getResourceString("lookandfeel");
        // When the configuration names no look and feel, the platform's own is used; any failure
        // to apply it stops the program.
        if(lookAndFeel == null)
            lookAndFeel = UIManager.getSystemLookAndFeelClassName();
        try {
            UIManager.setLookAndFeel(lookAndFeel);
        } catch(Exception ex) {
            System.err.println("Failed loading L&F: " + lookAndFeel);
            System.err.println(ex);
            System.exit(1);
        }
        /*
         * Create Splash dialog
         */
        Window splash = new Window(new Frame());
        final JFrame frame = new JFrame("LDAP Browser\\Editor v2.8.1");
        frame.setForeground(Color.black);
        JOptionPane.setRootFrame(frame);
        JPanel pp = new JPanel() {
            public Insets getInsets() {
                return new Insets(10,15,10,15);
            }
        };
        BrowserApp app = new BrowserApp();
        JLabel head = new JLabel ("LDAP Browser\\Editor v2.8.1");
        head.setForeground(Color.black);
        head.setAlignmentX(0.5f);

        pp.setBorder(new BevelBorder (BevelBorder.RAISED));
        pp.setLayout(new BorderLayout());
        pp.add(head, BorderLayout.NORTH);
        pp.add(app.getProgressLabel(), BorderLayout.CENTER);
        pp.add(app.getProgressBar(), BorderLayout.SOUTH);

        splash.add(pp);
        Dimension iSize = new Dimension(250,100);
        splash.setSize(iSize.width, iSize.height);
        UITools.center(null, splash);
        splash.show();

        // The wait cursor covers construction of Browser, which is given app so it can report
        // progress through setProcess and done.
        frame.setCursor(Browser.waitCursor);
        final Browser b = new Browser(app, frame);
        b.setContainer(frame);

        WindowListener l = new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                b.exit();
            }
        };
        frame.addWindowListener(l);
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(b, BorderLayout.CENTER);
        /*
         * Read in parameters for height,width from resources. If not
         * specified, give default values below
         */
        int height = Resource.getResourceAsInt("window.height", 370);
        // The size defaults to 600 by 370 pixels when the resources give no window.width or
        // window.height.
        int width = Resource.getResourceAsInt("window.width", 600);
        frame.setSize(width, height);
        UITools.center(null, frame);
        frame.show();
        frame.setCursor(Browser.normCursor);
        // The splash goes away only after the frame is shown, and Browser.init runs last, once the
        // window is on screen.
        splash.dispose();
        b.init();
    }

    private void processDone() {
        try {
            // The Thread is used only as a Runnable: invokeLater runs its run method on the event
            // thread and never starts it as a thread, and the pre-increment there advances the
            // shared counter.
            SwingUtilities.invokeLater(
                            new Thread() {
                                public void run() {
                                    progressBar.setValue(++currentProgressValue);
                                    progressBar.repaint();
                                }
                            }
                       );
        } catch (Exception e) {}
    }

    private void setMessage(final String msg) {
        try {
            SwingUtilities.invokeLater(
                            new Thread() {
                                public void run() {
                                    progressLabel.setText(msg);
                                    progressLabel.repaint();
                                }
                            }
                       );
        } catch (Exception e) {}
    }

    public void setProcess(int id) {
        String msg = null;
        // Every id except 1 first completes the previous step, so id 1 marks the start without
        // moving the bar; for example, ids 1, 2 and 3 leave the bar at 2.
        if (id !=1) processDone();
        switch (id) {
            case 1:
                msg = "Configuring...";
                break;
            case 2:
                msg = "Initializing menus...";
                break;
            case 3:
                msg = "Initializing tree component...";
                break;
            case 4:
                msg = "Loading templates...";
                break;
            case 5:
                msg = "Initializing table component...";
                break;
            case 6:
                msg = "Initializing...";
                break;
            // Ids outside 1 to 6 still advance the bar and show a generic message.
            default:
                msg = "Initializing..";
                break;
        }
        setMessage(msg);
    }
}
