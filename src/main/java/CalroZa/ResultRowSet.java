/*
 * A set of rows used to drop duplicates. Rows are built from a result table, optionally keeping
 * only the columns a selector picks so that uniqueness is judged on those columns alone. The full
 * row is returned for a new one, and null for a duplicate.
 */
package CalroZa;

import java.util.HashSet;
import java.util.Iterator;

class ResultRowSet extends HashSet<RowCollection> {

    private QueryContext context;

    public ResultRowSet(QueryContext context) {
        this.context = context;
    }

    private ResultRow buildRow(ResultTable resultTable, int[] selector) throws Exception {
        SelectField[] leafFields = resultTable.getSelectFields();

        ResultRow row = new ResultRow(context);
        if (selector == null) {
            row.ensureCapacity(leafFields.length);
        }

        for (int i = 0; i < leafFields.length; i++) {
            // A selector entry of 0 drops that column; columns past the end of the selector are
            // kept. With 3 fields and selector {1, 0}, columns 0 and 2 are kept.
            if (selector == null || i >= selector.length || selector[i] != 0) {
                ColumnValue columnValue = new ColumnValue(resultTable.getValue(i), leafFields[i].getDataType(), context.getSettings());
                row.addValue(columnValue);
            }
        }

        return row;
    }

    private boolean addRow(ResultRow row) {
        int oldSize = size();

        add(row);
        // True only when the set grew, meaning no equal row was already present.
        if (oldSize < size()) {
            return true;
        } else {
            return false;
        }
    }

    RowCollection getRow(ResultTable resultTable) throws Exception {
        // Builds the full row without adding it to the set.
        return buildRow(resultTable, null);
    }

    RowCollection getRowFiltered(ResultTable resultTable, int[] selector) throws Exception {
        ResultRow row = buildRow(resultTable, selector);
        if (!addRow(row)) {
            return null;
        }

        // The partial row stays in the set for duplicate checks, while the caller gets the
        // complete row.
        if (selector != null) {
            // if we have a partial row, we need to use the complete row below
            row = buildRow(resultTable, null);
        }

        return row;
    }

    boolean addRows(RowCollection rows) {
        ResultRow resultRow;
        if (rows instanceof ResultRow) {
            resultRow = (ResultRow) rows;
        } else {
            resultRow = new ResultRow(context);
            for (Iterator i = rows.iterator(); i.hasNext();) {
                Expression v = (Expression) i.next();
                resultRow.add(v);
            }
        }

        return addRow(resultRow);
    }

}
