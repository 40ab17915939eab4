/*
 * Immutable node joining two conditions with a logical operator, where each part has two accessors
 * returning the same field; AbstractQuery.addCriteria walks these nodes and rejects any operator
 * but And.
 */
package CalroZa;

/**
 * Two conditions joined by And or Or.
 */
class BinaryCondition implements Predicate {
    private final Condition left;
    private final LogicalOperator operator;
    private final Condition right;

    public BinaryCondition(Condition left, LogicalOperator operator, Condition right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Condition left() {
        return left;
    }

    public Condition getLeft() {
        return left;
    }

    public Condition right() {
        return right;
    }

    public Condition getRight() {
        return right;
    }

    public LogicalOperator operator() {
        return operator;
    }

    public LogicalOperator getOperator() {
        return operator;
    }
}
