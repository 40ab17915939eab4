package CalroZa;

import java.sql.Types;

/**
 * Makes schema columns, and names java.sql.Types codes ("string", "int"...).
 */
class ColumnFactory {
    private static final String[] NAMES = {"string", "int", "long", "double", "decimal", "bool", "date", "datetime", "time"};
    private static final int[] TYPES = {Types.VARCHAR, Types.INTEGER, Types.BIGINT, Types.DOUBLE, Types.DECIMAL,
                                        Types.BOOLEAN, Types.DATE, Types.TIMESTAMP, Types.TIME};

    /** The type name of a java.sql.Types code; "string" for any other code. */
    public static String getTypeName(int sqlType) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == sqlType)
                return NAMES[i];
        }
        return "string";
    }

    /**
     * A column of the given name and type name. Only these are kept: nothing reads the place,
     * width, scale and flags of the definition back.
     */
    public static SelectField create(String catalog, String schema, String table, String name, String width,
                                     int scale, String dataType, boolean key, boolean nullable, Object defaultValue,
                                     String description, String label, String format, boolean readOnly,
                                     Object reference, boolean pseudo) {
        int sqlType = Types.VARCHAR;
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(dataType))
                sqlType = TYPES[i];
        }
        return new SelectField(name, sqlType, dataType);
    }
}
