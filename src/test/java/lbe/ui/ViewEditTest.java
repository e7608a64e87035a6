/*
 * Exercises viewing and editing entries through browser commands, driving Swing windows by looking
 * them up. later queues a task on the event queue and then calls settle. cmd selects table rows
 * whose name or value matches and fires a browser command. win returns the last showing window
 * that is, or contains, a component of a given type, and click presses a named button in it. The
 * static b and p are shared by the helpers, so open, and for edits the EditPanel lookup, must come
 * before field and popup.
 */
package lbe.ui;

import static lbe.ui.Fixture.*;
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.io.File;
import java.nio.file.*;
import java.util.*;
import javax.naming.directory.*;
import javax.swing.*;
import lbe.common.*;
import lbe.editor.*;
import lbe.interfaces.*;
import org.junit.Test;

public class ViewEditTest {
    static String A = "cn=Alice Smith,ou=People,dc=example,dc=com";
    static Browser b;
    static EditPanel p;

    static void open(String dn) throws Exception {
        b = browser();
        // The selection is queued rather than run directly, and later waits for it.
        later(() -> b.tree.selectDN(dn));
    }

    static void later(Runnable r) throws Exception {
        SwingUtilities.invokeLater(r);
        settle();
    }

    static void cmd(String c, String... rows) throws Exception {
        JTable t = b.table.table;
        // Each cell is visited once: i runs to twice the row count, i / 2 is the row and i % 2 the
        // column, so i = 5 checks row 2, column 1.
        for (int i = 0; i < t.getRowCount() * 2; i++)
            if (Arrays.asList(rows).contains(t.getValueAt(i / 2, i % 2)))
                t.addRowSelectionInterval(i / 2, i / 2);
        later(() -> b.actionPerformed(new ActionEvent(b, 0, c)));
    }

    static Window win(Class t) {
        Window n = null;
        for (Window w : Window.getWindows())
            if (w.isShowing() && (t.isInstance(w) || find(w, t) != null))
                n = w;
        return n;
    }

    static void click(Class t, String s) throws Exception {
        later(() -> button(win(t), s).doClick());
    }

    static void choose(String button, File f) throws Exception {
        click(EditPanel.class, button);
        // The chooser is looked up after the click has opened it.
        JFileChooser c = find(win(JFileChooser.class), JFileChooser.class);
        later(() -> {
            c.setSelectedFile(f);
            c.approveSelection();
        });
    }

    /**
     * Concatenates label texts, prefixing "|" for each container; a container holding labels "a"
     * and "b" gives "|ab", and the same container nested once more gives "||ab".
     */
    static String text(Container c) {
        String s = "|";
        for (Component x : c.getComponents())
            s += x instanceof JLabel ? ((JLabel) x).getText() : text((Container) x);
        return s;
    }

    static String value(String a) throws Exception {
        // Reads the value from the server entry of the node selected in the tree, not from the UI.
        return server.getEntry(b.tree.getSelected().getURL().getDN()).getAttributeValue(a);
    }

    static JTextField field(String a, int i) {
        // editors maps an attribute to an array holding one editor per value; i picks the value.
        return (JTextField) ((AttributeEditor[]) p.editors.get(a))[i];
    }

    static void popup(String a, String item) throws Exception {
        for (Component c : p.list.getComponents())
            if (c instanceof AttributeLabel && ((AttributeLabel) c).getAttribute().equals(a)) {
                later(() -> {
                    // A right-button mouse event on the attribute's label opens the popup, whose
                    // item is clicked in the same queued task.
                    c.dispatchEvent(new MouseEvent(c, 500, 0, InputEvent.BUTTON3_MASK, 1, 1, 1, false));
                    button(p.popup, item).doClick();
                });
                return;
            }
    }

    static void add(String name, int type) throws Exception {
        Window a = win(AddAttributeWindow.class);
        find(a, JTextField.class).setText(name);
        // Index 0 adds a text attribute; addBinary uses 1 for audio and then expects audio=binary
        // in the config.
        find(a, JComboBox.class).setSelectedIndex(type);
        click(AddAttributeWindow.class, "OK");
    }

    @Test
    public void view() throws Exception {
        open(A);
        cmd("View Entry");
        String s = text(b.viewWindow);
        assertTrue(s.contains("sn: Smith") && s.contains("1716321169797584900"));
        click(ViewWindow2.class, "View");
        // The viewer started by View runs as an external process; pgrep prints its pid, which is
        // then killed.
        Process ps = new ProcessBuilder("pgrep", "-f", "^display .*viewer").start();
        Runtime.getRuntime().exec("kill " + new Scanner(ps.getInputStream()).nextLine());
        cmd("View Attribute", "mail");
        s = text(b.viewWindow);
        assertTrue(s.contains("mail: alice") && !s.contains("sn: "));
        open("cn=Example CA,ou=Services,dc=example,dc=com");
        cmd("View Entry");
        click(ViewWindow2.class, "View");
        assertTrue(find(win(JTextArea.class), JTextArea.class).getText().contains("Subject: CN=Example CA"));
    }

    @Test
    public void edit() throws Exception {
        open(A);
        cmd("Edit Entry");
        p = find(b.editWindow, EditPanel.class);
        field("sn", 0).setText("Smyth");
        popup("mail", "Add value");
        field("mail", 1).setText("a2@x");
        popup("mail", "Delete value");
        popup("sn", "Add attribute");
        add("title", 0);
        field("title", 0).setText("Boss");
        click(EditPanel.class, "Apply");
        assertEquals("Boss", value("title"));
        assertEquals("a2@x", value("mail"));
        cmd("Edit Entry");
        field("sn", 0).setText("X");
        click(EditPanel.class, "Cancel");
        cmd("Edit Attribute", "mail", "sn");
        field("mail", 0).setText("a3@x");
        // Edit Attribute with mail and sn selected opens an editor holding only those two
        // attributes.
        assertEquals(2, p.editors.size());
        assertFalse(find(b.editWindow, JMenuBar.class).getMenu(1).getItem(2).isEnabled());
        click(EditPanel.class, "Apply");
        assertEquals("a3@x", value("mail"));
        assertEquals("Smyth", value("sn"));
        // The empty command only selects the telephoneNumber row; the Delete key then prompts
        // about all its values.
        cmd("", "telephoneNumber");
        JTable t = b.table.table;
        later(() -> t.dispatchEvent(new KeyEvent(t, 401, 0, 0, KeyEvent.VK_DELETE, '?')));
        click(JOptionPane.class, "All its values?");
        click(JOptionPane.class, "Yes");
        assertNull(value("telephoneNumber"));
        open("cn=Staff,ou=Groups,dc=example,dc=com");
        // Selecting Alice's DN as a member value and deleting it must leave Bob as the remaining
        // member.
        cmd("Delete Attribute", A);
        click(JOptionPane.class, "Yes");
        assertTrue(value("member").startsWith("cn=Bob"));
    }

    @Test
    public void addBinary() throws Exception {
        Path cfg = Paths.get("attributes.config");
        // attributes.config is saved and written back in finally, because adding audio as binary
        // records audio=binary in it.
        byte[] saved = Files.readAllBytes(cfg);
        File f = File.createTempFile("hB-", "");
        Files.write(f.toPath(), new byte[] {1, 2, 3});
        try {
            open(A);
            cmd("Add Attribute");
            click(AddAttributeWindow.class, "OK");
            add("description", 0);
            click(EditPanel.class, "Apply");
            assertTrue(find(b, JTextField.class).getText().startsWith("Failed to modify"));
            cmd("Add Attribute");
            add("audio", 1);
            choose("Insert from", f);
            // Deleting the file first means its length of 3 can only come from Save as writing the
            // loaded bytes.
            f.delete();
            choose("Save as", f);
            assertEquals(3, f.length());
            click(EditPanel.class, "Apply");
            assertEquals(3, value("audio").length());
            assertTrue(new String(Files.readAllBytes(cfg)).contains("audio=binary"));
        } finally {
            Files.write(cfg, saved);
        }
    }

    @Test
    public void rules() throws Exception {
        Fixture.start();
        AttributeConfig c = new AttributeConfig();
        Attribute oid = new BasicAttribute("supportedControl", "2.16.840.1.113730.3.4.2");
        // The supportedControl value must render as a single label reading ManageDsaIT.
        assertEquals("|ManageDsaIT", text((Container) new ViewPanel2(c).prepareEditor("supportedControl", oid)[0]));
        p = new EditPanel(null, c);
        // The editor type follows the attribute name and value type: jpegPhoto gets a
        // DefaultViewer, and photo with bytes gets exactly a BinaryEditor.
        assertTrue(p.determineEditor("jpegPhoto", "x", false) instanceof DefaultViewer
            && p.determineEditor("photo", new byte[0], false).getClass() == BinaryEditor.class);
        Attributes at = new BasicAttributes("mail", "B", true);
        at.put("objectClass", "top");
        // The same attributes are loaded in modes 1 to 3; after mail changes, mode 1 reports two
        // changes and the other modes report one.
        for (int m = 1; m < 4; m++) {
            p.init(null, at, m);
            assertEquals("[objectClass, mail]", Arrays.toString(p.order));
            field("mail", 0).setText("C");
            assertEquals(m == 1 ? 2 : 1, p.getChanges().size());
        }
        // mail and MAIL differ only in case and must yield a single mail, which now comes before
        // objectClass.
        p.setOrder(new String[] {"mail", "MAIL"});
        assertEquals("[mail, objectClass]", Arrays.toString(p.order));
        CertificateEditor ce = new CertificateEditor();
        ce.setArguments("-autoview");
        reload();
        byte[] cert = server.getEntry("cn=Example CA,ou=Services,dc=example,dc=com").getAttributeValueBytes("cACertificate;binary");
        ce.setValue(cert);
        // The certificate is set twice, and the editor must still hold three components
        // afterwards.
        ce.setValue(cert);
        assertEquals(3, ce.getComponentCount());
    }
}
