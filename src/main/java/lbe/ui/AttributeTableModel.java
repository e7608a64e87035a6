package lbe.ui;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import lbe.common.Sort;

/**
 * Read-only table model whose rows can be re-sorted in place by a Sort helper sharing the same row
 * vector.
 */
public class AttributeTableModel extends DefaultTableModel {
/*
 * Table Model used for storing values of attributes for a currently selected
 * attribute
 *
 * Instance Variables
 *
 * Vector columns           - Columns for table
 * Sort sorter              - Sorter for the data, null if sorting is disabled
 *
 */
    private Vector columns;
    private Sort sorter = null;

    public AttributeTableModel(Vector data, Vector col) {
        super(data, col);
        columns = col;
    }

    public void enableSort(boolean enable) {
        if(enable)
            sorter = new Sort();
        else
            sorter = null;
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public void setData(Vector data) {
        // The given vector becomes the row storage as is. The sorter gets the same vector, so
        // sorting reorders the rows the table shows. Listeners are notified last.
        dataVector = data;
        updateSort(data);
        fireTableDataChanged();
    }

    public void sort(boolean descending, int column) {
        // Does nothing while sorting is disabled or before any data is set.
        if(sorter != null && sorter.getData() != null) {
            sorter.QuickSort(descending, column);
            fireTableDataChanged();
        }
    }

    private void updateSort(Vector data) {
        if(sorter != null)
            sorter.setData(data);
    }

}
