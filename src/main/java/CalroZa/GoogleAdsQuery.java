/*
 * Turns a parsed SELECT into a Google Ads API request. prepare replaces the QueryBuilder with one
 * built from the table name and schema and then processes the statement, and the overridden hooks
 * write select fields, sort items, limits and where conditions into that builder, so any hook
 * called after prepare works on the fresh one. Equality filters on CustomerId and ManagerId are
 * kept in fields instead of becoming where clauses. getEndpoint uses the customer id to form the
 * search path or switches to listing accessible customers, and getRequestBody wraps the builder's
 * SQL, the limit clause and a page token as JSON.
 */
package CalroZa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoogleAdsQuery extends AbstractQuery {

    /**
     * Set only by getEndpoint, so isCustomersList reports the listing case only after the endpoint
     * has been asked for.
     */
    private boolean listAccessibleCustomers = false;
    private QueryBuilder queryBuilder;
    private String customerId;
    private String managerId;
    private String pageToken;
    private String limitClause;
    /**
     * True once an equality filter on CustomerId has set the customer id.
     */
    private boolean customerIdFiltered;
    /**
     * Handed to setFixedToday when prepare builds the builder, so setDistinct only takes effect if
     * called before prepare.
     */
    private boolean distinctFlag = false;

    public boolean isCustomersList() {
        return listAccessibleCustomers;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setQueryBuilder(QueryBuilder queryBuilder) {
        this.queryBuilder = queryBuilder;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public void setLimitClause(String limitClause) {
        this.limitClause = limitClause;
    }

    @Override
    public void prepare() throws ApiException {
        queryBuilder = new QueryBuilder(tableName, schema);
        queryBuilder.setFixedToday(distinctFlag);

        if (statementType == StatementType.SELECT) {
            processStatement(query);
        } else
            throw ErrorFactory.create("500", "Only SELECT statements are currently supported!");
    }

    @Override
    public void checkDataColumns(ConditionList<ColumnOperand> sql) throws ApiException {
        // Runs only without a wildcard. For example, DATA columns Clicks and Cost selected as
        // Cost, Clicks, Cost collapse to the same two keys and select-all is set; with no DATA
        // columns and no selected columns the two empty sets also match.
        if (!query.hasWildcard()) {
            Map<String, Boolean> names = new HashMap<>();

            for (ColumnMeta column: schema.getColumns()) {
                // Collect the names of all DATA columns.
                if (Strings.isEqual("DATA", column.getProperty("info:type")))
                    names.put(Strings.normalize(column.getName()), true);
            }

            // Collect the names of the selected columns.
            Map<String, Boolean> selectedNames = new HashMap<>();

            for (ColumnOperand column: sql) {
                selectedNames.put(Strings.normalize(column.getName()), true);
            }

            // Selecting exactly the DATA columns (duplicates collapse after normalization) switches
            // to select-all.
            if (names.keySet().equals(selectedNames.keySet()))
                queryBuilder.setSelectAll(true);
        }

        super.checkDataColumns(sql);
    }

    @Override
    public boolean addSelectColumn(ColumnOperand operand) throws ApiException {
        // Totally skip adding explicit field names if all fields are selected.
        if (queryBuilder.isSelectAll())
            return false;

        // A ColumnRef switches to select-all and returns false; a ValueOperand adds its schema
        // column as a field and returns true; any other operand throws.
        if (operand instanceof ColumnRef) {
            queryBuilder.setSelectAll(true);
        } else if (operand instanceof ValueOperand) {
            ColumnMeta cm = schema.getColumn(operand.getName());
            // SELECTABLE is read with true passed as the default, so a column without the property
            // is selectable.
            boolean selectable = Strings.toBoolean(cm.getProperty("OTHER:SELECTABLE"), true);

            if (!selectable) {
                throw ErrorFactory.create("500", "Column not supported in the SELECT clause!");
            }

            queryBuilder.addSelectField(cm);

            return selectable;
        } else
            throw ErrorFactory.create("500", "Formula columns are not allowed in the SELECT statement!");

        return false;
    }

    @Override
    public boolean addOrderBy(OrderItem oi) throws ApiException {
        // The order expression is cast to ValueOperand, so any other kind fails the cast; a column
        // whose SORTABLE property reads false is rejected, with true passed as the default.
        String columnName = ((ValueOperand) oi.getExpression()).getName();
        ColumnMeta column = schema.getColumn(columnName);
        String sortable = column.getProperty("OTHER:SORTABLE");

        if (!Strings.toBoolean(sortable, true)) {
            throw ErrorFactory.create("500", "Column {0} not supported in the ORDER BY clause!", oi.getName());
        }

        queryBuilder.addOrderBy(oi);

        return true;
    }

    @Override
    public boolean addLimit(Condition condition) throws ApiException {
        // Limits are refused on the Resources table; otherwise the builder's setLimit decides the
        // result.
        if (Strings.isEqual(resource, "Resources"))
            throw ErrorFactory.create("500", "Limit not supported on the 'Resources' table!");

        return queryBuilder.setLimit(condition);
    }

    @Override
    public String getEndpoint() {
        // Example: selecting only CustomerResourceName from Customer returns the listing path and
        // sets the flag; with customer id 123, any other query returns
        // customers/123/googleAds:search.
        if (Strings.isEqual(query.getTableName(), "Customer")) {
            if (query.getColumns().size() == 1 && statementType == StatementType.SELECT &&
                Strings.isEqual(query.getColumns().get(0).getName(), "CustomerResourceName"))
            {
                listAccessibleCustomers = true;
                return "customers:listAccessibleCustomers";
            }
        }

        return buildSearchEndpoint(customerId);
    }

    public static String buildSearchEndpoint(String customerId) {
        return "customers/" + customerId + "/googleAds:search";
    }

    @Override
    public boolean addCustomOperatorCondition(ComparePredicate condition, FilterOperand column, FilterOperand value, ResultSchema resultSchema,
                                              CompareOperator customOper, String safeText, String functionName) throws ApiException
    {
        // The left side must be a ValueOperand bound to the column; the value's type is reset to
        // UNKNOWN before its text is taken from the right side, and the where condition carries
        // the function name.
        if (condition.getLeft() instanceof ValueOperand) {
            PropertyUtil.bindColumn((ValueOperand) condition.getLeft(), column, resultSchema, safeText);
        } else
            throw ErrorFactory.create("500", "Only General columns are allowed to be used with custom operators!");

        value.setType(ValueType.UNKNOWN);
        setSelectValue(condition, value);

        WhereCondition whereCondition = new WhereCondition(column.value, value.value, customOper, column.column);
        whereCondition.setFunction(functionName);

        queryBuilder.addWhere(whereCondition);

        return true;
    }

    @Override
    public boolean addCriteria(Condition condition, ArrayList<WhereCondition> where, boolean optionSpecified) throws ApiException {
        if (Strings.isEqual(resource, "Resources"))
            throw ErrorFactory.create("500", "Criteria not supported on the 'Resources' table!");

        return super.addCriteria(condition, where, optionSpecified);
    }

    @Override
    public boolean addFilter(CompareOperator compareOperator, FilterOperand lhsValue, FilterOperand rhsValue, boolean isOptimizedFilter) throws ApiException {
        // Is it the main CustomerId filter?
        if (Strings.isEqual(lhsValue.column.getName(), "CustomerId")) {
            // Only equality on CustomerId is taken, returning true without adding a where clause;
            // other operators on it return false.
            if (compareOperator == CompareOperator.EQUAL) {
                setCustomerId(rhsValue.value);
                customerIdFiltered = true;
                return true;
            }

            return false;
        }

        // ManagerId equality is likewise stored, not sent as a condition; other ManagerId
        // operators fall through to the filterable check below.
        if (Strings.isEqual(lhsValue.column.getName(), "ManagerId") && compareOperator == CompareOperator.EQUAL) {
            managerId = rhsValue.value;
            return true;
        }

        // Other columns need other:filterable set, read with false as the default, or they throw;
        // IN and NOT IN replace the right value with a quoted list, and the Segments.Period column
        // gets the DURING function.
        if (Strings.toBoolean(lhsValue.column.getProperty("other:filterable"), false)) {
            if (compareOperator == CompareOperator.IN || compareOperator == CompareOperator.NOT_IN)
                rhsValue.value = formatIdList(rhsValue).toString();
            
            WhereCondition where = new WhereCondition(lhsValue.value, rhsValue.value, 
                                                      compareOperator, lhsValue.column, isOptimizedFilter);
            
            if (Strings.isEqual(lhsValue.column.getProperty("other:internalname"), "Segments.Period"))
                where.setFunction("DURING");
            
            queryBuilder.addWhere(where);
            
            return true;
        }

        throw ErrorFactory.create("500", "Column {0} not supported in the WHERE clause!", lhsValue.column.getName());
    }

    public String getRequestBody() throws ApiException {
        return buildRequestBody(queryBuilder.toSql() + limitClause, pageToken);
    }

    public static String buildRequestBody(String query, String pageToken) throws ApiException {
        JsonBuilder body = new JsonBuilder();
        
        body.set("/json/query", query, JsonValueType.STRING);
        
        // A page token is added only when non-empty and not starting with http, as tested by
        // Strings.startsWith with its flag set.
        if (!Strings.isEmpty(pageToken) && !Strings.startsWith(pageToken, "http", true))
            body.set("/json/page_token", pageToken, JsonValueType.STRING);

        return body.toString();
    }

    private StringBuilder formatIdList(FilterOperand rhsValue) {
        StringBuilder sb = new StringBuilder("(");

        // The opening parenthesis makes the length 1, so a separator goes in before every id but
        // the first: ids 7 and 9 give (X, Y) with X and Y their QueryBuilder.quote forms, and an
        // empty list gives ().
        for (String id: rhsValue.values) {
            if (sb.length() > 1)
                sb.append(", ");

            sb.append(QueryBuilder.quote(id));
        }
        
        sb.append(")");

        return sb;
    }

    private void setSelectValue(ComparePredicate condition, FilterOperand value) throws ApiException {
        // A ValueOperand supplies its right value and a Formula its computed value; any other
        // right side throws.
        if (condition.getRight() instanceof ValueOperand) {
            value.setValue(condition.getRightValue());
        } else if (condition.getRight() instanceof Formula) {
            value.setValue(((Formula) condition.getRight()).getValue());
        } else
            throw ErrorFactory.create("500", "Formula columns are not allowed in the SELECT statement!");
    }

    public String getManagerId() {
        return managerId;
    }

    public boolean hasCustomerFilter() {
        return customerIdFiltered;
    }

    public QueryBuilder getQueryBuilder() {
        return queryBuilder;
    }

    public void setDistinct(boolean distinctFlag) {
        this.distinctFlag = distinctFlag;
    }
}
