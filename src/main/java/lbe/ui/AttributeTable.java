package lbe.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import lbe.common.LDAPURL;

/**
 * Panel that shows one entry's attributes as two fixed columns, "Attribute" and "Value". Clicking
 * a header sorts by that column. View row indexes are passed straight to the model, so they must
 * match model rows.
 */
public class AttributeTable extends JPanel {
/*
 * Table component used to store attributes for a particular node.
 * Attributes and their values are displayed in a scrollable table that
 * can be sorted by clicking on a column header.
 *
 *
 * Instance Variables
 *
 * JTable table             - Table component
 * LDAPURL currEntry        - Current entry being displayed in table
 * AttributeTableModel model- Table Model
 * ValueCellRenderer rend   - Renderer for the table cell
 * FontMetrics fm           - Font Metrics for finding pixel width of text
 * int extraSpace           - Extra Space to add to column width
 * Vector empty             - Empty data structure used to clear table
 *
 */
    protected JTable table;
    protected LDAPURL currEntry;
    private   AttributeTableModel model;
    private   ValueCellRenderer rend;
    private   FontMetrics fm;
    private   int extraSpace = 0;
    private   Vector empty = new Vector(1);

    public AttributeTable() {
        table = new JTable();
        // The model starts empty with the columns from getColumnNames(). The column lookups below
        // find columns by these header names.
        model = new AttributeTableModel(new Vector(), getColumnNames());
        // Without this the model has no sorter, and sort() and header clicks do nothing.
        model.enableSort(true);
        rend = new ValueCellRenderer();
        // Widths are measured with the renderer's font, so they match what the value cells draw.
        fm = getFontMetrics(rend.getFont());
        extraSpace = fm.charWidth('W');
        table.setModel(model);
        setValueRenderer();
        table.setShowGrid(false);
        // Column order stays fixed on screen.
        table.getTableHeader().setReorderingAllowed(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        JScrollPane scrollpane = new JScrollPane();
        scrollpane.setPreferredSize(new Dimension(250, 200));
        scrollpane.getViewport().add(table);
        setLayout(new BorderLayout());
        setBackground(UIManager.getColor("Table.background"));
        add(scrollpane, BorderLayout.CENTER);

        /*
         * A single click on a column header sorts by that column;
         * holding shift sorts in descending order
         */
        MouseAdapter listMouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                TableColumnModel columnModel = table.getColumnModel();
                // getColumnIndexAtX gives -1 for a click past the last column. Converting -1 keeps
                // it -1, so the check below ignores that click.
                int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                int column = table.convertColumnIndexToModel(viewColumn);
                if(e.getClickCount() == 1 && column != -1) {
                    // A plain click sorts ascending; shift-click sorts descending.
                    int shiftPressed = e.getModifiers()&InputEvent.SHIFT_MASK;
                    boolean ascending = (shiftPressed == 0);
                    sort(ascending, column);
                }
            }
        };
        JTableHeader th = table.getTableHeader();
        th.addMouseListener(listMouseListener);
    }

    public void addTableMouseListener(MouseAdapter p) {
        table.addMouseListener(p);
    }

    public void clear() {
        // The table is cleared by swapping in the shared "empty" vector. The sorter is pointed at
        // it too.
        model.setData(empty);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.clearSelection();
    }

    public String getAttributeName(int row) {
        // The column is found by its header name, so this works wherever the column sits. The
        // table throws if no column has that name.
        int index = table.getColumn("Attribute").getModelIndex();
        return (String)model.getValueAt(row, index);
    }

/**
 * Creates the data structure used as the column names header
 */
    private static Vector getColumnNames() {
        Vector cn = new Vector(2);
        cn.addElement("Attribute");
        cn.addElement("Value");
        return cn;
    }

    public String getSelectedAttribute() {
        int row = table.getSelectedRow();
        // -1 means nothing is selected; callers get null rather than an exception.
        if(row == -1) return null;
        return getAttributeName(row);
    }

    public String[] getSelectedAttributes() {
        // With no selection this returns an empty array, never null.
        int[] rows = table.getSelectedRows();
        String[] attributes = new String[rows.length];
        for(int i=0; i<rows.length; i++) {
            attributes[i] = getAttributeName(rows[i]);
        }
        return attributes;
    }

    public Object getSelectedValue() {
        int row = table.getSelectedRow();
        if(row == -1) return null;
        return getValueInRow(row);
    }

    public Object[] getSelectedValues() {
        int[] rows = table.getSelectedRows();
        Object[] values = new Object[rows.length];
        for(int i=0; i<rows.length; i++) {
            values[i] = getValueInRow(rows[i]);
        }
        return values;
    }

    public Object getValueInRow(int row) {
        int index = table.getColumn("Value").getModelIndex();
        return model.getValueAt(row, index);
    }

    public boolean isFocused() {
        return (table.hasFocus());
    }

    public boolean isSelected() {
        return (table.getSelectedRow()!=-1);
    }

/**
 * Resizes the columns so that they are tight
 */
    public void resizeColumns(int attrLength, int valueLength) {
    /*
     * Resize Attribute Column
     */
        TableColumn tc = table.getColumn("Attribute");
        // The requested widths are applied first. The header is then revalidated and repainted so
        // it matches the new widths.
        tc.setWidth(attrLength);
        tc = table.getColumn("Value");
        tc.setWidth(valueLength);
        table.sizeColumnsToFit(0);
        table.sizeColumnsToFit(1);

        JTableHeader th = table.getTableHeader();
        th.revalidate();
        th.repaint();
    }

/**
 * Returns the row number of a point for the current selected component
 */
    public int rowAtPoint(Point p) {
        return table.rowAtPoint(p);
    }

/**
 * Overrides tcr for given column_name while retaining default GUI for other
 * columns.
 */
    public void setCellRenderer(String columnName, TableCellRenderer tmp) {
        TableColumn tc = table.getColumn(columnName);
        if(tc == null) return;
        tc.setCellRenderer(tmp);
    }

/**
 * Sets the cell renderer for the attribute values column to conform to
 * what's inside the attribute
 */
    public void setValueRenderer() {
        setCellRenderer("Value", rend);
    }

/**
 * Performs a quick sort by default on column 0 if no column is specified
 */
    public void sort(boolean ascending) {
        // Column 0 is the "Attribute" column.
        sort(ascending, 0);
    }

/**
 * Sort the data by a specified column
 */
    public void sort(boolean ascending, int column) {
        // The model takes a "descending" flag, so the ascending flag is inverted here.
        model.sort(!ascending, column);
    }

/**
 * Updates the table using the new data and clears the selection.
 * Resizes columns if specified
 */
    public void updateTable(Vector new_data, int imaxAttr, int imaxValue, LDAPURL entry) {
        // The selection is cleared after the data is replaced, because old row indexes no longer
        // refer to the same rows.
        currEntry = entry;
        model.setData(new_data);
        table.clearSelection();
        // imaxAttr and imaxValue are 1-based rows holding the widest attribute and value; for
        // example, imaxAttr = 3 reads row 2. A value of 0 or less keeps automatic resizing.
        // Auto-resize is turned off so the computed widths are not overridden.
        if(imaxAttr > 0 && imaxValue > 0) {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            int lgAttr = fm.stringWidth(extraSpace + getAttributeName(imaxAttr-1));
            int lgValue = fm.stringWidth(extraSpace + getValueInRow(imaxValue-1).toString());
            resizeColumns(lgAttr, lgValue);
        } else {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        }
    }
}
