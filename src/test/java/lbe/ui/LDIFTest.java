/*
 * Exercises LDIF export and import through the browser UI against the fixture directory server.
 * run selects the given entries in the tree and fires an "ldif" command. It then fills in each
 * LDIF window that is showing and clicks the named button. export writes into an empty temp file
 * made by file and reads it back as UTF-8, so tests count records by splitting on blank lines. The
 * import tests reuse exported text after changing the server, or append records to it.
 */
package lbe.ui;

import static lbe.ui.Fixture.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class LDIFTest {
    /**
     * Fixture DNs; exportSubtree expects PEOPLE plus its children to come to four records.
     */
    static final String BASE = "dc=example,dc=com", PEOPLE = "ou=People," + BASE, ALICE = "cn=Alice Smith," + PEOPLE,
        BOB = "cn=Bob Jones," + PEOPLE, SALES = "ou=Sales," + BASE;
    /**
     * Static so the importNotLDIF dialog handler can assign it (a lambda cannot assign a local)
     * and the test can read it after run returns.
     */
    static Object message;

    /**
     * Each DN is selected on its own only to capture its TreePath; all the paths are then set
     * together, giving a multi-selection.
     */
    static void run(String button, File f, boolean subtree, String... dns) throws Exception {
        edt(() -> {
            TreePath[] paths = new TreePath[dns.length];
            for (int i = 0; i < dns.length; i++) {
                browser.tree.selectDN(dns[i]);
                paths[i] = browser.tree.tree.getSelectionPath();
            }
            browser.tree.tree.setSelectionPaths(paths);
            // The command is "ldif" plus the button's first letter, so "Export" fires "ldifE" and
            // "Import" fires "ldifI".
            browser.actionPerformed(new ActionEvent(browser, 0, "ldif" + button.charAt(0)));
            // Every showing window whose class name starts with LDIF gets the path, the optional
            // subtree tick and the button click.
            for (Window w : Window.getWindows())
                if (w.isShowing() && w.getClass().getSimpleName().startsWith("LDIF")) {
                    find(w, JTextField.class).setText(f.getPath());
                    if (subtree)
                        find(w, JCheckBox.class).setSelected(true);
                    button(w, button).doClick();
                }
        });
    }

    static File file(String text) throws Exception {
        File f = File.createTempFile("lbe", ".ldif");
        // The temp file is removed when the JVM exits; Files.write returns the same path, which is
        // turned back into a File.
        f.deleteOnExit();
        return Files.write(f.toPath(), text.getBytes("UTF-8")).toFile();
    }

    static String export(boolean subtree, String... dns) throws Exception {
        browser();
        File f = file("");
        run("Export", f, subtree, dns);
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void exportOne() throws Exception {
        String s = export(false, BOB);
        // split drops trailing empty strings, so one record ending in a blank line still gives a
        // length of 1.
        assertTrue(s.startsWith("dn: " + BOB + "\n") && s.split("\n\n").length == 1);
    }

    @Test
    public void exportSubtree() throws Exception {
        String s = export(true, PEOPLE);
        assertTrue(s.startsWith("dn: " + PEOPLE + "\n") && s.contains(ALICE) && s.split("\n\n").length == 4);
    }

    @Test
    public void exportSeveral() throws Exception {
        String s = export(false, BOB, ALICE);
        assertTrue(s.contains(BOB) && s.contains(ALICE) && s.split("\n\n").length == 2);
    }

    @Test
    public void importDeleted() throws Exception {
        String s = export(true, PEOPLE);
        // Base64 values ("jpegPhoto:: ") and folded continuation lines ("\n ") must both be
        // present, so the byte comparison below checks that import decodes and unfolds them.
        assertTrue(s.contains("jpegPhoto:: ") && s.contains("\n "));
        byte[] photo = server.getEntry(ALICE).getAttributeValueBytes("jpegPhoto");
        server.deleteSubtree(PEOPLE);
        onDialog(d -> button(d, "No").doClick());
        run("Import", file(s), false, BASE);
        assertArrayEquals(photo, server.getEntry(ALICE).getAttributeValueBytes("jpegPhoto"));
    }

    @Test
    public void importExisting() throws Exception {
        // BOB already exists while SALES does not, so the import must report BOB's failed add and
        // still add SALES.
        String s = export(false, BOB) + "dn: " + SALES + "\nobjectClass: organizationalUnit\nou: Sales\n";
        onDialog(d -> button(d, "No").doClick());
        run("Import", file(s), false, BASE);
        assertTrue(find(browser.history, JTextArea.class).getText().contains("Failed to add " + BOB));
        edt(() -> browser.tree.selectDN(SALES));
        assertEquals(SALES, browser.tree.getSelected().getURL().getDN());
    }

    @Test
    public void importNotLDIF() throws Exception {
        browser();
        onDialog(d -> {
            message = find(d, JOptionPane.class).getMessage();
            button(d, "OK").doClick();
        });
        // The third line has no colon, so the file must be rejected as a whole; the SALES record
        // before it must not be added.
        run("Import", file("dn: " + SALES + "\nou: Sales\nnot LDIF\n"), false, BASE);
        assertTrue(message.toString().startsWith("Not an LDIF file"));
        assertNull(server.getEntry(SALES));
    }
}
