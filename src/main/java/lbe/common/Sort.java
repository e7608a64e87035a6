/*
 * Sorts the table set by setData in place, on one column, comparing cell text without regard to
 * case; setData must come first.
 */
package lbe.common;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Sorts the rows of a table (a Vector of row Vectors) on one column.
 */
public class Sort {
    private Vector data = null;

    public void setData(Vector data) {
        this.data = data;
    }

    public Vector getData() {
        return data;
    }

    public void QuickSort(final boolean descending, final int column) {
        Collections.sort(data, new Comparator() {
            public int compare(Object a, Object b) {
                int c = text(a).compareToIgnoreCase(text(b));
                return descending ? -c : c;
            }

            private String text(Object row) {
                Object v = ((Vector) row).elementAt(column);
                // Binary cells compare by their size label, so "100 bytes" sorts before "20
                // bytes"; null cells compare as "null".
                return (v instanceof byte[]) ? Common.format((byte[]) v, false) : String.valueOf(v);
            }
        });
    }
}
