/*
 * Tests adding entries from templates and saving an entry as a new template. set searches a
 * container tree and fills the text field placed right after the label for an attribute. add
 * answers the template dialog with dn, cn and sn, then clicks Apply or Cancel. run selects a DN,
 * runs an action and returns the browser's first text field, read here as its status message.
 * create saves Carol White's entry as a template under the chosen name.
 */
package lbe.ui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

import lbe.util.Templates;

public class TemplatesTest {
    static final String OU = "ou=People,dc=example,dc=com";

    static void set(Container c, String attribute, String value) {
        Component[] all = c.getComponents();
        // The value field is assumed to be the label's next sibling, at index i + 1.
        for (int i = 0; i < all.length; i++)
            if (all[i] instanceof AttributeLabel && attribute.equals(((AttributeLabel) all[i]).getAttribute()))
                ((JTextField) all[i + 1]).setText(value);
            else if (all[i] instanceof Container)
                set((Container) all[i], attribute, value);
    }

    static String run(Browser b, String dn, Runnable r) throws Exception {
        Fixture.edt(() -> b.tree.selectDN(dn));
        Fixture.settle();
        Fixture.edt(r);
        Fixture.settle();
        return Fixture.find(b, JTextField.class).getText();
    }

    static String add(Browser b, String template, String cn, String button) throws Exception {
        Fixture.onDialog(d -> {
            set(d, "dn", "cn=" + cn + "," + OU);
            set(d, "cn", cn);
            set(d, "sn", "Test");
            Fixture.button(d, button).doClick();
        });
        return run(b, OU, () -> new TemplateAction(b).actionPerformed(new ActionEvent(b, 0, template)));
    }

    static String create(Browser b, String name) throws Exception {
        Fixture.onDialog(d -> {
            Fixture.find(d, JComboBox.class).setSelectedItem(name);
            Fixture.button(d, "OK").doClick();
        });
        return run(b, "cn=Carol White," + OU, () -> b.actionPerformed(new ActionEvent(b, 0, "Create Template")));
    }

    @Test
    public void addEntry() throws Exception {
        Browser b = Fixture.browser();
        add(b, "person", "Dave", "Apply");
        assertEquals("Test", Fixture.server.getEntry("cn=Dave," + OU).getAttributeValue("sn"));
        // Dave becomes the fourth child (index 3), after the three existing people.
        assertEquals("cn=Dave", b.tree.getSelected().getChildAt(3).toString());
        // Bob Jones already exists, so Apply must report a failed add.
        assertTrue(add(b, "person", "Bob Jones", "Apply").startsWith("Failed to add"));
        add(b, "person", "Eve", "Cancel");
        assertNull(Fixture.server.getEntry("cn=Eve," + OU));
    }

    @Test
    public void createTemplate() throws Exception {
        Browser b = Fixture.browser();
        try {
            create(b, "mine");
            Templates t = new Templates();
            assertTrue(Arrays.asList(t.listOfTemplates()).contains("mine"));
            // The saved template carries description with an empty value.
            assertEquals("", t.getEntry("mine", OU).get("description").get());
            add(b, "mine", "Dave", "Apply");
            // An entry built from the new template must have four objectClass values.
            assertEquals(4, Fixture.server.getEntry("cn=Dave," + OU).getObjectClassValues().length);
        } finally {
            // The template file is deleted even on failure, so rules still sees only two
            // templates.
            new File("templates/mine.template").delete();
        }
    }

    @Test
    public void rules() throws Exception {
        Templates t = new Templates();
        assertTrue(t.checkTemplateName("person"));
        assertFalse(t.checkTemplateName("nothing"));
        Browser b = Fixture.browser();
        // A blank name and the name of an existing template are both rejected, leaving the count
        // at two.
        assertTrue(create(b, " ").startsWith("Create Template Error"));
        assertTrue(create(b, "person").startsWith("Create Template Error"));
        assertEquals(2, t.listOfTemplates().length);
    }
}
