package CalroZa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One output row: column names in the order first set, each holding one or more values.
 */
class ResultRecord implements ColumnHint {
    private final Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
    private HashMap columnOrder;

    public ResultRecord() {
    }

    /** Sets the column to the one value given. */
    public void put(String name, String value) {
        values.put(name, new ArrayList<String>());
        add(name, value);
    }

    /** Adds another value to the column. */
    public void add(String name, String value) {
        values.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
    }

    /** The first value of the column; null when the column is absent. */
    public String getValue(String name) throws ApiException {
        List<String> list = values.get(name);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public String get(String name) throws ApiException {
        return getValue(name);
    }

    public int getValueCount(String name) {
        List<String> list = values.get(name);
        return list == null ? 0 : list.size();
    }

    public String[] getColumnNames() {
        return values.keySet().toArray(new String[0]);
    }

    /** Fixes the column order of a schema built from this row (column name to position). */
    public void setColumnOrder(HashMap order) {
        columnOrder = order;
    }

    @Override
    public boolean hasColumnOrder() {
        return columnOrder != null;
    }

    @Override
    public HashMap getColumnOrder() {
        return columnOrder;
    }
}
