/*
 * Cell renderer that turns byte-array values into text before the default rendering.
 */
package lbe.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import lbe.common.Common;

/**
 * Renders the Value column: a binary value as its size.
 */
public class ValueCellRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean selected, boolean focused, int row, int column) {
        // Other values pass through unchanged and keep the default selection and focus look.
        if (value instanceof byte[])
            value = Common.format((byte[]) value, true);
        return super.getTableCellRendererComponent(table, value, selected, focused, row, column);
    }
}
