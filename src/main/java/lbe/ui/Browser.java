/*
 * Builds the main panel of an LDAP browser: a menu bar and tool bar, a split pane holding a
 * directory tree and an attribute table, and a read-only status field at the bottom. Menu, tool
 * bar, popup and Delete-key commands arrive in actionPerformed as action command strings. Commands
 * that act on an entry first take the selected tree node and its URL, then open a dialog or call
 * the JNDI wrapper. Entry reads go through a background ReadThread, whose results come back
 * through update, which stores them in currAttrib. Copy, cut and paste exchange text in
 * CopyManager's string format through a clipboard. busy, done, resetCursor and setError use
 * container, so setContainer must be called before them, and init must be called after
 * construction to connect or open the connect dialog.
 */
package lbe.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Timer;

import lbe.common.AttributeConfig;
import lbe.common.Common;
import lbe.common.Config;
import lbe.common.Debug;
import lbe.common.LDAPURL;
import lbe.common.Resource;
import lbe.common.TreeNode2;
import lbe.common.UITools;
import lbe.interfaces.ErrorListener;
import lbe.interfaces.StartupListener;
import lbe.ldap.JNDI;
import lbe.ui.connect.ConnectWindow2;
import lbe.util.CopyData;
import lbe.util.CopyManager;
import lbe.util.MenuManager;
import lbe.util.Templates;

/**
 * Browser is the main class of the LBE program. It creates
 * instances of all other "components" as well as a menu bar.
 */
public class Browser extends JPanel implements ActionListener, ClipboardOwner {
	/**
	 * Shared cursors: busy switches to the wait cursor, and done, resetCursor and setError switch
	 * back to the default one.
	 */
	public static Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
	public static Cursor normCursor = new Cursor(Cursor.DEFAULT_CURSOR);

	/**
	 * Holds the system clipboard, or a private one when a security manager denies access (see
	 * initClipboard); copy and paste refuse to run while it is null.
	 */
	private Clipboard clipboard = null;
	/**
	 * Set by copy and cleared by lostOwnership once other content replaces ours; paste treats a
	 * tree entry as a move only while this flag and clipboardCut are both true.
	 */
	private boolean clipboardOwner = false;		// True if the system clipboard has
										// something from LBE, false, otherwise.
	private boolean clipboardCut = false;		// True if cut done last time
	/**
	 * Node remembered by a cut in the tree so that a later paste can move it; paste does not clear
	 * it.
	 */
	private TreeNode2 sourceNode = null;			// Used by the transfer functions
	private JTextField status ;
	
	/**
	 * Add-entry menu; the constructor adds one item per stored template, and createTemplate adds
	 * one per new template, all wired to the shared "templates" action.
	 */
	private JMenu adds;

	private MenuManager menuManager = null;
	/**
	 * Delete key stroke, built once in resetMenus so that the same object is used to register and
	 * unregister the bindings.
	 */
	private KeyStroke keyStroke = null;
	
	protected JNDI ldap = null;
	protected Templates templates = null;
	protected AttributeConfig aConfig = null;
	/**
	 * Attributes of the entry last passed to update; View Entry, Edit Entry, Create Template and
	 * getSelectedAttributes read from it.
	 */
	private Attributes currAttrib = null;

	protected DirTree tree = null;
	protected AttributeTable table = null;
	protected HistoryWindow history = null;
	protected ViewWindow2 viewWindow = null;
	protected EditWindow editWindow = null;
	protected ConnectWindow2 connectWindow = null;
	protected JFileChooser filechooser;

	private Container container = null;
	protected JFrame frame = null;
	/**
	 * Bit flags set through setProperties: 0x10 keeps exit from ending the JVM, 2 stops init from
	 * opening the connect dialog, 4 disables readConfiguration and 8 disables saveConfiguration.
	 */
	private int propertiesMask = 0;
	
	/**
	 * Background reader started at the end of the constructor; read and synchRead both delegate to
	 * it.
	 */
	private ReadThread readThread = null;
	
	/**
	 * With no frame, setTitle does nothing and dialogs get a null owner.
	 */
	public Browser() {
		this(null, null);
	}

	/**
	 * Builds the components in order, reporting steps 1 to 6 to the optional progress listener and
	 * calling done at the end. The menu manager must exist before the tree and table, because
	 * their popup menus come from it. The template items are added after the menu bar is built, so
	 * the bar is validated again. The read thread starts last, once the table it fills through
	 * update exists.
	 */
	public Browser(StartupListener progress, JFrame inFrame) {
		JPopupMenu treePopup, tablePopup;
		JMenuBar menuBar;
		int height, tableWidth, treeWidth;

		frame = inFrame;

		setLayout(new BorderLayout());
		if (progress != null) progress.setProcess(1);

		initClipboard();

		// Read the attribute config file 
		aConfig = new AttributeConfig();

		Common.fixSize = Config.getFixLocation();

		if (Debug.debugMode) {
			Config.printSettings();
			aConfig.print();
		}

		ldap = new JNDI();
		// The wrapper's error listener sends LDAP failures to setError, which colours the status
		// field, logs the message and resets the cursor.
		ldap.setConnectionHandler(new ReferralHandler(frame));
		ldap.addErrorListener( new ErrorListener() {
			public void error(String m, String e) {
				setError(m, e);
			}
		});

		if (progress != null) progress.setProcess(2);
		
		menuManager = new MenuManager(this);
		// One help action instance is registered under all four help command names.
		DisplayHelpAction helpAction = new DisplayHelpAction(inFrame);
		menuManager.registerAction("usage", helpAction);
		menuManager.registerAction("general", helpAction);
		menuManager.registerAction("notes", helpAction);
		menuManager.registerAction("about", helpAction);
		menuBar = menuManager.getMenuBar();
		
		treePopup = menuManager.getTreePopupMenu();
		tablePopup = menuManager.getTablePopupMenu();
		if (progress != null) progress.setProcess(3);
		
		// Building the tree.
		tree = new DnDDirTree(this); 
		tree.addTreeMouseListener(new TreePopupListener(this, treePopup));
		if (progress != null) progress.setProcess(4);
		
		templates = new Templates();
		TemplateAction templateAction = new TemplateAction(this);
		menuManager.registerAction("templates", templateAction);
		String[] templateNames = templates.listOfTemplates();
		adds = menuManager.getAddEntryMenu();
		// Each stored template becomes a menu item whose action command defaults to its text, so
		// the shared template action receives the template name.
		for (int i = 0; i < templateNames.length; i++) {
			JMenuItem item = adds.add(new JMenuItem(templateNames[i]));
			item.addActionListener(templateAction);
		}
		menuBar.validate();
		if (progress != null) progress.setProcess(5);
			
		table = new DnDAttributeTable(this);
		table.addTableMouseListener(new TablePopupListener(tablePopup, this));
		if (progress != null) progress.setProcess(6);
			
		//
		// Set the tree/table sizes
		//
		height = Resource.getResourceAsInt(
			"height",
			200);
		tableWidth = Resource.getResourceAsInt(
			"table.width",
			250);
		treeWidth = Resource.getResourceAsInt(
			"tree.width",
			250);

		// The same size is used as both preferred and minimum size, so the split pane cannot drag
		// either side below it; the defaults are 250 wide by 200 high.
		Dimension tableSize = new Dimension(tableWidth, height);
		Dimension treeSize = new Dimension(treeWidth, height);

		table.setPreferredSize(tableSize);
		tree.setPreferredSize(treeSize);
		table.setMinimumSize(tableSize);
		tree.setMinimumSize(treeSize);

		JPanel statusPanel = new JPanel();
		statusPanel.setLayout(new BorderLayout());
		statusPanel.add(status= new JTextField(30), BorderLayout.CENTER);
		status.setEditable(false);

		//
		// Add trees, ...
		//
		JSplitPane splitPane =
			new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, tree, table);
		splitPane.setOneTouchExpandable(true);

		add(menuBar, BorderLayout.NORTH);
		JPanel top = new JPanel();
		top.setLayout(new BorderLayout());
		top.add(menuManager.getToolBar(), BorderLayout.NORTH);
		top.add(splitPane, BorderLayout.CENTER);
		add(top, BorderLayout.CENTER);
		add(statusPanel, BorderLayout.SOUTH);

		status.setText("LDAP Browser\\Editor by Alex Sample");
		// Starts disconnected: connect is enabled, editing menus are off and the Delete key is
		// unbound.
		setConnectionButtons(true);
		resetMenus(false);
		
		// Error log window whose size limit comes from the config; setError appends to it.
		history =
			new HistoryWindow(
				"Error Log",
				350,
				200,
				Config.getLogSize());
		UITools.center(frame, history);

		status.addMouseListener(new StatusClickListener(this));

		// Started only after tree, table and status field exist, because results flow back into
		// them.
		readThread = new ReadThread(this, ldap);
		readThread.start();
		if (progress != null) progress.done();
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();

		// Commands in this chain do not need a selected entry; any other command, including an
		// unknown one, falls into the final branch and stops with a warning when no tree node is
		// selected, so a new global command must be placed before that branch.
		if (cmd.equals("Connect")) { // Main Menu: Connect
			openConnectWindow();
		} else if (cmd.equals("Exit")) { // Main Menu: Exit
			exit();
		} else if (cmd.equals("Disconnect")) {
			// Main Menu: Disconnect
			disconnect();
		} else if (cmd.equals("Reconnect")) {
			// Main Menu: Reconnect
			reconnect();
		} else if (cmd.equals("NewWindow")) {
			// Opens an independent browser in its own frame, with its own connection, clipboard
			// flags and read thread; setContainer comes before init because init may call busy
			// through autoconnect.
			JFrame newFrame = new JFrame();
			Browser browser = new Browser(null, newFrame);
			browser.setContainer(newFrame);
			newFrame.getContentPane().add(browser);
			newFrame.pack();
			newFrame.setVisible(true);
			browser.init();
		} else if (cmd.equals("TableA")) {
			// View Menu: Table->A-Z
			table.sort(true);
		} else if (cmd.equals("TableD")) {
			// View Menu: Table->Z-A
			table.sort(false);
		} else if (cmd.equals("ErrorLog")) {
			// View Menu: Error log
			// Will be displayed in another window
			history.setVisible(true);
		} else if (cmd.equals("Save config")) {
			saveConfiguration();
		} else if (cmd.equals("Open config")) {
			readConfiguration();
		} else if (cmd.equals("ShowAttributes")) {
			// Options Menu Show operational attributes
			AbstractButton button = (AbstractButton) e.getSource();
			// Follows the checkbox state, which disconnect and autoconnect also set through the
			// menu manager.
			ldap.showOpAttributes(button.isSelected());
		} else if (cmd.equals("Find DN")) {
			// Treats the selected table value as a DN and selects it in the tree; binary or empty
			// selections are rejected with a warning.
			Object val = table.getSelectedValue();
			if (val == null) {
				setWarning("Attribute not selected.", "Select an attribute.");
				return;
			}
			if (!(val instanceof String)) {
				setWarning(
					"The selected value is not a string.",
					"Select a string value.");
				return;
			}
			tree.selectDN(val.toString());
		} else {
			LDAPURL url = null;
			TreeNode2 selectedNode = tree.getSelected();
			if (selectedNode == null) {
				setWarning("Entry not selected. Please select an entry.", "");
				return;
			}
			url = selectedNode.getURL();

			if (cmd.equals("UP")) {
				tree.selectParent(selectedNode);
			}

			//
			// 0. Aux Menu
			//
			else if (cmd.equals("TreeA")) {
				// Aux Menu: Tree->A-Z 
				tree.sort(true);
			} else if (cmd.equals("TreeD")) {
				// Aux Menu: Tree->Z-A
				tree.sort(false);
			} else if (cmd.equals("Delete Entry")) {
				// 1. Entry Menu/Aux Menu Delete Entry
				// will be displayed in another window
				DeleteEntryWindow w =
					new DeleteEntryWindow(
						ldap,
						tree.getSelectedNodes(),
						tree);
				UITools.center(frame, w);
				w.setVisible(true);

			} else if (cmd.equals("View Entry")) {
				// 2.1 Entry Menu/Aux: View Entry 
				view(frame, url, currAttrib);
			} else if (cmd.equals("ldifE")) {
				// 2.2 Entry Menu/Aux: LDIF Export
				// displayed in another window
				LDIFExportWindow w =
					new LDIFExportWindow(ldap, tree.getSelectedEntries());
				UITools.center(frame, w);
				w.setVisible(true);

			} else if (cmd.equals("ldifI")) {
				// Entry Menu: LDIF Import
				// will be displayed in another window
				LDIFImportWindow w = new LDIFImportWindow(ldap, url, tree);
				UITools.center(frame, w);
				w.setVisible(true);
			} else if (cmd.equals("Refresh")) {
				// Aux Menu: Refresh
				tree.rebuildNode(selectedNode);
			} else if (cmd.equals("Add Attribute")) {
				// Entry Menu/Aux: Add Attribute
				addAttribute(url);

			} else if (cmd.equals("Rename Entry")) {
				// Entry Menu/Aux: Rename Entry
				renameEntry(selectedNode, url);
			} else if (cmd.equals("Edit Entry")) {
				// Entry Menu/Aux: Edit Entry 
				edit(frame, url, currAttrib, EditPanel.ATTRIB_EDIT_MODE);
			} else if (cmd.equals("Edit Attribute")) {
				// Aux Menu: Edit Attribute
				String[] at = table.getSelectedAttributes();
				// getSelectedAttributes returns null only for an empty array, which
				// testSelectedAttributes has already excluded.
				if (testSelectedAttributes(at)) {
					Attributes attr = getSelectedAttributes(at);
					if (attr != null)
						edit(frame, url, attr, EditPanel.VALUE_EDIT_MODE);
				}
			} else if (cmd.equals("Create Template")) {
				// Entry Menu/Aux: Create Template
				createTemplate(url, currAttrib);
			} else if (cmd.equals("Copy Entry")) {
				// Entry Menu/Aux: Copy Entry
				transferTreeUI(url, false);
			} else if (cmd.equals("Move Entry")) {
				// Entry Menu/Aux: Move Entry
				transferTreeUI(url, true);
			} else if (cmd.equals("Delete Attribute")) {
				// 2. Aux Menu: Delete Attribute
				String[] attributes = table.getSelectedAttributes();
				// Values are taken index by index with the attribute names, so value i belongs to
				// attribute i.
				Object[] values = table.getSelectedValues();
				if (testSelectedAttributes(attributes)) {
					deleteAttribute(url, attributes, values);
				}
			} else if (cmd.equals("View Attribute")) {
				// Menu Aux: View Attribute
				String[] attributes = table.getSelectedAttributes();
				if (testSelectedAttributes(attributes)) {
					Attributes at = getSelectedAttributes(attributes);
					if (at != null)
						view(frame, url, at);
				}
			}
			//
			// 3. Menu Search
			//
			else if (cmd.equals("Search")) {
				// Entry Menu: Search
				SearchWindow w = new SearchWindow(this, ldap, url, tree);
				UITools.center(frame, w);
				w.setVisible(true);
			}
			else if (cmd.equals("Copy")) {
				// Copy passes no node, so nothing is kept for a move; Cut passes the selected
				// node, which copy keeps only when the tree has focus.
				copy(url, false, null);
			} else if (cmd.equals("Cut")) {
				copy(url, true, selectedNode);
			} else if (cmd.equals("Paste")) {
				paste(url, selectedNode);
			}
		} // full menu command set
		
	} // actionPerformed

	/**
	 * Asks for a name and type, then opens the edit window on a one-attribute set so that the user
	 * can enter the values. A missing name or a cancelled edit returns without any change. For the
	 * type "binary", the name is first added to the attribute config, saved and passed to the
	 * wrapper, so the new value is handled as binary when it is written. The entry is read again
	 * only when the add succeeds.
	 */
	public void addAttribute(LDAPURL url) {
		AddAttributeWindow w = new AddAttributeWindow(frame);
		w.show();
		String name = w.getAttributeName();
		String type = w.getAttributeType();
		if (name == null) return;

		// Case-insensitive set, so newAt.get(name) finds the attribute whatever case the edit
		// window returns.
		Attributes at = new BasicAttributes(true);
		at.put(new BasicAttribute(name, w.getActualAttributeType()));
		
		if (editWindow == null) editWindow = new EditWindow(frame, aConfig);
		editWindow.setTitle("Add Attribute - [" + url.getDN() + "]");
		editWindow.init(url, at, EditPanel.VALUE_EDIT_MODE);
		Attributes newAt = editWindow.getChanges();
		
		if (newAt == null) return;

		// See if the new attribute is of binary type. If so add it to the list
		// of binary attributes.
		if (type.equals("binary")) {
			aConfig.addAttribute(name);
			aConfig.save();
			ldap.setAttributeConfig(aConfig);
		}

		Attribute attribute = newAt.get(name);
		if (ldap.addAttribute(url, attribute)) read(url);
	} 

	/**
	 * Applies the stored settings to the tree sort, the wrapper and the op-attributes checkbox,
	 * then connects only when the config's host info verifies; otherwise the browser stays
	 * disconnected with the settings applied.
	 */
	public void autoconnect() {
		tree.setSortOption(Config.getTreeSortOption());
		ldap.init(null);
		ldap.setAttributeConfig(aConfig);
		menuManager.setOpAttributesCheckbox(Config.areAttributesSet());

		if (Config.verifyHostInfo()) {
			connectTo(Config.getHost(), Config.getPort(),
				Config.getBaseDN(), Config.useSSL());
		}
	}

	public void busy(String msg) {
		setFeedback(msg);
		container.setCursor(waitCursor);
	}

	/**
	 * Common.toInt parses the port with 389 as the fallback. urlString is used only in the busy
	 * message and the window title. On success the editing menus are enabled only for a
	 * non-anonymous bind, the connect buttons are switched off and the tree is built from the base
	 * URL. This method does not reset the wait cursor on failure.
	 */
	private void connectTo(String host, String port, String baseDN, boolean ssl) {
		int prt = Common.toInt(port, 389);
		String urlString = LDAPURL.toUrl(host, prt, baseDN, ssl);
		LDAPURL url = new LDAPURL(host, prt, baseDN);

		busy("Connecting to " + urlString);

		if (ldap.mainConnect(url)) {
			resetMenus(!ldap.anonymousBind());
			setConnectionButtons(false);
			tree.createTree(url);
			setFeedback("Connected.");
			setTitle("LDAP Browser\\Editor v2.8.1 - [" + urlString + "]");
		}
	}

	/**
	 * From the tree, only the entry URL is serialized, and a cut only remembers the node so that
	 * paste can perform the move later. From the table, the URL is serialized with the selected
	 * attributes and values, and a cut deletes those values at once and rereads the entry.
	 * clipboardCut is reset first, so a plain copy cancels an earlier pending cut.
	 */
	private void copy(LDAPURL url, boolean cut, TreeNode2 node) {
		String msg = null;

		if (clipboard == null) {
			setError("Unable to access system clipboard.", "");
			return;
		}

		clipboardCut = false;
		if (tree.isFocused()) {
			if (cut) {
				clipboardCut = true;
				sourceNode = node;
			}
			msg = CopyManager.toString(url, null, null);
		} else {
			msg =
				CopyManager.toString(
					url,
					table.getSelectedAttributes(),
					table.getSelectedValues());
			if (cut) {
				cutAttributes(
					url,
					table.getSelectedAttributes(),
					table.getSelectedValues());
			}
		}

		StringSelection data = new StringSelection(msg);
		// Passing this as owner makes the clipboard call lostOwnership when other content replaces
		// ours.
		clipboard.setContents(data, this);
		clipboardOwner = true;
	}

	/**
	 * Offers the entry's object class values as template names, with the last one preselected and
	 * free text allowed. The naming prefix is the DN text before the first "=", for example "cn"
	 * for "cn=Lee,dc=example,dc=com". Names are trimmed, and an empty name or one already used by
	 * a template is rejected. A successful add also adds a menu item wired to the shared template
	 * action.
	 */
	public void createTemplate(LDAPURL url, Attributes entry) {
		if (url == null || entry == null)
			return;

		Attribute objectClass = null;
		Vector names;
		String prefix = null;
		String dn = url.getDN();

		objectClass = getObjectClass(entry);
		if (objectClass == null) {
			setError(
				"Creating template failed.",
				"Objectclass specifications are missing.");
			return;
		}

		prefix = dn.substring(0, dn.indexOf("="));
		names = new Vector(objectClass.size());

		try {
			Enumeration all = objectClass.getAll();
			while (all.hasMoreElements())
				names.addElement(all.nextElement());
		} catch (Exception e) {
			setError("Failed to retreive objectclass values", "");
			return;
		}
		Object[] comp = new Object[2];
		JComboBox cb = new JComboBox(names);
		cb.setEditable(true);
		cb.setSelectedItem(names.lastElement());
		comp[0] = "Enter or select template name:";
		comp[1] = cb;

		int rs = JOptionPane.showOptionDialog(frame, comp,
			"Create Template", JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.QUESTION_MESSAGE, null, null, null);

		if (rs != JOptionPane.OK_OPTION)
			return;

		String name = (String) cb.getSelectedItem();

		name = name.trim();
		if (name.length() == 0) {
			setError("Create Template Error: template name not valid.", "");
			return;
		}
		if (templates.checkTemplateName(name)) {
			setError("Create Template Error: template " + name +
				" already exists.", "");
			return;
		}
		if (templates.addTemplate(name, names, prefix, entry)) {
			JMenuItem mu = adds.add(new JMenuItem(name));
			mu.addActionListener(menuManager.getAction("templates"));
			setFeedback("Template '" + name + "' created and added.");
		} else
			setError("Failed to create a new template.", "");
	}

	/**
	 * Pairs each attribute with the value at the same index, deletes that single value and rereads
	 * the entry once at the end.
	 */
	private void cutAttributes(LDAPURL url, String[] attributes, Object[] values) {
		Attribute at;

		for (int i = 0; i < attributes.length; i++) {
			at = new BasicAttribute(attributes[i], values[i]);
			ldap.deleteAttribute(url, at);
		}

		read(url);
	}

	/**
	 * The two checkboxes sit in one ButtonGroup, so they behave as radio buttons, with Selected
	 * values as the default. For All its values each attribute is built without values; otherwise
	 * only the value at the same index is passed. The loop keeps going after a failure so that
	 * every attribute is tried. On any failure the entry is reread through synchRead before the
	 * warning is shown; otherwise the normal read is queued.
	 */
	public void deleteAttribute(LDAPURL url, String[] attributes, Object[] values) {
		JCheckBox cb1 = new JCheckBox("All its values?");
		JCheckBox cb2 = new JCheckBox("Selected values?");
		cb2.setSelected(true);

		JPanel optionsPanel = new JPanel();
		optionsPanel.setLayout(new GridLayout(2, 1));
		optionsPanel.add(cb1);
		optionsPanel.add(cb2);

		Object[] msg = new Object[2];
		msg[1] = optionsPanel;
		ButtonGroup group = new ButtonGroup();
		group.add(cb1);
		group.add(cb2);

		if (attributes.length == 1)
			msg[0] = "Remove '" + attributes[0] + "' attribute with:";
		else
			msg[0] = "Remove " + attributes.length + " attributes with:";

		int rs = JOptionPane.showConfirmDialog(this, msg,
			"Delete Attributes", JOptionPane.YES_NO_OPTION);

		if (rs != JOptionPane.YES_OPTION)
			return;

		Attribute at = null;
		boolean failed = false;
		int i = 0;

		busy("Deleting...");

		for (i=0; i < attributes.length; i++) {
			if (cb1.isSelected())
				at = new BasicAttribute(attributes[i]);
			else
				at = new BasicAttribute(attributes[i], values[i]);

			if (!ldap.deleteAttribute(url, at))
				failed = true;
		} 

		if (failed) {
			readThread.synchRead(url);
			setWarning("Errors encountered during deleting. " +
				"Check error log.", "");
		} else read(url);
	}

	/**
	 * Returns the UI to its starting state: connect enabled, editing menus and the Delete key off,
	 * tree, table and op-attributes checkbox cleared.
	 */
	public void disconnect() {
		ldap.disconnect();
		setConnectionButtons(true);
		resetMenus(false);
		tree.clear();
		table.clear();
		menuManager.setOpAttributesCheckbox(false);
		setTitle("LDAP Browser\\Editor v2.8.1");
		setFeedback("Disconnected.");
	}

	public void done() {
		done("Ready");
	}

	/**
	 * Every busy call should end here or in setError, because these are the places that restore
	 * the default cursor.
	 */
	public void done(String msg) {
		setFeedback(msg);
		container.setCursor(normCursor);
	}

	/**
	 * The edit window is created on first use with the frame given then, and is reused by later
	 * edits and by addAttribute.
	 */
	public void edit(JFrame frame, LDAPURL url, Attributes attribs, int mode) {
		if (attribs == null) return;

		if (editWindow == null) editWindow = new EditWindow(frame, aConfig);

		// Open the edit window shortly after, outside of the current event
		Timer timer = new Timer(20, new EditAction(attribs, mode, this, url));

		timer.setRepeats(false);
		timer.start();
	}

	/**
	 * Stops the reader, disconnects and disposes the secondary windows; when bit 0x10 is set it
	 * returns without ending the JVM.
	 */
	public void exit() {
		readThread.stop();
		ldap.disconnect();

		if (viewWindow != null)
			viewWindow.dispose();

		if (editWindow != null)
			editWindow.dispose();

		if (history != null)
			history.dispose();

		if ((propertiesMask & 0x10) != 0) return;
		System.exit(0);
	}

	/**
	 * Created once with a .cfg filter and shared by the open and save dialogs.
	 */
	private JFileChooser getFileChooser() {
		if (filechooser == null) {
			filechooser = new JFileChooser();
			filechooser.setFileFilter(
				new CustomFileFilter(
					".cfg",
					"Config file (*.cfg)"));
		}

		return filechooser;
	}

	public String getName(String dn) {
		return ldap.getName(dn);
	}

	/**
	 * Compares IDs case-insensitively, because the entry may spell the class attribute in any
	 * case; the first match is returned, or null when there is none.
	 */
	private Attribute getObjectClass(Attributes entry) {
		String id = null;
		Enumeration iDs = entry.getIDs();
		while (iDs.hasMoreElements()) {
			id = (String) iDs.nextElement();
			if (id.equalsIgnoreCase("objectclass")) 
				return entry.get(id);
		}
		return null;
	}

	/**
	 * Builds a case-insensitive set from currAttrib holding only the named attributes; an empty
	 * array gives null.
	 */
	public Attributes getSelectedAttributes(String[] attributes) {
		int size = attributes.length;
		if (size == 0 )
			return null;
		
		Attributes temp = new BasicAttributes(true);
		for (int i=0; i < size; i++)
			temp.put(currAttrib.get(attributes[i]));

		return temp;
	}

	public void init() {
		init(".");
	}

	/**
	 * The connect window is created once with the given config directory. Auto-connect takes
	 * priority; otherwise the connect dialog opens unless bit 2 of the properties mask is set.
	 */
	public void init(String dir) {
		if (connectWindow == null) {
			connectWindow = new ConnectWindow2(frame, dir, ldap);
		}

		if (Config.autoconnect())
			autoconnect();
		else if ((propertiesMask & 2) == 0)
			openConnectWindow();
	}

	/**
	 * With a security manager, access is checked first and a private clipboard is used if it is
	 * denied, so copy and paste then work only within this browser. Without one, the system
	 * clipboard is used directly.
	 */
	private void initClipboard() {
		SecurityManager security = System.getSecurityManager();
		if (security != null) {
			try {
				security.checkSystemClipboardAccess();
				clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			} catch (SecurityException e) {
				System.err.println("Unable to access system clipboard. " +
					"Internal clipboard will be used instead.");
				clipboard = new Clipboard("myclipboard");
			}
		} else {
			clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		}
	}

	/**
	 * On success the message reflects the child count: 0 gives "No entries", 1 gives "One entry"
	 * and 7 gives "7 entries". On failure the cursor is not reset here.
	 */
	public void list(TreeNode2 node) {
		busy("Retrieving...");
		if (ldap.list(node, node.getURL())) {
			int nentries = node.getChildCount();
			if (nentries == 0)
				done("Ready. No entries returned.");
			else if (nentries == 1)
				done("Ready. One entry returned.");
			else
				done("Ready. " + nentries + " entries returned.");
		} 
	}

	public void lostOwnership(Clipboard clipboard, Transferable tr) {
		clipboardOwner = false;
	}

	/**
	 * Loads the current settings into the dialog; a null result means the dialog was cancelled.
	 * Otherwise the browser disconnects before the new settings are stored and used to connect.
	 */
	public void openConnectWindow() {
		connectWindow.setProperties(Config.getSettings());
		UITools.center(frame, connectWindow);
		connectWindow.show();
		Properties props = connectWindow.getProperties();

		if (props != null) {
			disconnect();
			Config.setSettings(props);
			autoconnect();
		}
	}

	public Name parseDN(String dn) {
		return ldap.parse(dn);
	}

	/**
	 * Reads the clipboard as text and parses it with CopyManager; a flavor or parse exception is
	 * reported as an error. Data without attributes is an entry URL: with the tree focused it is
	 * copied or moved under the selected entry, and with the table focused the URL is offered for
	 * the selected attribute through PasteDNWindow, doing nothing if no attribute is selected.
	 * Data with attributes is pasted onto the selected entry whatever has focus.
	 */
	private void paste(LDAPURL url, TreeNode2 dstNode) {
		CopyData dirData;

		if (clipboard == null) {
			setError("Unable to access system clipboard.", "");
			return;
		}

		Transferable clipData = clipboard.getContents(clipboard);
		if (clipData == null) {
			setWarning("No paste data.", "");
			return;
		}
	
		dirData = null;
		try {
			String s =
				(String) clipData.getTransferData(DataFlavor.stringFlavor);
			dirData = CopyManager.fromString(s);
		} catch (Exception e) {
			setError("Error: " + e.getMessage(), "");
			return;
		}

		if (dirData == null) {
			setError("Invalid clipboard data.", "");
			return;
		}

		if (dirData.attributes == null) { // Paste tree entry
			if (tree.isFocused()) {

				boolean move = false;
				TreeNode2 srcNode = null;

				// A move needs both flags: if another program replaced the clipboard,
				// lostOwnership cleared clipboardOwner and the paste becomes a copy.
				if (clipboardOwner && clipboardCut) {
					move = true;
					srcNode = sourceNode;
				}
				transferTreeUI(dirData.url, srcNode, url, dstNode, move);
			} else { // Paste single attribute
				String selectedAttrib = table.getSelectedAttribute();
				if (selectedAttrib != null) {
					PasteDNWindow w =
						new PasteDNWindow(
							this,
							ldap,
							url,
							dirData.url,
							selectedAttrib);
					UITools.center(frame, w);
					w.setVisible(true);
				}
			}
		} else { // Paste attribute over entry
			pasteAttribute(url, dirData.attributes);
		}
	}

	/**
	 * Add and Replace are radio buttons, with Replace as the default. Each attribute is sent in a
	 * separate call, and a failure does not stop the loop. The target entry is reread once at the
	 * end in either case.
	 */
	public void pasteAttribute(LDAPURL toUrl, Attributes attributes) {
		Attribute at = null;
		boolean failed = false;
		boolean res = false;

		JCheckBox cb1 = new JCheckBox("Add attributes");
		JCheckBox cb2 = new JCheckBox("Replace attributes");
		cb2.setSelected(true);

		Object[] msg = new Object[3];
		msg[0] = "Paste options:";
		msg[1] = cb1;
		msg[2] = cb2;

		ButtonGroup group = new ButtonGroup();
		group.add(cb1);
		group.add(cb2);

		int rs = JOptionPane.showConfirmDialog(this, msg,
			"Paste Attributes", JOptionPane.OK_CANCEL_OPTION);

		if (rs != JOptionPane.OK_OPTION)
			return;

		for (Enumeration all = attributes.getAll();
			all.hasMoreElements();
			) {
			at = (Attribute) all.nextElement();

			if (cb1.isSelected()) {
				res = ldap.addAttribute(toUrl, at);
			} else {
				res = ldap.updateAttribute(toUrl, at);
			}
			if (!res)
				failed = true;
		}

		read(toUrl);
	}

	public void read(LDAPURL url) {
		readThread.read(url);
	}

	/**
	 * After a successful load the browser disconnects and runs init, which auto-connects with the
	 * loaded settings or opens the connect dialog.
	 */
	public void readConfiguration() {
		if ((propertiesMask & 4) != 0)
			return;

		filechooser = getFileChooser();
		filechooser.setCurrentDirectory(new File("."));
		filechooser.setApproveButtonText("Open");
		filechooser.setDialogTitle("Open configuration");
		if (filechooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;

		File file = filechooser.getSelectedFile();
		if (Config.load(file)) {
			setFeedback("Configuration read.");
			disconnect();
			init();
		} else {
			setError("Failed to read configuration file.", "");
		}
	}

	public void rebuildRootTree() {
		tree.rebuildRoot();
	}

	public void reconnect() {
		disconnect();
		autoconnect();
	}

	public void renameEntry(TreeNode2 node, LDAPURL url) {
		RenameEntryWindow w = new RenameEntryWindow(ldap, url, tree, node);
		UITools.center(frame, w);
		w.setVisible(true);
	}

	public void resetCursor() {
		container.setCursor(normCursor);
	}

	/**
	 * true enables the editing menus and binds Delete to "Delete Entry" in the tree and to "Delete
	 * Attribute" in the table, both routed through actionPerformed; false removes those bindings.
	 */
	public void resetMenus(boolean manager) {
		menuManager.resetMenus(manager);

		if (keyStroke == null)
			keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);

		if (manager) {
			tree.registerKeyboardAction(this, "Delete Entry", keyStroke,
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			table.registerKeyboardAction(this, "Delete Attribute", keyStroke,
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		} else {
			table.unregisterKeyboardAction(keyStroke);
			tree.unregisterKeyboardAction(keyStroke);
		}
	}

	/**
	 * Appends ".cfg" when it is missing, so "/tmp/site" is saved as "/tmp/site.cfg" while
	 * "site.cfg" is kept as it is.
	 */
	public void saveConfiguration() {
		if ((propertiesMask & 8) != 0)
			return;

		filechooser = getFileChooser();
		filechooser.setCurrentDirectory(new File("."));
		filechooser.setApproveButtonText("Save");
		filechooser.setDialogTitle("Save configuration");

		if (filechooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		
		File file = filechooser.getSelectedFile();
		String fname = file.getAbsolutePath();

		if (!fname.endsWith(".cfg")) {
			fname += ".cfg";
			file = new File(fname);
		}

		if (Config.save(file))
			setFeedback("Configuration saved.");
		else
			setError("Failed to save configuration file.", "");
	}

	public void selectUrl(LDAPURL url) {
		tree.selectDN(url.getDN());
	}

	private void setConnectionButtons(boolean enableConnect) {
		menuManager.setConnectionButtons(enableConnect);
	}

	public void setContainer(Container con) {
		container = con;
	}

	/**
	 * The reason goes to the tooltip and to the log as "message\nReason: reason\n", so e must not
	 * be null; callers pass "" when there is no reason. The cursor is reset here, so a busy
	 * operation that fails does not leave the wait cursor on.
	 */
	public void setError(String m, String e) {
		status.setForeground(Resource.getErrorColor());
		setStatus(m, e);

		StringBuffer buf = new StringBuffer(m);
		buf.append("\nReason: ");
		buf.append(e.toString());
		buf.append("\n");
		history.log(buf.toString());
		container.setCursor(normCursor);

		if (Config.popupErrorWindow())
			history.setVisible(true);
	}

	public void setFeedback(String m) {
		status.setForeground(Resource.getMsgColor());
		setStatus(m, null);
	}

	protected void setProperties(int props) {
		propertiesMask = props;
	}

	/**
	 * Scrolling back to offset 0 shows the start of a long message; a null tooltip removes the
	 * tooltip.
	 */
	public void setStatus(String m, String e) {
		status.setText(m);
		status.setScrollOffset(0);
		status.setToolTipText(e);
	}

	public void setTitle(String title) {
		if (frame != null)
			frame.setTitle(title);
	}

	public void setWarning(String m, String e) {
		status.setForeground(Resource.getWarningColor());
		setStatus(m, e);
	}

	public void synchRead(LDAPURL url) {
		readThread.synchRead(url);
	}

	/**
	 * Shows a warning and returns false for a null or empty selection.
	 */
	private boolean testSelectedAttributes(String[] attr) {
		if (attr == null || (attr != null && attr.length == 0)) {
			setWarning("Attribute(s) not selected.",
			"Select attribute(s) before running this function.");
			return  false;
		}
		return true;
	}

	/**
	 * With a destination, TransferTreeWindow.verify runs first and a result of 1 or 2 cancels the
	 * transfer. From the Copy Entry and Move Entry menus the destination and nodes are null, so no
	 * verification runs. The completion listener receives the nodes and the move flag, so the tree
	 * can be updated after the transfer.
	 */
	public void transferTreeUI(LDAPURL srcUrl, TreeNode2 srcNode,
		LDAPURL destUrl, TreeNode2 destNode, boolean move) {

		if (destUrl != null) {
			int rc = TransferTreeWindow.verify(frame, ldap, srcUrl, destUrl);
			if (rc == 1
				|| rc == 2)
				return;
		}

		TransferTreeWindow w = new TransferTreeWindow(ldap,
			srcUrl, destUrl, move);

		UITools.center(frame, w);

		w.addActionCompletedListener(new TransferCompletedListener(destNode, destUrl, move, srcNode, this));

		w.setVisible(true);
	}

	public void transferTreeUI(LDAPURL srcUrl, boolean move) {
		transferTreeUI(srcUrl, null, null, null, move);
	}

	/**
	 * Stores the attributes before filling the table, so commands on the table selection read the
	 * same entry that the table shows.
	 */
	public void update(Attributes attrib, Vector all,
		int maxA, int maxV, LDAPURL currEntry) {

		currAttrib = attrib;
		table.updateTable(all, maxA, maxV, currEntry);
	}

	/**
	 * A null set of attributes is read from the server here, in the calling thread; the view
	 * window is created once and reused.
	 */
	public void view(JFrame frame, LDAPURL url, Attributes attribs) {
		if (attribs == null) // When in tree we will have attribs == null
			attribs = ldap.read(url);

		if (viewWindow == null) viewWindow =
			new ViewWindow2(frame, aConfig);

		viewWindow.init(url, attribs);
		viewWindow.setVisible(true);	
	}
}
