/*
 * Builds Swing menus and a tool bar from label specs and keeps every button it creates in items,
 * so setConnectionButtons and resetMenus can later enable or disable them by action command. Most
 * items send their command to Browser; Help items go to the listener that registerAction stored
 * under their command. Each get method builds new components and appends them to items, so one
 * command can appear in several places and is switched in each.
 */
package lbe.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import lbe.ui.Browser;

/**
 * The menu bar, tool bar and popup menus. An item is "Label" or
 * "Label=Command"; "-" is a separator. Items run Browser's commands,
 * help items the action registered under their command.
 */
public class MenuManager {
    /**
     * Commands are wrapped in bars so that a lookup of "|cmd|" matches whole commands only:
     * "|Copy|" is absent even though "|Copy Entry|" is present, so plain Copy is never switched by
     * resetMenus.
     */
    private static final String EDITING = "|Cut|Paste|Edit Entry|Add Entry|Rename Entry|Delete Entry"
        + "|Copy Entry|Move Entry|ldifI|Add Attribute|Edit Attribute|Delete Attribute|";

    private Browser browser;
    /**
     * Listeners keyed by command name, filled by registerAction and used by the Help items.
     */
    private Hashtable actions = new Hashtable();
    /**
     * Every button made by add, in creation order; separators are not kept.
     */
    private Vector items = new Vector();
    /**
     * One shared submenu, placed wherever a spec has the command Add Entry; getAddEntryMenu
     * exposes it for filling.
     */
    private JMenu addEntry = new JMenu("Add Entry");
    /**
     * Kept out of items, so neither setConnectionButtons nor resetMenus touches it.
     */
    private JCheckBoxMenuItem opAttributes = new JCheckBoxMenuItem("Show operational attributes");
    private ActionListener help = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // Looks up the listener under the item's command, such as "usage", and forwards the
            // event to it.
            getAction(e.getActionCommand()).actionPerformed(e);
        }
    };

    public MenuManager(Browser browser) {
        this.browser = browser;
        opAttributes.setActionCommand("ShowAttributes");
        opAttributes.addActionListener(browser);
    }

    private JComponent add(JComponent parent, String[] specs) {
        return add(parent, specs, browser);
    }

    private JComponent add(JComponent parent, String[] specs, ActionListener listener) {
        for (int i = 0; i < specs.length; i++) {
            String label = specs[i];
            if (label.equals("-")) {
                parent.add(parent instanceof JToolBar ? new JToolBar.Separator() : new JPopupMenu.Separator());
                continue;
            }
            String cmd = label;
            // The spec "Up=UP" gives the label "Up" and the command "UP"; without '=', or with '='
            // first, the label and the command are the same text.
            int eq = label.indexOf('=');
            if (eq > 0) {
                cmd = label.substring(eq + 1);
                label = label.substring(0, eq);
            }
            AbstractButton item;
            if (parent instanceof JToolBar)
                item = new JButton(label);
            else if (cmd.equals("Add Entry"))
                item = addEntry;
            else
                item = new JMenuItem(label);
            // The shared submenu gets no command or listener of its own; its command then reads as
            // its text, Add Entry, which resetMenus matches.
            if (item != addEntry) {
                item.setActionCommand(cmd);
                item.addActionListener(listener);
            }
            parent.add(item);
            items.addElement(item);
        }
        return parent;
    }

    private JMenu menu(String name, String[] specs) {
        return (JMenu) add(new JMenu(name), specs);
    }

    public JMenuBar getMenuBar() {
        JMenuBar bar = new JMenuBar();
        bar.add(menu("File", new String[] {"Connect", "Disconnect", "Reconnect", "New Window=NewWindow",
            "-", "Open config", "Save config", "-", "Exit"}));
        bar.add(menu("Edit", new String[] {"Copy", "Cut", "Paste"}));
        bar.add(menu("View", new String[] {"Table A-Z=TableA", "Table Z-A=TableD", "Tree A-Z=TreeA",
            "Tree Z-A=TreeD", "-", "Up=UP", "Refresh", "Find DN", "-", "Error log=ErrorLog"}));
        bar.add(menu("Entry", new String[] {"View Entry", "Edit Entry", "Add Entry", "Rename Entry",
            "Delete Entry", "Copy Entry", "Move Entry", "-", "Search", "Create Template", "-",
            "LDIF Export=ldifE", "LDIF Import=ldifI"}));
        bar.add(menu("Attribute", new String[] {"Add Attribute", "Edit Attribute", "View Attribute",
            "Delete Attribute"}));
        JMenu options = new JMenu("Options");
        options.add(opAttributes);
        bar.add(options);
        bar.add(add(new JMenu("Help"), new String[] {"Usage=usage", "General=general", "Notes=notes",
            "About=about"}, help));
        return bar;
    }

    public JToolBar getToolBar() {
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        return (JToolBar) add(bar, new String[] {"Connect", "Disconnect", "Reconnect", "-", "Up=UP",
            "Refresh", "Find DN", "Search", "-", "Error log=ErrorLog"});
    }

    public JPopupMenu getTreePopupMenu() {
        return (JPopupMenu) add(new JPopupMenu(), new String[] {"View Entry", "Edit Entry", "Rename Entry",
            "Delete Entry", "-", "Copy", "Cut", "Paste", "Copy Entry", "Move Entry", "-", "Up=UP", "Refresh",
            "Tree A-Z=TreeA", "Tree Z-A=TreeD", "-", "Search", "LDIF Export=ldifE"});
    }

    public JPopupMenu getTablePopupMenu() {
        return (JPopupMenu) add(new JPopupMenu(), new String[] {"Add Attribute", "Edit Attribute",
            "View Attribute", "Delete Attribute", "-", "Copy", "Cut", "Paste", "-", "Find DN", "-",
            "Table A-Z=TableA", "Table Z-A=TableD"});
    }

    public JMenu getAddEntryMenu() {
        return addEntry;
    }

    public void registerAction(String name, ActionListener l) {
        actions.put(name, l);
    }

    public ActionListener getAction(String name) {
        return (ActionListener) actions.get(name);
    }

    /**
     * setSelected fires no action event, so the command is sent to Browser directly to apply the
     * new state.
     */
    public void setOpAttributesCheckbox(boolean selected) {
        opAttributes.setSelected(selected);
        browser.actionPerformed(new ActionEvent(opAttributes, 0, "ShowAttributes"));
    }

    public void setConnectionButtons(boolean enableConnect) {
        for (int i = 0; i < items.size(); i++) {
            AbstractButton item = (AbstractButton) items.elementAt(i);
            String cmd = item.getActionCommand();
            // Connect is enabled exactly when Disconnect and Reconnect are not.
            if (cmd.equals("Connect"))
                item.setEnabled(enableConnect);
            else if (cmd.equals("Disconnect") || cmd.equals("Reconnect"))
                item.setEnabled(!enableConnect);
        }
    }

    /**
     * Enables the editing commands when manager is true and disables them otherwise; all other
     * items are left as they are.
     */
    public void resetMenus(boolean manager) {
        for (int i = 0; i < items.size(); i++) {
            AbstractButton item = (AbstractButton) items.elementAt(i);
            if (EDITING.indexOf("|" + item.getActionCommand() + "|") >= 0)
                item.setEnabled(manager);
        }
    }
}
