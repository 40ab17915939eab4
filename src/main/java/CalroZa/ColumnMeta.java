package CalroZa;

import java.util.HashMap;
import java.util.Map;

/**
 * One column of a table schema: name, SQL type and the schema properties read by the query code.
 */
class ColumnMeta {
    private final String name;
    private final int sqlType;
    private final String dataType;
    private final Map<String, String> properties = new HashMap<String, String>();

    public ColumnMeta(String name, int sqlType, String dataType) {
        this.name = name;
        this.sqlType = sqlType;
        this.dataType = dataType;
    }

    public String getName() {
        return name;
    }

    /** The java.sql.Types code of the column. */
    public int getSqlType() {
        return sqlType;
    }

    /** The SQL type name of the column. */
    public String getDataType() {
        return dataType;
    }

    /** A schema property such as "OTHER:SELECTNAME"; keys ignore case; null when unset. */
    public String getProperty(String key) {
        return properties.get(key.toLowerCase());
    }

    public String getOption(String key) {
        return getProperty(key);
    }

    public String getAttribute(String key) {
        return getProperty(key);
    }

    public void setProperty(String key, String value) {
        properties.put(key.toLowerCase(), value);
    }
}
