package CalroZa;

import java.util.HashMap;
import java.util.Map;

/**
 * A query being run: its parsed statement and its named properties (such as "SpName", the
 * JoinNode of a procedure called without a FROM source).
 */
class QueryInfo {
    private final SelectStatement statement;
    private final Map<String, Object> properties = new HashMap<String, Object>();

    public QueryInfo(SelectStatement statement) {
        this.statement = statement;
    }

    public SelectStatement getStatement() {
        return statement;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
