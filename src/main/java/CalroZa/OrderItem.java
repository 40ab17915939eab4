package CalroZa;

/**
 * One item of an ORDER BY: an expression and its direction.
 */
class OrderItem {
    private final Condition expression;
    private final SortDirection direction;

    public OrderItem(Condition expression, SortDirection direction) {
        this.expression = expression;
        this.direction = direction;
    }

    public Condition getExpression() {
        return expression;
    }

    /** The column name of the expression, or null when it is no column. */
    public String getName() {
        return expression instanceof ColumnOperand ? ((ColumnOperand) expression).getName() : null;
    }

    public SortDirection getDirection() {
        return direction;
    }

    public boolean isAscending() {
        return direction == SortDirection.Asc;
    }
}
