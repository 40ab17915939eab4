package CalroZa;

import java.util.Arrays;
import java.util.List;

/**
 * The columns of a table or result, in order.
 */
class ResultSchema {
    private final List<SelectField> columns;

    public ResultSchema(SelectField[] columns) {
        this.columns = Arrays.asList(columns);
    }

    /** The column of that name, ignoring case; null when absent. */
    public SelectField getColumn(String name) {
        for (SelectField column : columns) {
            if (column.getName().equalsIgnoreCase(name))
                return column;
        }
        return null;
    }

    public List<SelectField> getColumns() {
        return columns;
    }
}
