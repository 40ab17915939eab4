/*
 * Wraps one value of a result row. GroupKeyNode builds these from row columns, and ExpressionList
 * unwraps them to compare keys when sorting.
 */
package CalroZa;

import java.util.Objects;
import java.util.Properties;

/**
 * One value of a result row. Values compare equal by value.
 */
class ColumnValue implements Expression {
    private final Object value;

    /**
     * Only the value is stored; the type and settings arguments are not kept.
     */
    public ColumnValue(Object value, String dataType, Properties settings) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ColumnValue && Objects.equals(value, ((ColumnValue) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }
}
