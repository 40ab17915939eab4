package CalroZa;

import java.sql.JDBCType;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one statement through the Google Ads pipeline: the parsed statement goes to a GoogleAdsQuery,
 * driven by ManagedCustomerPager (table CustomerClient) or GoogleAdsQuery2, whose pages a
 * QueryPageProvider reads until none is left. With QueryPassthrough the text is sent as it is.
 */
class QueryExecutor {
    /** The rows of a nested statement, run with the given properties. */
    public static ResultRecord[] execute(String sql, QueryProperties properties) throws ApiException {
        try {
            return run(sql, properties, null, new ArrayList<SelectField>()).toArray(new ResultRecord[0]);
        } catch (ApiException e) {
            throw e;
        } catch (Exception e) {
            throw new ApiException("500", e.getMessage());
        }
    }

    /**
     * Runs sql with the connection's properties and returns the rows; columns receives the
     * result's columns (the table's selected columns, or for passthrough the schema rows').
     */
    public static List<ResultRecord> run(String sql, QueryProperties connection, ofc owner, List<SelectField> columns)
        throws Exception {
        QueryProperties properties = new QueryProperties(connection);
        SqlParser statement = new SqlParser(sql);
        boolean passthrough = Strings.toBoolean(properties.get("QueryPassthrough"), false);
        SelectStatement select = statement.parse(passthrough);
        properties.set("Distinct", String.valueOf(select.isDistinct()));

        SessionContext context = new SessionContext(properties);
        context.put("repeatelementxpath", "/json/results/");
        if (passthrough)
            context.put("query", new NativeQuery(sql, new ResultMetadata(select.getColumns())));
        GoogleAdsQuery query = new GoogleAdsQuery();
        query.query = select;
        query.statementType = statement.getType();
        GoogleAdsQuery2 request = Strings.isEqual(select.getTableName(), "CustomerClient") ? new ManagedCustomerPager()
                                                                                          : new GoogleAdsQuery2();
        request.query = query;
        request.statement = statement;
        request.tableName = select.getTableName();

        QueryPageProvider provider = new QueryPageProvider(owner, new DatabaseMeta(properties, null, null), context, null,
                                                           QueryOptions2.DEFAULT, new QueryInfo(select), request, 0);
        try {
            List<ResultRecord> rows = new ArrayList<ResultRecord>(provider.getRows());
            List<ResultRecord> schemaRows = provider.getSchemaRows();
            while (provider.hasMoreData()) {
                // the provider goes on from its own continuation
                provider.restorePage(provider.serializePage());
                rows.addAll(provider.getRows());
            }

            if (passthrough) {
                for (ResultRecord row : schemaRows == null ? new ArrayList<ResultRecord>() : schemaRows) {
                    JDBCType type = toSqlType(row.getValue("DataTypeName"));
                    columns.add(new SelectField(row.getValue("ColumnName"), type.getVendorTypeNumber(), type.getName()));
                }
            } else {
                for (ColumnOperand column : select.getColumns()) {
                    if (column instanceof ColumnRef)
                        columns.addAll(query.schema.getColumns());
                    else
                        columns.add(query.schema.getColumn(column.getName()));
                }
            }
            return rows;
        } finally {
            provider.close();
        }
    }

    /**
     * The SQL type of a Google Ads field's data type: the integer kinds BIGINT, DOUBLE and FLOAT
     * DOUBLE, BOOLEAN and DATE as they are, anything else VARCHAR.
     */
    private static JDBCType toSqlType(String dataType) {
        String type = Strings.toUpperCase(dataType);
        if (type == null)
            return JDBCType.VARCHAR;
        if (type.matches("U?INT\\d*"))
            return JDBCType.BIGINT;
        if (type.equals("DOUBLE") || type.equals("FLOAT"))
            return JDBCType.DOUBLE;
        return type.equals("BOOLEAN") || type.equals("DATE") ? JDBCType.valueOf(type) : JDBCType.VARCHAR;
    }
}
