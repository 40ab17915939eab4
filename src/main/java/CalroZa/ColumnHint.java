package CalroZa;

import java.util.HashMap;

/**
 * A row that may fix the column order of a schema built from it.
 */
interface ColumnHint {
    boolean hasColumnOrder();

    /** Column name to position. */
    HashMap getColumnOrder();
}
