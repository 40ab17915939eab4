package CalroZa;

/**
 * A column used as a condition on its own, such as WHERE IsActive.
 */
class ConditionRef implements Predicate, OperandNode {
    private final ColumnOperand.Column column;

    public ConditionRef(ColumnOperand.Column column) {
        this.column = column;
    }

    public ColumnOperand.Column getColumn() {
        return column;
    }
}
