/*
 * Tests deleting, renaming, copying and moving entries through their windows, and
 * TransferTreeWindow.verify, against freshly reloaded sample data. act selects the given entries
 * and fires a command, then returns the last window showing other than the frame. click fills that
 * window's text field and presses a button, then waits up to two seconds for the window to close.
 */
package lbe.ui;

import static lbe.ui.Fixture.*;
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.util.Collections;

import javax.swing.*;
import javax.swing.tree.TreePath;

import org.junit.*;

import lbe.common.*;

public class EntryTransferTest {
    static final String BASE = "dc=example,dc=com", PEOPLE = "ou=People," + BASE, ALICE = "cn=Alice Smith," + PEOPLE,
        BOB = "cn=Bob Jones," + PEOPLE, GROUPS = "ou=Groups," + BASE, CREW = "ou=Crew," + BASE, TEAM = "ou=Team," + BASE;
    Browser b;
    String dialog;

    @Before
    public void setUp() throws Exception {
        b = browser();
    }

    /**
     * Each DN is selected alone to learn its tree path, then all the paths are selected together.
     */
    Window act(String cmd, String... dns) throws Exception {
        edt(() -> {
            TreePath[] paths = new TreePath[dns.length];
            for (int i = 0; i < dns.length; i++) {
                b.tree.selectDN(dns[i]);
                paths[i] = b.tree.tree.getSelectionPath();
            }
            b.tree.tree.setSelectionPaths(paths);
            b.actionPerformed(new ActionEvent(b, 0, cmd));
        });
        settle();
        Window last = null;
        for (Window w : Window.getWindows())
            if (w.isShowing() && w != frame)
                last = w;
        return last;
    }

    /**
     * dialog stays null until the button is pressed, so a test can check that a dialog really
     * appeared.
     */
    void answer(String button) {
        dialog = null;
        onDialog(d -> button(d, dialog = button).doClick());
    }

    void click(Window w, String text, String button) throws Exception {
        edt(() -> {
            if (text != null)
                find(w, JTextField.class).setText(text);
            button(w, button).doClick();
        });
        for (int i = 0; i < 20 && w.isShowing(); i++)
            Thread.sleep(100);
        settle();
    }

    boolean has(String dn) throws Exception {
        return server.getEntry(dn) != null;
    }

    /**
     * Looks for the entry's name, as b.ldap.getName gives it, in the text of the whole tree.
     */
    boolean inTree(String dn) {
        TreeNode2 root = (TreeNode2) b.tree.model.getRoot();
        return Collections.list(root.breadthFirstEnumeration()).toString().contains(b.ldap.getName(dn));
    }

    @Test
    public void delete() throws Exception {
        boolean[] canceled = {false};
        // The first progress callback sets the cancel flag, so the delete must fail and leave all
        // three entries below People.
        assertFalse(b.ldap.deleteTree(new LDAPURL("localhost", port, PEOPLE), () -> canceled[0], dn -> canceled[0] = true));
        assertEquals(3, server.countEntriesBelow(PEOPLE));
        // With the checkbox left alone, deleting People fails and the monitor reads Failed; with
        // the checkbox ticked, People and Groups both go.
        Window w = act("Delete Entry", PEOPLE);
        click(w, null, "Delete");
        assertTrue(has(PEOPLE) && find(w, ProgressMonitor.class).msgLabel.getText().equals("Failed"));
        click(w, null, "Close");
        // Deleting two leaves together removes both from the server and the tree, with no read
        // failure logged.
        click(act("Delete Entry", BOB, "cn=Carol White," + PEOPLE), null, "Delete");
        assertFalse(has(BOB) || inTree(BOB) || find(b.history, JTextArea.class).getText().contains("Failed to read"));
        w = act("Delete Entry", PEOPLE, GROUPS);
        find(w, JCheckBox.class).setSelected(true);
        click(w, null, "Delete");
        assertFalse(has(PEOPLE) || has(GROUPS) || inTree(GROUPS));
    }

    @Test
    public void rename() throws Exception {
        String robert = "cn=Robert Jones," + PEOPLE, bob = "cn=Bob," + PEOPLE;
        // The first rename leaves one cn value; with the checkbox unticked, the second keeps the
        // old cn as well, giving two.
        click(act("Rename Entry", BOB), "cn=Robert Jones", "OK");
        assertEquals(1, server.getEntry(robert).getAttributeValues("cn").length);
        assertEquals(robert, b.table.currEntry.getDN());
        Window w = act("Rename Entry", robert);
        find(w, JCheckBox.class).setSelected(false);
        click(w, "cn=Bob", "OK");
        assertEquals(2, server.getEntry(bob).getAttributeValues("cn").length);
        // A blank name brings up a dialog, keeps the window open and renames nothing.
        answer("OK");
        click(w = act("Rename Entry", bob), " ", "OK");
        assertTrue(dialog != null && w.isShowing() && has(bob));
    }

    @Test
    public void copyAndMove() throws Exception {
        // A copy keeps the originals, a move removes Crew, and copying People below itself is
        // refused with a dialog.
        answer("No");
        click(act("Copy Entry", PEOPLE), CREW, "OK");
        assertTrue(has(ALICE) && has("cn=Carol White," + CREW) && inTree(CREW));
        answer("No");
        click(act("Move Entry", CREW), TEAM, "OK");
        assertTrue(has("cn=Bob Jones," + TEAM) && inTree(TEAM) && !has(CREW) && !inTree(CREW));
        assertEquals(1, server.getEntry("cn=Bob Jones," + TEAM).getAttributeValues("cn").length);
        answer("OK");
        click(act("Copy Entry", PEOPLE), "ou=Sub," + PEOPLE, "OK");
        assertFalse(dialog == null || has("ou=Sub," + PEOPLE));
    }

    int verify(String answer, String src, String dst) {
        answer(answer);
        return TransferTreeWindow.verify(b.frame, b.ldap, new LDAPURL(null, 0, src), new LDAPURL(null, 0, dst));
    }

    @Test
    public void verify() {
        // verify returns 1 for a target inside the source, 2 when No is answered and 0 when Yes is
        // answered.
        assertEquals(1, verify("OK", PEOPLE, ALICE));
        assertEquals(2, verify("No", BOB, BASE));
        assertEquals(0, verify("Yes", BOB, BASE));
    }
}
