/*
 * Exercises copying, cutting and pasting of entries and attribute rows, drops onto the tree, and
 * pasting foreign text, each on a freshly reloaded browser. run selects an entry and any named
 * attribute rows and gives focus to the table when rows are named, otherwise to the tree, then
 * fires the command. Dialogs are answered by onDialog threads that start beforehand. await polls
 * the server for results that arrive later.
 */
package lbe.ui;

import static lbe.ui.Fixture.*;
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.datatransfer.*;
import java.awt.dnd.*;
import java.awt.event.*;
import java.util.*;
import java.util.concurrent.*;
import javax.swing.*;
import org.junit.*;
import com.unboundid.ldap.sdk.Entry;
import lbe.common.LDAPURL;
import lbe.util.*;

public class ClipboardTest {
    static final String B = ",dc=example,dc=com", G = "ou=Groups" + B, S = "ou=Services" + B,
        C = "cn=Carol White,ou=People" + B, BOB = "cn=Bob Jones,ou=People" + B;
    Browser b;

    @Before
    public void start() throws Exception {
        b = browser();
    }

    /**
     * Rows are matched by attribute name, so every value row of a multivalued attribute is
     * selected.
     */
    void run(String dn, String cmd, String... rows) throws Exception {
        edt(() -> b.tree.selectDN(dn));
        settle();
        JTable t = b.table.table;
        edt(() -> {
            for (int i = 0; i < t.getRowCount(); i++)
                if (Arrays.asList(rows).contains(b.table.getAttributeName(i)))
                    t.addRowSelectionInterval(i, i);
            (rows.length > 0 ? t : b.tree.tree).requestFocus();
        });
        settle();
        edt(() -> b.actionPerformed(new ActionEvent(b, 0, cmd)));
    }

    /**
     * The handler is armed before Paste because its modal dialogs would hold the edt call until
     * they are answered.
     */
    void paste(String dn, String... buttons) throws Exception {
        onDialog(d -> Arrays.stream(buttons).forEach(s -> button(d, s).doClick()));
        run(dn, "Paste");
    }

    Entry e(String dn) throws Exception {
        return server.getEntry(dn);
    }

    /**
     * Polls up to 50 times, 100 ms apart, then asserts once more so that a timeout fails the test.
     */
    void await(Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 50 && !c.call(); i++)
            Thread.sleep(100);
        assertTrue(c.call());
    }

    @Test
    public void entryPaste() throws Exception {
        run(C, "Copy");
        onDialog(d -> button(d, "OK").doClick());
        run("cn=Staff," + G, "Paste", "member");
        assertTrue(e("cn=Staff," + G).hasAttributeValue("member", C));
        // Pasting into ou=Groups, then cutting Groups and pasting it into Services, moves the
        // whole subtree, so Carol ends up under ou=Groups,ou=Services.
        paste(G, "Yes");
        run(G, "Cut");
        paste(S, "Yes");
        await(() -> e(G) == null);
        assertNotNull(e("cn=Carol White,ou=Groups," + S));
    }

    @Test
    public void tablePaste() throws Exception {
        String a = "cn=Alice Smith,ou=People" + B, cert = "userCertificate;binary";
        byte[] v = e(a).getAttributeValueBytes(cert);
        // Cutting removes mail from Alice at once; Add attributes then gives Bob two mail values,
        // and Replace attributes leaves one.
        run(a, "Cut", "mail", cert);
        assertNull(e(a).getAttribute("mail"));
        paste(BOB, "Add attributes", "OK");
        assertEquals(2, e(BOB).getAttribute("mail").size());
        paste(BOB, "Replace attributes", "OK");
        assertEquals(1, e(BOB).getAttribute("mail").size());
        assertArrayEquals(v, e(BOB).getAttributeValueBytes(cert));
    }

    @Test
    public void foreignText() throws Exception {
        // Text not built by the browser is refused with a status message.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("hi"), null);
        run(C, "Paste");
        assertEquals("Invalid clipboard data.", find(b, JTextField.class).getText());
    }

    /**
     * Builds the drag data from Carol's URL with the attribute names n and the value Doe, then
     * drops it at the target node's position with action a.
     */
    void drop(String dn, String[] n, int a) throws Exception {
        String s = CopyManager.toString(new LDAPURL("localhost", port, C), n, new Object[] {"Doe"});
        edt(() -> {
            b.tree.selectDN(dn);
            JTree t = b.tree.tree;
            DropTarget d = t.getDropTarget();
            DropTargetContext x = d.getDropTargetContext();
            Point p = t.getPathBounds(t.getSelectionPath()).getLocation();
            t.clearSelection();
            d.dragEnter(new DropTargetDragEvent(x, p, a, a));
            d.drop(new DropTargetDropEvent(x, p, a, a) {
                public Transferable getTransferable() {
                    return new StringSelection(s);
                }
            });
        });
    }

    @Test
    public void dragAndDrop() throws Exception {
        onDialog(d -> button(d, "Yes").doClick());
        // A MOVE drop with no names moves Carol under Groups; a COPY drop of sn sets Bob's sn to
        // Doe and leaves Bob selected.
        drop(G, null, TransferHandler.MOVE);
        await(() -> e(C) == null);
        onDialog(d -> button(d, "OK").doClick());
        drop(BOB, new String[] {"sn"}, TransferHandler.COPY);
        await(() -> e(BOB).hasAttributeValue("sn", "Doe"));
        assertEquals(BOB, b.tree.getSelected().getURL().getDN());
    }

    @Test
    public void anonymous() throws Exception {
        // Anonymously, neither the clipboard cut nor the drop may change the server.
        settings("", port);
        onDialog(d -> button(d, "No").doClick());
        edt(b::reconnect);
        String a = "cn=Alice Smith,ou=People" + B;
        run(a, "Copy", "mail");
        JTable t = b.table.table;
        edt(() -> t.getTransferHandler().exportToClipboard(t, null, TransferHandler.MOVE));
        drop(BOB, new String[] {"sn"}, TransferHandler.COPY);
        settle();
        assertTrue(e(a).hasAttribute("mail") && !e(BOB).hasAttributeValue("sn", "Doe"));
    }
}
