package lbe.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

import lbe.common.Config;

/**
 * The tests' one fixture: UnboundID's in-memory server on a free loopback port, loaded
 * from stubs/sample.ldif, and a Browser joined to its frame as BrowserApp joins it.
 */
public class Fixture {
    public static final String BIND_DN = "cn=Directory Manager";
    public static final String PASSWORD = "secret";
    public static InMemoryDirectoryServer server;
    public static int port;
    public static Browser browser;
    public static JFrame frame;

    static synchronized void start() throws Exception {
        // One server per JVM, shared by every test. Port 0 lets the system pick a free port.
        if (server != null)
            return;
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        cfg.addAdditionalBindCredentials(BIND_DN, PASSWORD);
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("test",
            InetAddress.getLoopbackAddress(), 0, null));
        server = new InMemoryDirectoryServer(cfg);
        server.startListening();
        port = server.getListenPort();
        // Config paths resolve against the working directory.
        Config.setBaseLocation(new File(System.getProperty("user.dir")).toURI().toString());
        Config.loadConfig(Config.defaultConfFile);
    }

    /** The sample data loaded anew, with the referral pointing at this server. */
    public static void reload() throws Exception {
        String ldif = new String(Files.readAllBytes(new File("stubs/sample.ldif").toPath()), "UTF-8");
        // The sample data's referral names port 10389. It is pointed at this server's port.
        ldif = ldif.replace("localhost:10389/", "localhost:" + port + "/");
        // true clears the existing data first, so each test starts from the same entries.
        server.importFromLDIF(true, new LDIFReader(new ByteArrayInputStream(ldif.getBytes("UTF-8"))));
    }

    /** Connection settings: bound with the bind DN, or anonymous when it is empty. */
    public static void settings(String bindDN, int serverPort) {
        Properties p = new Properties();
        p.setProperty(Config.HOST, "localhost");
        p.setProperty(Config.PORT, String.valueOf(serverPort));
        p.setProperty(Config.BASE_DN, "dc=example,dc=com");
        p.setProperty(Config.USER_DN, bindDN);
        // The password is set only when a bind DN is given. Empty means anonymous.
        p.setProperty(Config.PASSWORD, bindDN.length() > 0 ? PASSWORD : "");
        p.setProperty("autoconnect", "true");
        Config.setSettings(p);
    }

    /** A browser bound with the bind DN to the sample data, loaded anew; the base entry's referral not followed. */
    public static Browser browser() throws Exception {
        start();
        reload();
        settings(BIND_DN, port);
        // Armed before connecting, because listing the base entry asks about its referral.
        onDialog(d -> button(d, "No").doClick()); // the referral of the base entry's listing
        edt(() -> {
            // The frame and browser are made once and then only reconnected, so tests share them.
            if (browser == null) {
                frame = new JFrame();
                browser = new Browser(null, frame);
                browser.setContainer(frame);
                frame.getContentPane().add(browser);
                frame.setSize(700, 450);
                frame.setVisible(true);
                browser.init();
            } else {
                browser.reconnect();
            }
        });
        return browser;
    }

    /** Runs the code on the event thread and waits for it. */
    public static void edt(Runnable r) throws Exception {
        // invokeAndWait throws when called on the event thread, so the code runs directly there.
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeAndWait(r);
    }

    /** Waits until the event thread has done what was queued, and the read thread too. */
    public static void settle() throws Exception {
        // Three rounds of an empty event task plus 150 ms, about 450 ms, give queued events and
        // the read thread time to finish.
        for (int i = 0; i < 3; i++) {
            edt(() -> { });
            Thread.sleep(150);
        }
    }

    /** When a modal dialog not showing yet shows (within 10 s), runs the action on it on the event thread. */
    public static void onDialog(Consumer<Dialog> action) {
        // Windows showing now are left out, so only a dialog opened afterwards gets the action.
        List<Window> showing = new ArrayList<>();
        for (Window w : Window.getWindows())
            if (w.isShowing())
                showing.add(w);
        Thread t = new Thread(() -> {
            // Polls 200 × 50 ms = 10 s, then gives up silently.
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal() && !showing.contains(w)) {
                        try {
                            // A short pause before acting, so the dialog is ready.
                            Thread.sleep(100);
                            SwingUtilities.invokeAndWait(() -> action.accept((Dialog) w));
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // A daemon thread, so one still waiting never keeps the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    /** The first component of that type under the container, or null. */
    public static <T> T find(Container c, Class<T> type) {
        // Depth first, in component order.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The button with that text under the container, or null. */
    public static AbstractButton button(Container c, String text) {
        // Exact text match, searched depth first.
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
                return (AbstractButton) child;
            if (child instanceof Container) {
                AbstractButton found = button((Container) child, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
