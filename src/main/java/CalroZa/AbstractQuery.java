/*
 * Turns a parsed SELECT into calls on subclass hooks against one table's schema. setSchema must
 * run first, because checkDataColumns and addCriteria both look columns up in the schema it
 * builds. processStatement checks the select list before any hook runs, then drives the hooks in
 * statement order: columns, WHERE, ORDER BY, LIMIT. WHERE trees are flattened by recursion, so
 * nested parentheses and chains of AND reach the hooks one comparison at a time.
 */
package CalroZa;

import java.util.ArrayList;

/**
 * Translates a parsed statement through hooks: the column list (checkDataColumns, addSelectColumn),
 * each AND-ed WHERE condition (addFilter, or addCustomOperatorCondition for an operator word),
 * each ORDER BY item (addOrderBy) and the LIMIT (addLimit).
 */
abstract class AbstractQuery {
    /** The table's settings (its GAQL resource under "other:internalname"). */
    protected FieldSettings tableName;
    protected ResultSchema schema;
    protected StatementType statementType;
    protected SelectStatement query;
    /** The table's name. */
    protected String resource;

    public abstract void prepare() throws ApiException;

    public abstract boolean addSelectColumn(ColumnOperand operand) throws ApiException;

    public abstract boolean addOrderBy(OrderItem item) throws ApiException;

    public abstract boolean addLimit(Condition condition) throws ApiException;

    public abstract String getEndpoint();

    public abstract boolean addCustomOperatorCondition(ComparePredicate condition, FilterOperand column, FilterOperand value,
                                                       ResultSchema resultSchema, CompareOperator customOper, String safeText,
                                                       String functionName) throws ApiException;

    public abstract boolean addFilter(CompareOperator compareOperator, FilterOperand lhsValue, FilterOperand rhsValue,
                                      boolean isOptimizedFilter) throws ApiException;

    public String getPath() {
        return getEndpoint();
    }

    /**
     * schema and resource are derived from the same settings, so the three fields stay in step;
     * calling it again replaces all three.
     */
    public void setSchema(FieldSettings table) {
        tableName = table;
        schema = new ResultSchema(table.getColumns());
        resource = table.getName();
    }

    /** Checks that every named column of the list is a column of the table. */
    public void checkDataColumns(ConditionList<ColumnOperand> columns) throws ApiException {
        // ColumnRef items are skipped; any other item whose name the schema lacks stops the check
        // with error 500.
        for (ColumnOperand column : columns) {
            if (!(column instanceof ColumnRef) && schema.getColumn(column.getName()) == null)
                throw ErrorFactory.create("500", "Column {0} not found!", column.getName());
        }
    }

    /** Passes each AND-ed comparison of the condition to addFilter or addCustomOperatorCondition. */
    public boolean addCriteria(Condition condition, ArrayList<WhereCondition> where, boolean optionSpecified) throws ApiException {
        if (condition instanceof ParenCondition)
            return addCriteria(((ParenCondition) condition).getCondition(), where, optionSpecified);
        if (condition instanceof BinaryCondition) {
            BinaryCondition both = (BinaryCondition) condition;
            if (both.getOperator() != LogicalOperator.And)
                throw ErrorFactory.create("500", "Only AND is supported between WHERE conditions!");
            // The non-short-circuit & makes the right side get processed even when the left
            // returns false; the result is true only if both are. Example: a = 1 AND (b = 2 AND c
            // = 3) gives three addFilter calls.
            return addCriteria(both.getLeft(), where, optionSpecified) & addCriteria(both.getRight(), where, optionSpecified);
        }
        // Anything that is neither parenthesised nor binary must be a comparison with a column on
        // its left, or these casts fail.
        ComparePredicate predicate = (ComparePredicate) condition;
        FilterOperand column = new FilterOperand();
        FilterOperand value = new FilterOperand();
        String name = ((ColumnOperand) predicate.getLeft()).getName();
        // A custom operator skips binding: the hook gets the two empty operands and the column
        // name, and builds the filter itself.
        if (predicate.getOperator() == CompareOperator.CUSTOM)
            return addCustomOperatorCondition(predicate, column, value, schema, CompareOperator.CUSTOM, name,
                                              predicate.getCustomOperator());

        PropertyUtil.bindColumn((ValueOperand) predicate.getLeft(), column, schema, name);
        // A function call on the right gives one text value per argument, each formatted with an
        // empty argument; any other right side is stored as a single value.
        if (predicate.getRight() instanceof FunctionCall) {
            for (Condition item : ((FunctionCall) predicate.getRight()).arguments())
                value.values.add(item.getValue().format(""));
        } else
            value.setValue(predicate.getRightValue());
        return addFilter(predicate.getOperator(), column, value, true);
    }

    /** Runs the hooks over the statement. */
    protected void processStatement(SelectStatement statement) throws ApiException {
        // Validation runs first, so no hook is called for a statement that names an unknown
        // column.
        checkDataColumns(statement.getColumns());
        for (ColumnOperand column : statement.getColumns())
            addSelectColumn(column);
        if (statement.getWhere() != null)
            addCriteria(statement.getWhere(), new ArrayList<WhereCondition>(), false);
        for (OrderItem item : statement.getOrderBy())
            addOrderBy(item);
        if (statement.getLimit() != null)
            addLimit(statement.getLimit());
    }
}
