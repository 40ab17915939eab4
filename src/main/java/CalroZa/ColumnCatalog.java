package CalroZa;

import java.util.ArrayList;
import java.util.List;

/**
 * Catalog rows describing columns: place, name, size, type and kind of each.
 */
class ColumnCatalog {
    /** Kind of a column that rows carry. */
    public static final int RESULT = 6;
    /** Kind of a pseudo column: a query input that rows do not carry. */
    public static final int INPUT = 1;

    private final List<Object[]> rows = new ArrayList<Object[]>();

    public void add(String catalog, String schema, String table, String name, int size, int scale, int dataType,
                    int kind) {
        rows.add(new Object[] {catalog, schema, table, name, size, scale, dataType, kind});
    }

    public int getColumnCount() {
        return rows.size();
    }

    public String getCatalogName(int idx) {
        return (String) rows.get(idx)[0];
    }

    public String getSchemaName(int idx) {
        return (String) rows.get(idx)[1];
    }

    public String getTableName(int idx) {
        return (String) rows.get(idx)[2];
    }

    public String getColumnName(int idx) {
        return (String) rows.get(idx)[3];
    }

    public int getColumnSize(int idx) {
        return (Integer) rows.get(idx)[4];
    }

    public int getScale(int idx) {
        return (Integer) rows.get(idx)[5];
    }

    /** The java.sql.Types code. */
    public int getDataType(int idx) {
        return (Integer) rows.get(idx)[6];
    }

    public int getColumnKind(int idx) {
        return (Integer) rows.get(idx)[7];
    }
}
