package CalroZa;

import java.util.HashMap;
import java.util.Map;

/**
 * Values a query keeps across its pages (kept in the session context under "statestore").
 */
class StateStore {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public Object get(String key) {
        return values.get(key);
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    /** Drops every kept value. */
    public void release() {
        values.clear();
    }
}
