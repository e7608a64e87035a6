// Stands in for the web browser (or appletviewer) that hosts BrowserApplet: java AppletHost [name=value ...]
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Properties;

import javax.swing.JFrame;

import lbe.ui.BrowserApplet;

/**
 * Gives BrowserApplet its parameters (the name=value arguments) and the
 * working directory as code base, and runs it in a frame.
 */
public class AppletHost implements AppletStub {
    private Properties parameters = new Properties();
    private URL codeBase;

    public AppletHost(String[] args) throws Exception {
        for (int i = 0; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            parameters.setProperty(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        codeBase = new File(".").getCanonicalFile().toURI().toURL();
    }

    public boolean isActive() {
        // Reports active at all times, unlike a real host, where the applet is active only from
        // start until stop.
        return true;
    }

    public URL getDocumentBase() {
        return codeBase;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    public String getParameter(String name) {
        return parameters.getProperty(name);
    }

    public AppletContext getAppletContext() {
        // Gives null, unlike a browser or appletviewer, which supplies an AppletContext.
        return null;
    }

    /**
     * Ignores resize requests, which appletviewer honours.
     */
    public void appletResize(int width, int height) {
    }

    public static void main(String[] args) throws Exception {
        final BrowserApplet applet = new BrowserApplet();
        applet.setStub(new AppletHost(args));
        applet.init();
        JFrame frame = new JFrame("BrowserApplet");
        frame.getContentPane().add(applet);
        frame.setSize(applet.getWidth(), applet.getHeight() + 30);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        frame.setVisible(true);
        applet.start();
    }
}
