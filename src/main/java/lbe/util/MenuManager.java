package lbe.util;

import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import lbe.ui.Browser;

public class MenuManager {
    private Hashtable actions = new Hashtable();

    public MenuManager(Browser browser) {
    }

    public JMenuBar getMenuBar() {
        return new JMenuBar();
    }

    public JToolBar getToolBar() {
        return new JToolBar();
    }

    public JPopupMenu getTreePopupMenu() {
        return new JPopupMenu();
    }

    public JPopupMenu getTablePopupMenu() {
        return new JPopupMenu();
    }

    public JMenu getAddEntryMenu() {
        return new JMenu("Add Entry");
    }

    public void registerAction(String name, ActionListener l) {
        actions.put(name, l);
    }

    public ActionListener getAction(String name) {
        return (ActionListener) actions.get(name);
    }

    public void setOpAttributesCheckbox(boolean selected) {
    }

    public void setConnectionButtons(boolean enableConnect) {
    }

    public void resetMenus(boolean manager) {
    }
}
