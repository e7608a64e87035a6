package lbe.ui;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JSeparator;

import lbe.common.AttributeConfig;
import lbe.common.Common;
import lbe.common.Debug;
import lbe.common.LDAPURL;
import lbe.interfaces.AttributeEditor;

/**
 * A panel that is used to show attributes for edit: either values of an LDAP entry,
 * or only fixed schema for new entries.
 */
public class EditPanel extends ViewPanel2 implements ActionListener {


	/**
	 * Full mode returns every non-empty value on save, offers "Add attribute" and lets the last
	 * value of an attribute be deleted.
	 */
	public static final int FULL_EDIT_MODE = 1; 	// full editing possible
	/**
	 * Value mode offers no "Add attribute" and keeps at least one value per attribute.
	 */
	public static final int VALUE_EDIT_MODE = 2; 	// change only values
	/**
	 * Attribute mode offers "Add attribute" but keeps at least one value per attribute.
	 */
	public static final int ATTRIB_EDIT_MODE = 3;	// attributes must be required

	// mouse click listener on label that deal with attributes
	private MouseAdapter labelMouseListener;
	JPopupMenu popup;
	private JFrame frame;
	private int mode;

	// when user clicks on any label, it is stored here
	AttributeLabel selectedAttribute = null;

	/**
	 * Keys are attribute names; display() marks a label as required when its name is a key. It is
	 * created in init(LDAPURL, Attributes, int), which must run before display().
	 */
	private Hashtable required;

	// when set, empty values are not returned as attribute values
	protected boolean addNoneEmptyOnly = true;


	// public constructor
	public EditPanel(JFrame _frame, AttributeConfig attrProp){
		super(attrProp);
		this.frame = _frame;

	}

	public void actionPerformed(ActionEvent e){

		// Popup items and menu items carry their label as the command, so these strings must match
		// the labels exactly.
		final String cmd = e.getActionCommand().trim();
		if (cmd.equals("Delete value")){
			deleteSelectedValue();

		} else if (cmd.equals("Delete attribute")) {
			deleteSelectedAttribute();

		} else if (cmd.equals("Add value")) {
			addValueToSelected();

		} else if (cmd.equals("Add attribute")) {
			addNewAttribute();

		}

	}


	// add new attribute - or cancel operation
	public void addNewAttribute(){
		// prompt for new attribute name
		// this call is modal so we will be waiting here for some time

		AddAttributeWindow w = new AddAttributeWindow(frame);
		w.show();
		final String attrName = w.getAttributeName();
		// A null name means the dialog was left without a choice; nothing is changed.
		if (attrName == null) {
			return;
		}
		// Editors are keyed by name, so a second put would replace the existing values and the
		// name would appear twice in order.
		if (editors.get(attrName)!= null){
			JOptionPane.showMessageDialog(frame,
				"Attribute '"+attrName+"' already exists.",
				"Error Adding Attribute",
			JOptionPane.ERROR_MESSAGE);
			return;
		}

		final Attribute at = new BasicAttribute(attrName);
		at.add(w.getActualAttributeType());

		// On failure only a log entry is written; display() skips names in order that have no
		// editor.
		try {
			editors.put(attrName, prepareEditor(attrName, at));
		} catch (Exception e){
			Debug.error("Error in EditPanel: "+e.getMessage());
		}

		// add to our ordered list in the last row
		String newOrder[]= new String[order.length+1];
		System.arraycopy(order, 0, newOrder, 0, order.length);
		newOrder[order.length] = attrName;
		order = newOrder;

		// now redisplay and scroll to the bottom

		refresh(); 	// display entire list of attrs again

		// Runs after refresh() so the new editor is laid out before scrolling.
		selectAttribute(attrName, true);
	}

	private void addPopupItem(JPopupMenu menu, String label){
		final JMenuItem m = new  JMenuItem(label);
		m.addActionListener(this);
		menu.add(m);
	}

	// add one more value to attribute
	public void addValue(String attribute) {
		// Precondition: the attribute already has at least one editor, because the first one
		// decides the type of the new one.
		final AttributeEditor old_val[] = (AttributeEditor[])editors.get(attribute);

		// the editor for the new value is determined from the first value

		final AttributeEditor ed = determineEditor(
			attribute, old_val[0].getValue(), true);

		ed.setEditMode(isEditing());
		// The new value starts empty. With addNoneEmptyOnly set it is left out of the results
		// until filled.
		ed.setValue(null);

		// add empty value at the end

		final AttributeEditor new_val[] = new AttributeEditor[old_val.length+1];
		System.arraycopy(old_val, 0, new_val, 0, old_val.length);
		new_val[old_val.length] = ed;
		editors.put(attribute, new_val);

		refresh();
	}


	public void addValueToSelected(){

       if (!verify(selectedAttribute)) return;
	   addValue(selectedAttribute.getAttribute());
       resetSelectedAttribute();

	}

     // compare values in 2 attributes
	private boolean compare(Attribute oldA, Attribute newA){
		try {
			int size = newA.size();
			for (int i = 0; i < size; i++) {
				final Object tmp1 = newA.get(i);
				final Object tmp2 = oldA.get(i);
				if (!tmp1.equals(tmp2))
					return false;
			}
		} catch (Exception e){
			return false;
		}
		return true;
	}


	/**
	 * The name stays in order; display() skips it because it no longer has editors.
	 */
	public void deleteAttribute(String attribute){

 		editors.remove(attribute);
		refresh();
    }

	// delete attribute that is currently selected
	public void deleteSelectedAttribute(){

		if (!verify(selectedAttribute)) return;

		deleteAttribute(selectedAttribute.getAttribute());
        resetSelectedAttribute();

	}


	// delete current selected value in an attribute
	public void deleteSelectedValue(){
    	if (!verify(selectedAttribute)) return;
		deleteValue(selectedAttribute.getAttribute(), selectedAttribute.getIndex());
	}



	// remove value with specified attribute and index
	public void deleteValue(String attribute, int index) {

		final AttributeEditor old_val[] = (AttributeEditor[])editors.get(attribute);
		// The kept values keep their order. For example, 3 values with index 1 keep values 0 and
		// 2. The index must be within 0 to length-1.
		if (old_val.length > 1) {

			final AttributeEditor new_val[] = new AttributeEditor[old_val.length-1];

			for (int i=0,j=0 ;i<old_val.length; i++) {
				if (i != index){
					new_val[j] = old_val[i];
					j++;
				}
			}

			editors.put(attribute, new_val);

		} else {
			// deleting last value - we need to remove attribute from list

			// we can do that only when mode allows it:
			// attributes cannot be removed in value or attribute edit mode

			if (mode == VALUE_EDIT_MODE
				|| mode == ATTRIB_EDIT_MODE)
				return;

			editors.remove(attribute);
		}

		refresh();
		resetSelectedAttribute();

	}

	public void display() {

		// Rows are rebuilt from scratch. Only names listed in order are shown, in that order.
		list.removeAll();
		int pos=0;
		for (int i=0; i<order.length; i++){

			final AttributeEditor tf[] = (AttributeEditor[])editors.get(order[i]);

			if (tf != null){
				final boolean req;
				if (required.get(order[i])!= null)
					req = true;
				else
					req = false;

				for (int j = 0; j<tf.length; j++){

					// Each value gets its own label carrying its index, so popup actions know
					// which value was clicked.
					final AttributeLabel l = new AttributeLabel(order[i]+": ", JLabel.LEFT, req);
					l.setIndex(order[i], j);

					l.addMouseListener(labelMouseListener);

					// gbc is shared, so anchor and fill are set again before each add.
					gbc.fill = GridBagConstraints.NONE;
					gbc.anchor = GridBagConstraints.EAST;

					Common.add(list, l, gbl, gbc, 0, pos, 1, 1);

					gbc.anchor = GridBagConstraints.WEST;
					gbc.fill = GridBagConstraints.BOTH;

					Common.add(list, (JComponent)tf[j], gbl, gbc, 1, pos, 1, 1);
					pos++;
				}
				// add one row between blocks of attributes
				pos++;
			}

		}

	}

	// get changes that user has made to original attributes
	private Attributes getChanged(){

		// The flag makes attribute names case-insensitive.
		final Attributes attr = new BasicAttributes(true);

		for (final Enumeration e=editors.keys(); e.hasMoreElements();){

			final String key = (String)e.nextElement();

		 	final Attribute oldA = attributes.get(key);
			final Attribute newA = getValuesAsAttrib(key);

			// if there is something left
			if (newA != null){
				// if it is a new one
				if (oldA == null || oldA.size()!= newA.size())
					attr.put(newA);
				else {
					// else compare every value
					if (!compare(oldA, newA))
						attr.put(newA);
				}
			}

		}

		return attr;
	}


	public Attributes getChanges(){
		// in full edit mode all values are returned, otherwise only changed ones
		if (mode == FULL_EDIT_MODE){
			return getValues(); 	// original values are ignored
		} else return getChanged();
	}

	// get all values of all attributes - but skip empty ones
	// returned set _does not_ have original values
	private Attributes getValues() {

		final Attributes attr = new BasicAttributes(true);
		Attribute newA = null;
		String name = null;



		for (final Enumeration e=editors.keys(); e.hasMoreElements();){

			name = (String)e.nextElement();
			newA = getValuesAsAttrib(name);
			if (newA != null)
				attr.put(newA);

		}

		return attr;
	}

	// return values for one attribute - if there's value for it
	public Attribute getValuesAsAttrib(String name){


			final AttributeEditor tc[] = (AttributeEditor[])editors.get(name);
			if (tc == null)
				return null;

			final Attribute my = new BasicAttribute(name);

			for (int i=0; i<tc.length; i++){
				// With the flag cleared, empty values are returned as well.
				if (!addNoneEmptyOnly || !tc[i].isEmpty())
					my.add(tc[i].getValue());
			}

			// Callers treat null as "no values" and skip the attribute.
			if (my.size() == 0)
				 return null;
			else return my;

	}



	public void init() {

		gbc.insets = new Insets(1, 3, 0, 3); 	// tight

		labelMouseListener = new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				if (selectedAttribute != null)
					selectedAttribute.highlight(false);

				// Only AttributeLabel components get this listener in display().
				selectedAttribute = (AttributeLabel)e.getSource();
				selectedAttribute.highlight(true);

				// find out which mouse button is pressed here
				// show popup only for middle or right button
				if ((e.getModifiers() & InputEvent.BUTTON2_MASK) != 0 ||
					(e.getModifiers() & InputEvent.BUTTON3_MASK) != 0){

					// popup is created in setupPopup(), so the mode-aware init must have run
					// first.
					popup.show(e.getComponent(), e.getX(), e.getY());
				}

			}
		};

	}


	public void init(LDAPURL ldaptree_selected, Attributes attribs, int mode){

		// setup 2 objects. they can be null (for example panel
		// may be used for new entry)
		super.init(ldaptree_selected, attribs);

		this.mode = mode;

		required = new Hashtable();


		// setup ordering table and display controls
		// we put dn & object class at the top of the ordered list, so
		// they come first. then the rest of attributes follow

		Enumeration e = required.keys();
		// dn and objectclass always take the first two positions.
		String req[] = new String[required.size()+2];
		req[0] = "dn";
		req[1] = "objectclass";
		int i=2;

		while (e.hasMoreElements()){
			req[i] = (String)e.nextElement();
			i++;
		}

		setOrder(req);

		// The popup content depends on mode, so this must follow the assignment of mode.
		setupPopup();
		display();
	}

	public boolean isEditing(){ return true; }


	private void resetSelectedAttribute(){
		if (selectedAttribute == null)
			return;
		selectedAttribute.highlight(false);
		selectedAttribute = null;
	}

	// scroll so that the editor of the attribute becomes visible
	private void selectAttribute(String attrName, boolean toBottom) {

		final AttributeEditor tf[] = (AttributeEditor[])editors.get(attrName);
		final JComponent cp = (JComponent)tf[0];

		sp.getViewport().scrollRectToVisible(cp.getVisibleRect());
		final JScrollBar sbar = sp.getVerticalScrollBar();

		// JScrollBar clamps the value to maximum minus extent, so this scrolls to the very end.
		if (toBottom)
			sbar.setValue(sbar.getMaximum()+sbar.getVisibleAmount());
		else
			sbar.setValue(sbar.getValue());

		sp.revalidate();
		sp.repaint();

	}

	public void setupPopup(){

		// click on attributes displays a popup menu with operation we can perform on it

		popup = new JPopupMenu();

		addPopupItem(popup, "Add value");
		addPopupItem(popup, "Delete value");

		// "Add attribute" is offered only in full and attribute modes.
		if (mode == FULL_EDIT_MODE || mode == ATTRIB_EDIT_MODE){

			popup.add(new JSeparator());

			addPopupItem(popup, "Add attribute");
		}

	}

	// make sure attribute is selected
	// if not, inform user about it
	private boolean verify(AttributeLabel selectedAttribute){

		if (selectedAttribute == null) {

			final String msg = "You must select an attribute first.";

			JOptionPane.showMessageDialog(frame,
				msg,
				"Warning",
				JOptionPane.WARNING_MESSAGE);
			return false;

		}

		return true;

	}
}
