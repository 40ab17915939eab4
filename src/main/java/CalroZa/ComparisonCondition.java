/*
 * Holds an operator and two operand conditions. Unlike ComparePredicate, it has no escape, case
 * flag or custom operator word, and getValue keeps the Condition default of null.
 */
package CalroZa;

/**
 * A comparison between two value expressions, as used inside a NotCondition.
 */
class ComparisonCondition implements Condition {
    private final CompareOperator operator;
    private final Condition left;
    private final Condition right;

    public ComparisonCondition(CompareOperator operator, Condition left, Condition right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    public CompareOperator operator() {
        return operator;
    }

    public Condition left() {
        return left;
    }

    public Condition right() {
        return right;
    }
}
