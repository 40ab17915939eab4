package CalroZa;

/**
 * Lookups of settings held in contexts.
 */
class PropertyUtil {
    /** The context value under key as text; a required value that is missing or empty fails. */
    static String getValue(InstallContext context, String key, boolean required) throws InstallException {
        Object value = context.get(key);
        String text = value == null ? null : value.toString();
        if (required && Strings.isNullOrEmpty(text)) {
            throw new InstallException("The property " + key + " is required.");
        }
        return text;
    }

    /**
     * A schema is built from the rows when the query calls a procedure ("SpName" set: its output
     * has no fixed columns) or the database sets "DynamicSchema".
     */
    static boolean requiresDynamicSchema(QueryInfo info, DatabaseMeta meta) {
        return info.getProperties().get("SpName") != null || meta.getBoolean("DynamicSchema", false);
    }

    /** Binds a filter's column side: the operand's schema column, named as written (safeText). */
    static void bindColumn(ValueOperand operand, FilterOperand column, ResultSchema schema, String safeText)
        throws ApiException {
        column.column = schema.getColumn(operand.getName());
        if (column.column == null)
            throw ErrorFactory.create("500", "Column {0} not found!", operand.getName());
        column.value = safeText;
    }

    /** True when the context runs a passthrough query (a NativeQuery under "query"). */
    static boolean isNativeQuery(SessionContext context) {
        return context.get("query") instanceof NativeQuery;
    }

    /**
     * The schema of a table; a required one that doesn't ship fails. A passthrough query reads no
     * table schema: it gets an empty one (its columns come from schema rows).
     */
    static FieldSettings getTableSchema(SessionContext context, String table, boolean required) throws ApiException {
        FieldSettings settings = isNativeQuery(context) ? new FieldSettings(table, new org.json.JSONObject())
                                                        : FieldSettings.load(table);
        if (settings == null && required)
            throw ErrorFactory.create("500", "Table {0} not found!", table);
        return settings;
    }

    /** True for a SELECT DISTINCT. */
    static boolean isDistinct(QueryProperties properties) {
        return Strings.toBoolean(properties.get("Distinct"), false);
    }

    /** The script state: the context's state store. */
    static StateStore getState(SessionContext context) {
        return store(context);
    }

    static void setValue(StateStore state, String key, Object value) {
        state.set(key, value);
    }

    static Object getValue(StateStore state, String key) {
        return state.get(key);
    }

    /** The store of values kept across pages, in the context under "statestore"; made on first use. */
    static StateStore store(SessionContext context) {
        if (context.get("statestore") == null)
            context.put("statestore", new StateStore());
        return (StateStore) context.get("statestore");
    }
}
