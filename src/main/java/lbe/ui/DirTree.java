/*
 * Shows LDAP entries as a JTree whose children are fetched through the browser the first time a
 * node is about to expand. Selecting a node has the browser read that entry into the table. Each
 * node's listed flag stops a second fetch until rebuildNode clears it. sortOption is applied to
 * every newly listed node, and sort reorders what is already listed. selectDN walks down from the
 * root one RDN at a time, listing each level before matching. rebuildNode and deleteNode pass
 * their work to the event thread when called from another thread.
 */
package lbe.ui;

import java.awt.BorderLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.naming.Name;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import lbe.common.LDAPURL;
import lbe.common.TreeNode2;

/**
 * The directory tree: the base entry as root, an entry's children listed
 * when it is expanded, a selected entry read into the attribute table.
 */
public class DirTree extends JPanel {
    protected Browser browser;
    protected JTree tree;
    protected DefaultTreeModel model;
    /**
     * 0 keeps children in listing order, 1 sorts them ascending, and any other value sorts them
     * descending. sort sets it to 1 or 2.
     */
    private int sortOption = 0;

    public DirTree(Browser browser) {
        this.browser = browser;
        // The true flag makes the model use each node's getAllowsChildren for leaf status, so an
        // entry not yet listed still shows an expand handle.
        model = new DefaultTreeModel(null, true);
        tree = new JTree(model);
        tree.setShowsRootHandles(true);
        tree.addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillExpand(TreeExpansionEvent e) {
                // Listing happens before the expansion goes ahead, so the expanded node already
                // holds its fetched children.
                listNode((TreeNode2) e.getPath().getLastPathComponent());
            }

            public void treeWillCollapse(TreeExpansionEvent e) {
            }
        });
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                TreeNode2 node = getSelected();
                // With nothing selected, the attribute table is emptied rather than left showing
                // the last entry.
                if (node != null)
                    DirTree.this.browser.read(node.getURL());
                else
                    DirTree.this.browser.table.clear();
            }
        });
        setLayout(new BorderLayout());
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    private void listNode(TreeNode2 node) {
        // Once listed, a node is not fetched again on expand; only rebuildNode resets the flag.
        if (node.isListed())
            return;
        node.setListed(true);
        browser.list(node);
        // The child count after browser.list decides the expand handle. An entry that got zero
        // children becomes a leaf.
        node.setAllowsChildren(node.getChildCount() > 0);
        if (sortOption != 0)
            sortChildren(node, sortOption == 1);
        // Children were added and possibly reordered, so the whole structure below node is
        // announced as changed.
        model.nodeStructureChanged(node);
    }

    public void createTree(LDAPURL url) {
        String dn = url.getDN();
        // An empty DN is the server root, shown as Root DSE.
        TreeNode2 root = new TreeNode2(dn.length() == 0 ? "Root DSE" : dn, url);
        model.setRoot(root);
        // Listing first settles whether the root allows children. The expand that follows then
        // finds it already listed.
        listNode(root);
        tree.expandPath(new TreePath(root));
    }

    public void clear() {
        model.setRoot(null);
    }

    public TreeNode2 getSelected() {
        TreePath path = tree.getSelectionPath();
        return (path == null) ? null : (TreeNode2) path.getLastPathComponent();
    }

    public TreeNode2[] getSelectedNodes() {
        TreePath[] paths = tree.getSelectionPaths();
        // No selection gives an empty array, not null.
        TreeNode2[] nodes = new TreeNode2[(paths == null) ? 0 : paths.length];
        for (int i = 0; i < nodes.length; i++)
            nodes[i] = (TreeNode2) paths[i].getLastPathComponent();
        return nodes;
    }

    public LDAPURL[] getSelectedEntries() {
        TreeNode2[] nodes = getSelectedNodes();
        LDAPURL[] urls = new LDAPURL[nodes.length];
        for (int i = 0; i < nodes.length; i++)
            urls[i] = nodes[i].getURL();
        return urls;
    }

    protected void select(TreeNode2 node) {
        // getPath gives the chain from the root, so node must already be in this model.
        TreePath path = new TreePath(node.getPath());
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
    }

    public void selectParent(TreeNode2 node) {
        // The root has no parent and is left unselected by this call.
        if (node.getParent() != null)
            select((TreeNode2) node.getParent());
    }

    /** Lists and expands the tree down to the entry, and selects it. */
    public void selectDN(String dn) {
        TreeNode2 node = (TreeNode2) model.getRoot();
        Name target = browser.parseDN(dn);
        // An empty tree or a DN that parseDN cannot turn into a Name ends the call without a
        // message.
        if (node == null || target == null)
            return;
        Name rootName = browser.parseDN(node.getURL().getDN());
        if (rootName == null || !target.startsWith(rootName)) {
            browser.setWarning("Entry not in the tree: " + dn, "");
            return;
        }
        // Each pass goes one RDN deeper. For root o=x (size 1) and target cn=a,ou=b,o=x (size 3),
        // i takes 1 and then 2, matching ou=b,o=x and then cn=a,ou=b,o=x.
        for (int i = rootName.size(); i < target.size(); i++) {
            // Listing each level first lets the walk reach parts of the tree that were never
            // expanded.
            listNode(node);
            TreeNode2 next = null;
            for (Enumeration e = node.children(); e.hasMoreElements() && next == null;) {
                TreeNode2 child = (TreeNode2) e.nextElement();
                if (target.getPrefix(i + 1).equals(browser.parseDN(child.getURL().getDN())))
                    next = child;
            }
            if (next == null) {
                browser.setWarning("Entry not found: " + dn, "");
                return;
            }
            node = next;
        }
        select(node);
    }

    public void setSortOption(int option) {
        sortOption = option;
    }

    /**
     * Recursively reorders every listed level by display text, ignoring case. It changes nodes in
     * place without model events, so callers must fire nodeStructureChanged afterwards, as
     * listNode and sort do.
     */
    private void sortChildren(TreeNode2 node, final boolean ascending) {
        Vector children = new Vector();
        for (Enumeration e = node.children(); e.hasMoreElements();)
            children.addElement(e.nextElement());
        Collections.sort(children, new Comparator() {
            public int compare(Object a, Object b) {
                int c = a.toString().compareToIgnoreCase(b.toString());
                // Descending order is the ascending comparison negated.
                return ascending ? c : -c;
            }
        });
        // Children are re-added in sorted order, and add sets their parent again.
        node.removeAllChildren();
        for (int i = 0; i < children.size(); i++) {
            TreeNode2 child = (TreeNode2) children.elementAt(i);
            node.add(child);
            sortChildren(child, ascending);
        }
    }

    /** Sorts the listed entries, keeping what is expanded and selected. */
    public void sort(boolean ascending) {
        TreeNode2 root = (TreeNode2) model.getRoot();
        if (root == null)
            return;
        sortOption = ascending ? 1 : 2;
        // Selection and expanded paths are saved before the structure event collapses the tree,
        // and restored after it. The paths stay valid because the same node objects are reused.
        TreePath[] selected = tree.getSelectionPaths();
        Enumeration expanded = tree.getExpandedDescendants(new TreePath(root));
        sortChildren(root, ascending);
        model.nodeStructureChanged(root);
        while (expanded != null && expanded.hasMoreElements())
            tree.expandPath((TreePath) expanded.nextElement());
        tree.setSelectionPaths(selected);
    }

    private void onEventThread(Runnable r) {
        // Runs at once on the event thread and otherwise queues the work there. Callers on worker
        // threads therefore never touch the tree directly.
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeLater(r);
    }

    /** Lists the entry's children again. */
    public void rebuildNode(final TreeNode2 node) {
        onEventThread(new Runnable() {
            public void run() {
                // Dropping the children and clearing the flag makes listNode fetch them afresh.
                node.removeAllChildren();
                node.setListed(false);
                // A node shown as a leaf has its path collapsed before it is allowed children
                // again, which resets its expanded state in the tree.
                if (!node.getAllowsChildren())
                    tree.collapsePath(new TreePath(node.getPath()));
                node.setAllowsChildren(true);
                // listNode may set allowsChildren back to false if the entry still has no
                // children.
                listNode(node);
                tree.expandPath(new TreePath(node.getPath()));
            }
        });
    }

    public void rebuildRoot() {
        if (model.getRoot() != null)
            rebuildNode((TreeNode2) model.getRoot());
    }

    public void deleteNode(final TreeNode2 node) {
        onEventThread(new Runnable() {
            public void run() {
                // Clearing the selection first fires the selection listener, which empties the
                // attribute table.
                if (tree.isPathSelected(new TreePath(node.getPath())))
                    tree.clearSelection();
                // A node without a parent is removed only when it is the root, which empties the
                // tree. Any other detached node is ignored.
                if (node.getParent() != null)
                    model.removeNodeFromParent(node);
                else if (node == model.getRoot())
                    clear();
            }
        });
    }

    /** The tree has the focus, or gets it back when a menu closes. */
    public boolean isFocused() {
        // The permanent focus owner stays set while a popup menu holds temporary focus.
        return tree == KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
    }

    public void addTreeMouseListener(MouseListener l) {
        tree.addMouseListener(l);
    }
}
