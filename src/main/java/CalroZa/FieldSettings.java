package CalroZa;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.JDBCType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A table's schema as shipped in CalroZa/TABLE.json: the table's settings (such as
 * "other:internalname", its GAQL resource) and its columns, each with name, SQL type and the
 * properties the query code reads.
 */
class FieldSettings {
    private final String name;
    private final JSONObject settings;
    private final SelectField[] columns;

    public FieldSettings(String name, JSONObject settings) {
        this.name = name;
        this.settings = settings;
        JSONArray list = settings.optJSONArray("columns");
        columns = new SelectField[list == null ? 0 : list.length()];
        for (int i = 0; i < columns.length; i++) {
            JSONObject column = list.getJSONObject(i);
            String type = column.getString("type");
            columns[i] = new SelectField(column.getString("name"), JDBCType.valueOf(type).getVendorTypeNumber(), type);
            for (String key : column.keySet())
                columns[i].setProperty(key, String.valueOf(column.get(key)));
        }
    }

    /** The schema of the table, or null when none ships. */
    public static FieldSettings load(String table) throws ApiException {
        InputStream in = table == null ? null : FieldSettings.class.getResourceAsStream(table + ".json");
        if (in == null)
            return null;
        try (in) {
            return new FieldSettings(table, new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw ErrorFactory.create("500", "Cannot read the schema of table {0}: {1}", table, e.getMessage());
        }
    }

    /** A table setting, or null. */
    public String get(String key) {
        return settings.optString(key, null);
    }

    public String getName() {
        return name;
    }

    public SelectField[] getColumns() {
        return columns;
    }
}
