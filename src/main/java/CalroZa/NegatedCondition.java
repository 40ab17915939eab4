package CalroZa;

/**
 * A negated test on an operand, such as NOT EXISTS or NOT IN with a qualifier (ALL, ANY) and an
 * option; type names the test.
 */
class NegatedCondition implements Predicate, OperandNode {
    private final Condition operand;
    private final String type;
    private final String qualifier;
    private final String option;

    public NegatedCondition(Condition operand, String type, String qualifier, String option) {
        this.operand = operand;
        this.type = type;
        this.qualifier = qualifier;
        this.option = option;
    }

    public Condition getOperand() {
        return operand;
    }

    public String getType() {
        return type;
    }

    public String getQualifier() {
        return qualifier;
    }

    public String getOption() {
        return option;
    }

    /** The column the operand refers to, or null when it is no column. */
    public ColumnOperand.Column getColumn() {
        return operand instanceof ColumnOperand ? ((ColumnOperand) operand).column() : null;
    }
}
