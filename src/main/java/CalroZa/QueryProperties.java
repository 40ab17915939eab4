package CalroZa;

import java.util.Properties;

/**
 * The properties a query runs with: the connection's (ClientCustomerId, ManagerId, DeveloperToken,
 * URL, QueryPassthrough, RecurseChildren, Timeout), and per run the statement's DISTINCT flag and
 * the page being read (rows@next).
 */
class QueryProperties extends Properties {
    public QueryProperties(Properties properties) {
        putAll(properties);
    }

    /** The value, or null when unset. */
    public String get(String name) {
        return getProperty(name);
    }

    /** Sets the value; null removes it. */
    public void set(String name, String value) {
        if (value == null)
            remove(name);
        else
            setProperty(name, value);
    }
}
