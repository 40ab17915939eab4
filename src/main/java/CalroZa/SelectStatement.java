package CalroZa;

/**
 * A parsed SELECT: table, select list, DISTINCT, WHERE, ORDER BY, LIMIT and PARAMETERS text.
 */
class SelectStatement implements SourceNode {
    private String tableName;
    private ConditionList<ColumnOperand> columns = new ConditionList<>();
    private boolean distinct;
    private Condition where;
    private ConditionList<OrderItem> orderBy = new ConditionList<>();
    private Condition limit;
    private String parameters;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /** The FROM table as a join node, or null without a table. */
    public JoinNode getSource() {
        return tableName == null ? null : new JoinNode(tableName);
    }

    public ConditionList<ColumnOperand> getColumns() {
        return columns;
    }

    /** True when the select list holds a `*` (a ColumnRef). */
    public boolean hasWildcard() {
        for (ColumnOperand column : columns) {
            if (column instanceof ColumnRef)
                return true;
        }
        return false;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    /** The WHERE condition, or null. */
    public Condition getWhere() {
        return where;
    }

    public void setWhere(Condition where) {
        this.where = where;
    }

    public ConditionList<OrderItem> getOrderBy() {
        return orderBy;
    }

    /** The LIMIT value, or null. */
    public Condition getLimit() {
        return limit;
    }

    public void setLimit(Condition limit) {
        this.limit = limit;
    }

    /** The text after PARAMETERS, or null. */
    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }
}
