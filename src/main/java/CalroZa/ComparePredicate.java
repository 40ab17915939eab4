package CalroZa;

/**
 * A comparison of two operands, such as a = 1, b LIKE 'x%' or Date DURING 'LAST_7_DAYS'. An
 * operator word with no constant of its own has operator CUSTOM and keeps the word.
 */
class ComparePredicate implements Predicate, OperandNode {
    private final Condition left;
    private final CompareOperator operator;
    private final String escape;
    private final Condition right;
    private final boolean ignoreCase;
    private final String customOperatorName;

    public ComparePredicate(Condition left, CompareOperator operator, String escape, Condition right, boolean ignoreCase) {
        this(left, operator, escape, right, ignoreCase, null);
    }

    public ComparePredicate(Condition left, CompareOperator operator, Condition right) {
        this(left, operator, null, right, false, null);
    }

    /** A custom operator word such as DURING: operator CUSTOM. */
    public ComparePredicate(Condition left, String customOperatorName, Condition right) {
        this(left, CompareOperator.CUSTOM, null, right, false, customOperatorName);
    }

    private ComparePredicate(Condition left, CompareOperator operator, String escape, Condition right, boolean ignoreCase,
                             String customOperatorName) {
        this.left = left;
        this.operator = operator;
        this.escape = escape;
        this.right = right;
        this.ignoreCase = ignoreCase;
        this.customOperatorName = customOperatorName;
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

    public CompareOperator operator() {
        return operator;
    }

    public CompareOperator getOperator() {
        return operator;
    }

    /** The operator word of a CUSTOM comparison, e.g. "DURING"; null otherwise. */
    public String getCustomOperator() {
        return customOperatorName;
    }

    /** The escape character of a LIKE, or null. */
    public String escape() {
        return escape;
    }

    public boolean ignoreCase() {
        return ignoreCase;
    }

    /** The value of the right operand, or null when it holds none. */
    public ValueHolder getRightValue() {
        return right == null ? null : right.getValue();
    }
}
