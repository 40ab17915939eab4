package CalroZa;

import java.util.Objects;
import java.util.Properties;

/**
 * One value of a result row with its SQL data type. Values compare equal by value.
 */
class ColumnValue implements Expression {
    private final Object value;
    private final String dataType;
    private final Properties settings;

    public ColumnValue(Object value, String dataType, Properties settings) {
        this.value = value;
        this.dataType = dataType;
        this.settings = settings;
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
