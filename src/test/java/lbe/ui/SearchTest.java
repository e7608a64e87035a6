/*
 * Drives the search window opened by the browser's "Search" command, with the selected tree entry
 * as its base. open selects a DN, fires the command and keeps the showing SearchWindow. search
 * sets the filter and the scope index, clicks Search and copies the result list model. close
 * disposes the window after each test.
 */
package lbe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.After;
import org.junit.Test;

public class SearchTest {
    static final String PEOPLE = "ou=People,dc=example,dc=com";
    static final String BOB = "cn=Bob Jones," + PEOPLE;
    Browser b;
    SearchWindow w;

    void open(String dn) throws Exception {
        b = Fixture.browser();
        Fixture.edt(() -> b.tree.selectDN(dn));
        Fixture.settle();
        Fixture.edt(() -> {
            b.actionPerformed(new ActionEvent(b, 0, "Search"));
            for (Window x : Window.getWindows())
                if (x instanceof SearchWindow && x.isShowing())
                    w = (SearchWindow) x;
        });
        // The base field must start out as the DN selected in the tree.
        assertEquals(dn, w.baseField.getText());
    }

    List<Object> search(String filter, int scope) throws Exception {
        Fixture.edt(() -> {
            w.filterField.setText(filter);
            // Scope index 0 returns only the base, 1 returns its children (three under PEOPLE) and
            // 2 returns the whole subtree.
            w.scopeBox.setSelectedIndex(scope);
            Fixture.button(w, "Search").doClick();
        });
        ListModel m = w.list.getModel();
        Object[] dns = new Object[m.getSize()];
        for (int i = 0; i < dns.length; i++)
            dns[i] = m.getElementAt(i);
        return Arrays.asList(dns);
    }

    @After
    public void close() throws Exception {
        Fixture.edt(() -> w.dispose());
    }

    @Test
    public void subtreeListsThePeople() throws Exception {
        open(PEOPLE);
        // Results are expected in this exact order: Alice, Bob, Carol.
        assertEquals(Arrays.asList("cn=Alice Smith," + PEOPLE, BOB, "cn=Carol White," + PEOPLE),
            search("(sn=*)", 2));
    }

    @Test
    public void choosingSelectsInTree() throws Exception {
        open(PEOPLE);
        search("(sn=Jones)", 2);
        Fixture.edt(() -> {
            w.list.setSelectedIndex(0);
            Fixture.button(w, "Select").doClick();
        });
        Fixture.settle();
        assertEquals(BOB, b.tree.getSelected().getURL().getDN());
        assertEquals(BOB, b.table.currEntry.getDN());
    }

    @Test
    public void malformedFilterListsNothing() throws Exception {
        open(PEOPLE);
        // The unbalanced filter lacks its closing parenthesis; the list stays empty while both the
        // status field and the history log record the failure.
        assertEquals(0, search("(sn=*", 2).size());
        // The status text field is taken from the component in the browser's BorderLayout.SOUTH
        // region.
        Container south = (Container) ((BorderLayout) b.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
        assertTrue(Fixture.find(south, JTextField.class).getText().startsWith("Failed to search"));
        assertTrue(Fixture.find(b.history, JTextArea.class).getText().contains("Failed to search " + PEOPLE));
    }

    @Test
    public void scopes() throws Exception {
        open(PEOPLE);
        assertEquals(3, search("(objectclass=*)", 1).size());
        // Base scope returns only the PEOPLE entry itself.
        assertEquals(Arrays.asList(PEOPLE), search("(objectclass=*)", 0));
    }
}
