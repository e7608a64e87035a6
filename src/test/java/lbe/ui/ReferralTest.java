/*
 * Checks that the root listing depends on the answer given to a dialog during rebuildRoot: "Yes"
 * gives four root children, including the Staff group, and "No" gives three without it. listRoot
 * registers the answer, rebuilds the root, waits through settle and collects the child DNs.
 * Between the two listings the Staff node is selected, and the attribute table must then show a
 * member row.
 */
package lbe.ui;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import lbe.common.TreeNode2;

public class ReferralTest {

    private List<String> listRoot(Browser b, String answer) throws Exception {
        Fixture.onDialog(d -> Fixture.button(d, answer).doClick());
        Fixture.edt(() -> b.tree.rebuildRoot());
        Fixture.settle();
        // The root is read only after settle, so the child nodes from the rebuild are already
        // present.
        TreeNode2 root = (TreeNode2) b.tree.model.getRoot();
        List<String> dns = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++)
            dns.add(((TreeNode2) root.getChildAt(i)).getURL().getDN());
        return dns;
    }

    @Test
    public void followedReferralListsTheEntryItPointsTo() throws Exception {
        Browser b = Fixture.browser();
        String staff = "cn=Staff,ou=Groups,dc=example,dc=com";
        List<String> followed = listRoot(b, "Yes");
        assertEquals(4, followed.size());
        assertTrue(followed.contains(staff));

        TreeNode2 root = (TreeNode2) b.tree.model.getRoot();
        Fixture.edt(() -> b.tree.tree.setSelectionPath(new javax.swing.tree.TreePath(
            ((TreeNode2) root.getChildAt(followed.indexOf(staff))).getPath())));
        Fixture.settle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < b.table.table.getRowCount(); i++)
            names.add(b.table.getAttributeName(i));
        assertTrue(names.contains("member"));

        List<String> skipped = listRoot(b, "No");
        assertEquals(3, skipped.size());
        assertFalse(skipped.contains(staff));
    }
}
