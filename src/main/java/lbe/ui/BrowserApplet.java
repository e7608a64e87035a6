package lbe.ui;

import java.awt.BorderLayout;
import java.io.File;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JRootPane;

import lbe.common.Config;
import lbe.common.Debug;

public class BrowserApplet extends JApplet {
/*
 * This class is just an applet version of the application 'Browser'
 * that is just a JFrame.
 *<BR>
 * The same 'Browser' module is used to do all the work
 *
 * Instance Variables
 *
 * Browser browser         - The module that does the work
 * String dir              - Directory given by the 'dir' parameter
 *
 */
    private Browser browser;
    private String dir = null;

    /**
     * rights is a bit set passed to the browser. 2 is always set; 4, 8 and 0x10 are added when
     * loading, saving or exiting is denied.
     */
    private void checkPermissions(Browser browser, SecurityManager s) {
        int rights = 0;
        rights |= 2;
        // With no security manager only bit 2 is set.
        if(s == null) {
            browser.setProperties(rights);
            return;
        }
    /*
     * Load Permission disabling.
     */
        try {
            // Each check is made separately, so one denied right does not block the others.
            s.checkRead(".");
        } catch(SecurityException e) {
            System.err.println("Not allowed to access current directory. Loading configuration will be disabled.");
            rights |= 4;
        }
    /*
     * Save Permission disabling.
     */
        try {
            s.checkWrite(".");
        } catch(SecurityException e) {
            System.err.println("Not allowed to access current directory. Saving configuration will be disabled.");
            rights |= 8;
        }
    /*
     * Exit Permission disabling.
     */
        try {
            s.checkExit(0);
        } catch(SecurityException e) {
            System.err.println("Not allowed to exit VM. Exit will be disabled.");
            rights |= 0x10;
        }
        browser.setProperties(rights);
    }

    public void init() {
        JRootPane rp = getRootPane();
        rp.putClientProperty("defeatSystemEventQueueCheck", Boolean.TRUE);
        String parameter = null;
        /*
         * Set the base location from applet
         */
        parameter = getParameter("base");
        boolean rs = false;
        if(parameter == null) {
            // Without a "base" parameter, the applet's code base is used.
            URL u = getCodeBase();
            rs = Config.setBaseLocation(u.toString());
        } else {
            rs = Config.setBaseLocation(parameter);
        }
        if(rs == false) {
            System.err.println("Unable to set base location. Must end with '\\' or '/'");
            // Returning here leaves browser null; start, stop and destroy check for that.
            return;
        }
        /*
         * Load configuration file
         */
        parameter = getParameter("config");
        if(parameter == null)
            Config.loadConfig(Config.defaultConfFile);
        else
            Config.loadConfig(parameter);
        parameter = getParameter("debug");
        if(parameter != null)
            Debug.setDebug(parameter);
        browser = new Browser();
        browser.setContainer(this);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(browser, BorderLayout.CENTER);
        /*
         * Read in parameters for height,width from the applet parameters.
         * If not specified, give default values below
         */
        parameter = getParameter("width");
        // A non-numeric size parameter throws NumberFormatException.
        int width = (parameter == null) ? 600 : Integer.parseInt(parameter);
        parameter = getParameter("height");
        int height = (parameter == null) ? 370 : Integer.parseInt(parameter);
        /*
         * Check permissions on the user if Security manager present
         */
        SecurityManager s = System.getSecurityManager();
        checkPermissions(browser, s);
        dir = getParameter("dir");
        // An unreadable "dir" is dropped to null. With no security manager it is kept unchecked.
        if(dir != null && s != null) {
            try {
                s.checkRead(dir + File.separator + "*");
            } catch(SecurityException e) {
                System.err.println ("Not allowed to read from directory: "+dir);
                dir = null;
            }
        }
        setSize(width, height);
    }

/** 
 * Called when applet is resuming execution.  Will allow it to
 * process parameters like startup settings
 */
    public void start() {
        // Runs on every start, so startup settings are applied each time the applet resumes.
        if(browser != null)
            browser.init(dir);
    }

/** 
 * Called when applet is suspending execution.  Will disconnect
 * from LDAP server (if connected) so that client can leave applet
 */
    public void stop() {
        if(browser != null)
            browser.disconnect();
    }

/** 
 * Called when applet is unloaded.  Discards the browser.
 */
    public void destroy() {
        if(browser != null) {
            getContentPane().remove(browser);
            browser = null;
        }
    }
}
