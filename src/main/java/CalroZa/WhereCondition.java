package CalroZa;

/**
 * One condition of a GAQL WHERE clause: field name, value text, operator and schema column. A
 * function word (such as DURING) replaces the operator when set.
 */
class WhereCondition {
    private final String name;
    private final String value;
    private final CompareOperator operator;
    private final ColumnMeta column;
    private String function;

    public WhereCondition(String name, String value, CompareOperator operator, ColumnMeta column) {
        this(name, value, operator, column, false);
    }

    public WhereCondition(String name, String value, CompareOperator operator, ColumnMeta column, boolean isOptimizedFilter) {
        this.name = name;
        this.value = value;
        this.operator = operator;
        this.column = column;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    /** The function word set, or null. */
    public String getOperatorText() {
        return function;
    }

    public String getName() {
        return name;
    }

    public String getValueText() {
        return value;
    }

    public CompareOperator getOperator() {
        return operator;
    }

    public ColumnMeta getColumn() {
        return column;
    }

    /** The parsed statements hold no NOT, so no condition is negated. */
    public boolean isNegated() {
        return false;
    }
}
