package CalroZa;

import java.util.ArrayList;

/**
 * A result row: its values in column order. Rows with equal values are equal.
 */
class ResultRow extends ArrayList<Expression> implements RowCollection, Expression {
    private final QueryContext context;

    public ResultRow(QueryContext context) {
        this.context = context;
    }

    public void addValue(ColumnValue value) {
        add(value);
    }
}
