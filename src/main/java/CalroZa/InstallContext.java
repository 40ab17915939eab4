package CalroZa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Context shared by install steps: named values to read, a current row filled by put, and the
 * rows kept by saveRow.
 */
class InstallContext {
    private final Map<String, Object> values = new HashMap<String, Object>();
    private final Map<String, String> row = new HashMap<String, String>();
    final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

    public Object get(String key) {
        return values.get(key);
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    /** Sets a value of the current row. */
    public void put(String key, String value) {
        row.put(key, value);
    }

    /** Keeps a copy of the current row; its values stay for the next row. */
    public void saveRow() {
        rows.add(new HashMap<String, String>(row));
    }
}
