/*
 * Covers two ways of starting the browser. The first runs BrowserApp in a separate JVM with the
 * current classpath and a -base URL without a trailing slash, and expects exit code 1 and "Must
 * end with" on stderr. The second gives a BrowserApplet a stub whose config parameter names a file
 * with the fixture port and autoconnect. It checks the tree after start and again after a stop and
 * start.
 */
package lbe.ui;

import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import lbe.common.TreeNode2;

public class StartTest {

    @Test
    public void baseWithoutTrailingSlashExits1() throws Exception {
        // A separate JVM lets the exit code be read without ending the test runner.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), "lbe.ui.BrowserApp", "-base", "file:///tmp").start();
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        assertEquals(1, p.exitValue());
        // The "\\A" delimiter makes next return the whole error stream as one token.
        assertTrue(new Scanner(p.getErrorStream()).useDelimiter("\\A").next().contains("Must end with"));
    }

    @Test
    public void appletConnectsAndBrowses() throws Exception {
        Fixture.browser();
        File cfg = new File("target/applet-test.cfg");
        FileWriter w = new FileWriter(cfg);
        w.write("host=localhost\nport=" + Fixture.port + "\nbasedn=dc=example,dc=com\nautoconnect=true\n");
        w.close();
        BrowserApplet applet = new BrowserApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            // Both bases resolve to the current directory as a URL.
            public URL getDocumentBase() { return getCodeBase(); }
            public URL getCodeBase() {
                try {
                    return new File(".").getCanonicalFile().toURI().toURL();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            // Only the config parameter is answered; every other name yields null.
            public String getParameter(String name) { return name.equals("config") ? cfg.getPath() : null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        // A "No" answer is registered before each start, since each start is expected to raise a
        // dialog.
        Fixture.onDialog(d -> Fixture.button(d, "No").doClick());
        Fixture.edt(() -> {
            applet.init();
            applet.start();
        });
        Browser b = Fixture.find(applet.getContentPane(), Browser.class);
        // Three root children show the applet connected and listed the base.
        assertEquals(3, ((TreeNode2) b.tree.model.getRoot()).getChildCount());
        Fixture.onDialog(d -> Fixture.button(d, "No").doClick());
        Fixture.edt(() -> {
            applet.stop();
            applet.start();
        });
        // The Browser is looked up again after the restart rather than reusing the earlier
        // reference.
        b = Fixture.find(applet.getContentPane(), Browser.class);
        assertEquals(3, ((TreeNode2) b.tree.model.getRoot()).getChildCount());
        Fixture.edt(applet::stop);
        cfg.delete();
    }
}
