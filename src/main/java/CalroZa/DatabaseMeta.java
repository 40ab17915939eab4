package CalroZa;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Connection-level metadata: settings, the catalog and schema names, and the table schemas
 * known so far.
 */
class DatabaseMeta {
    private final Properties properties;
    private final String catalogName;
    private final String schemaName;
    private final Map<String, ResultSchema> tables = new HashMap<String, ResultSchema>();

    public DatabaseMeta(Properties properties, String catalogName, String schemaName) {
        this.properties = properties;
        this.catalogName = catalogName;
        this.schemaName = schemaName;
    }

    /** The setting as a boolean (true, yes, on, 1); dflt when unset. */
    public boolean getBoolean(String key, boolean dflt) {
        return Strings.toBoolean(properties.getProperty(key), dflt);
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    /** True when the setting "CollapseRepeatedValues" makes a repeated value one column. */
    public boolean collapsesRepeatedValues() {
        return getBoolean("CollapseRepeatedValues", false);
    }

    /** Makes the schema of a table known; names ignore case. */
    public void addTable(String table, ResultSchema schema) {
        tables.put(Strings.normalize(table), schema);
    }

    /**
     * The columns of a known table, pseudo columns as kind INPUT. A catalog or schema name other
     * than this connection's, or an unknown table, gives no columns.
     */
    public ColumnCatalog getColumns(String catalog, String schema, String table) {
        ColumnCatalog columns = new ColumnCatalog();
        ResultSchema known = table == null ? null : tables.get(Strings.normalize(table));
        if (known == null || catalog != null && !catalog.equalsIgnoreCase(catalogName)
                || schema != null && !schema.equalsIgnoreCase(schemaName))
            return columns;
        // The table schemas give no width: 2000, as for any text column.
        for (SelectField column : known.getColumns()) {
            int kind = Strings.toBoolean(column.getAttribute("isPseudoColumn"), false) ? ColumnCatalog.INPUT
                                                                                        : ColumnCatalog.RESULT;
            columns.add(catalogName, schemaName, table, column.getName(), 2000, 0, column.getSqlType(), kind);
        }
        return columns;
    }
}
