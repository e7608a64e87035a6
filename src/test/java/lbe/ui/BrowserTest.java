/*
 * Drives one Browser through connecting, the error log, sorting, refresh, Find DN, popup menus,
 * operational attributes, saving and opening a config, a new window and the help pages, against
 * the fixture's in-memory server. Commands run on the event thread and are then settled. Modal
 * dialogs are answered by onDialog threads that start before the action that opens them.
 */
package lbe.ui;

import static lbe.ui.Fixture.*;
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.swing.*;
import javax.swing.event.HyperlinkEvent;

import org.junit.Test;

import lbe.common.Config;
import lbe.ui.connect.ConnectWindow2;

public class BrowserTest {
    /**
     * BASE is the tail the frame title should end with: the port is followed by the base DN and a
     * closing bracket.
     */
    static final String ALICE = "cn=Alice Smith,ou=People,dc=example,dc=com", BASE = "/dc=example,dc=com]";
    static Browser b;

    static void select(String dn) throws Exception {
        edt(() -> b.tree.selectDN(dn));
        settle();
    }

    /**
     * Sends the command string straight to actionPerformed, without clicking a menu.
     */
    static void run(String cmd) throws Exception {
        edt(() -> b.actionPerformed(new ActionEvent(b, 0, cmd)));
        settle();
    }

    /**
     * The click goes through invokeLater rather than edt because the clicks used here open modal
     * dialogs, which would block invokeAndWait. The sleep gives the dialog and its answer time to
     * run.
     */
    static void later(AbstractButton button) throws Exception {
        SwingUtilities.invokeLater(button::doClick);
        Thread.sleep(2000);
        settle();
    }

    static void no() {
        onDialog(d -> button(d, "No").doClick());
    }

    /**
     * Searches the menus in order until the text is found; a text that is in no menu runs past the
     * last menu and ends in an exception.
     */
    static AbstractButton item(String text) {
        JMenuBar bar = find(b, JMenuBar.class);
        AbstractButton found = null;
        for (int i = 0; found == null; i++)
            found = button(bar.getMenu(i).getPopupMenu(), text);
        return found;
    }

    static void choose(File f, Runnable then) {
        onDialog(d -> {
            find(d, JFileChooser.class).setSelectedFile(f);
            find(d, JFileChooser.class).approveSelection();
            then.run();
        });
    }

    /**
     * With two matching frames, it returns the later one in Frame.getFrames order.
     */
    static Frame last(String title) {
        Frame last = null;
        for (Frame w : Frame.getFrames())
            if (w.isShowing() && w.getTitle().endsWith(title))
                last = w;
        return last;
    }

    static Vector<Integer> rows(String name) {
        Vector<Integer> rows = new Vector<>();
        for (int i = 0; i < b.table.table.getRowCount(); i++)
            if (b.table.table.getValueAt(i, 0).equals(name))
                rows.add(i);
        return rows;
    }

    /**
     * Presses the mouse with the popup-trigger flag set, just inside the cell or row, then clicks
     * the named item of the popup that opened, taken from the menu selection path.
     */
    static void popup(JComponent c, Rectangle r, String cmd) throws Exception {
        edt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, 1, true)));
        edt(button((JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0], cmd)::doClick);
    }

    @Test
    public void browserJobs() throws Exception {
        b = browser();
        select(ALICE);
        run("Disconnect");
        assertTrue(b.tree.model.getRoot() == null && b.table.table.getRowCount() == 0);
        File f = File.createTempFile("lbe", ".cfg");
        f.deleteOnExit();
        // A config bound with the bind DN is saved, then the live settings turn anonymous; the
        // enabled Delete Entry after connecting shows that the file's settings were used.
        settings(BIND_DN, port);
        Config.save(f);
        settings("", port);
        b.connectWindow = new ConnectWindow2(frame, f.getParent(), b.ldap);
        onDialog(d -> {
            find(d, JComboBox.class).setSelectedItem(f.getName());
            button(d, "Connect").doClick();
            // The inner no() declines the base entry's referral that follows the connect.
            no();
        });
        later(button(find(b, JToolBar.class), "Connect"));
        assertTrue(frame.getTitle().endsWith(port + BASE));
        assertTrue(item("Delete Entry").isEnabled() && !item("Connect").isEnabled());
        settings("", port);
        no();
        run("Reconnect");
        assertEquals(3, b.tree.model.getChildCount(b.tree.model.getRoot()));
        assertFalse(item("Delete Entry").isEnabled());
        // Port 1 is expected to fail, so the status text starts with Failed to connect and the
        // same text is in the error log.
        settings(BIND_DN, 1);
        run("Reconnect");
        JTextField status = find(b, JTextField.class);
        JTextArea log = find(b.history, JTextArea.class);
        assertTrue(status.getText().startsWith("Failed to connect") && log.getText().contains(status.getText()));
        edt(item("Error log")::doClick);
        assertTrue(b.history.isVisible());
        edt(button(b.history, "Clear")::doClick);
        edt(button(b.history, "Hide")::doClick);
        assertTrue(log.getText().isEmpty() && !b.history.isVisible());
        edt(() -> status.dispatchEvent(new MouseEvent(status, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
        assertTrue(b.history.isVisible());
        b = browser();
        select(ALICE);
        JTable t = b.table.table;
        assertTrue(t.getColumn("Value").getWidth() > t.getFontMetrics(t.getFont()).stringWidth("organizationalPerson"));
        // There are four objectClass rows, and the jpegPhoto value renders as a byte count.
        assertTrue(rows("objectClass").size() == 4 && b.table.table.prepareRenderer(new ValueCellRenderer(), rows("jpegPhoto").get(0), 1).toString().contains(" bytes"));
        // Sorting descending puts userCertificate;binary first, and sorting ascending puts cn
        // first.
        run("TableD");
        assertEquals("userCertificate;binary", b.table.table.getValueAt(0, 0));
        run("TableA");
        assertEquals("cn", b.table.table.getValueAt(0, 0));
        // UP selects ou=People, so TreeD and TreeA sort its parent's children.
        run("UP");
        run("TreeD");
        assertEquals("ou=Services", b.tree.getSelected().getParent().getChildAt(0).toString());
        run("TreeA");
        assertEquals("ou=Groups", b.tree.getSelected().getParent().getChildAt(0).toString());
        // Carol is removed on the server only, and Refresh must drop her from the tree.
        server.delete("cn=Carol White,ou=People,dc=example,dc=com");
        run("Refresh");
        assertEquals(2, b.tree.getSelected().getChildCount());
        select(ALICE);
        JTree tree = b.tree.tree;
        // With Alice expanded, a child added on the server must show right below her after
        // Refresh.
        edt(() -> tree.expandRow(tree.getLeadSelectionRow()));
        server.add("dn: cn=x," + ALICE, "objectClass: device", "cn: x");
        run("Refresh");
        assertEquals("cn=x", tree.getPathForRow(tree.getLeadSelectionRow() + 1).getLastPathComponent().toString());
        run("Find DN");
        assertEquals("Attribute not selected.", status.getText());
        select("cn=Staff,ou=Groups,dc=example,dc=com");
        // Find DN from a member cell's popup selects the member's entry; Up from the popup on row
        // 1 selects row 0.
        popup(b.table.table, b.table.table.getCellRect(rows("member").get(0), 1, true), "Find DN");
        assertEquals("cn=Alice Smith", b.tree.getSelected().toString());
        popup(b.tree.tree, b.tree.tree.getRowBounds(1), "Up");
        assertTrue(b.tree.tree.isRowSelected(0));
        // Once the option is on, entryUUID rows appear; after it is turned off and another entry
        // is read, they are gone.
        AbstractButton op = item("Show operational attributes");
        edt(op::doClick);
        select(ALICE);
        assertFalse(rows("entryUUID").isEmpty());
        edt(op::doClick);
        run("UP");
        assertTrue(rows("entryUUID").isEmpty());
        f.delete();
        // The chooser answer is armed before each config click; after Open config, BrowserTest::no
        // declines the referral of the new connection.
        choose(f, () -> { });
        later(item("Save config"));
        run("Disconnect");
        choose(f, BrowserTest::no);
        later(item("Open config"));
        assertTrue(frame.getTitle().endsWith(port + BASE));
        no();
        later(item("New Window"));
        assertNotSame(frame, last(BASE));
        last(BASE).dispose();
        // Each help item must load help/<page>.html, in lower case, into the last Help window.
        for (String page : "Usage General Notes About".split(" ")) {
            edt(item(page)::doClick);
            settle();
            assertTrue(find(last("Help"), JEditorPane.class).getPage().getPath().endsWith("help/" + page.toLowerCase() + ".html"));
        }
        JEditorPane about = find(last("Help"), JEditorPane.class);
        java.net.URL usage = new java.net.URL(about.getPage(), "usage.html");
        // Activating a hyperlink must move the About page to usage.html.
        edt(() -> about.fireHyperlinkUpdate(new HyperlinkEvent(about, HyperlinkEvent.EventType.ACTIVATED, usage)));
        settle();
        assertEquals(usage, about.getPage());
    }
}
