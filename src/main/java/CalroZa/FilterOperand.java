package CalroZa;

import java.util.ArrayList;
import java.util.List;

/**
 * One side of a WHERE filter: a schema column and its name, or a value as text (values: an IN list).
 */
class FilterOperand {
    public ColumnMeta column;
    public String value;
    public List<String> values = new ArrayList<String>();
    private ValueType type;

    public void setType(ValueType type) {
        this.type = type;
    }

    public void setValue(ValueHolder holder) {
        value = holder == null ? null : holder.format("");
    }
}
