package CalroZa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The context one statement runs in: its properties, named values (the page provider, the state
 * store, the native query, the OpSettings...), and the output rows the query objects commit.
 */
class SessionContext {
    private final QueryProperties properties;
    private final HashMap<String, Object> values = new HashMap<String, Object>();
    private List<ResultRecord> rows = new ArrayList<ResultRecord>();
    private ResultRecord output = new ResultRecord();

    public SessionContext(QueryProperties properties) {
        this.properties = properties;
    }

    public QueryProperties getProperties() {
        return properties;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    /** Sets a value of the current output row. */
    public void setOutput(String name, String value) {
        output.put(name, value);
    }

    /** Makes row the current output row. */
    public void setOutputRow(ResultRecord row) {
        output = row;
    }

    /** Adds the current output row to the output and starts a new one. */
    public void pushOutput() {
        rows.add(output);
        output = new ResultRecord();
    }

    public void commit() {
        pushOutput();
    }

    /** The rows output so far; the output starts empty again. */
    public List<ResultRecord> takeRows() {
        List<ResultRecord> taken = rows;
        rows = new ArrayList<ResultRecord>();
        return taken;
    }

    /** Runs a metadata request in this context with the given parameters and returns its records. */
    public ResultRecord[] runQuery(MetadataQuery query, QueryProperties params) throws ApiException {
        query.initialize(this);
        query.params = params;
        query.buildRequest();
        query.execute();
        return query.records.toArray(new ResultRecord[0]);
    }
}
