package CalroZa;

import java.util.Properties;

/**
 * The connection: its properties (ClientCustomerId, ManagerId, DeveloperToken, URL,
 * QueryPassthrough, RecurseChildren, Timeout), which each statement runs with.
 */
public class ofc {
    private final QueryProperties properties;

    public ofc(Properties properties) {
        this.properties = new QueryProperties(properties);
    }

    QueryProperties getProperties() {
        return properties;
    }
}
