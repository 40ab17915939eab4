package CalroZa;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The state of one query run: its settings and the plan nodes visited so far, in order.
 */
class QueryContext {
    private final Properties settings;
    private final List<Object> visited = new ArrayList<>();

    public QueryContext(Properties settings) {
        this.settings = settings;
    }

    public Properties getSettings() {
        return settings;
    }

    public void visit(Object node) {
        visited.add(node);
    }

    public List<Object> getVisited() {
        return visited;
    }
}
