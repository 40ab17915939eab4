package CalroZa;

import java.util.ArrayList;

/**
 * A result row: its values in column order. Rows with equal values are equal.
 */
class ResultRow extends ArrayList<Expression> implements RowCollection, Expression {
    public ResultRow(QueryContext context) {
    }

    public void addValue(ColumnValue value) {
        add(value);
    }
}
