package CalroZa;

/**
 * The columns a query returns.
 */
class ResultMetadata {
    private final ConditionList<ColumnOperand> columns;

    public ResultMetadata(ConditionList<ColumnOperand> columns) {
        this.columns = columns;
    }

    public ConditionList<ColumnOperand> getColumns() {
        return columns;
    }

    /** A copy with its own column list, so changes to it leave this one as it is. */
    @Override
    public ResultMetadata clone() {
        return new ResultMetadata(new ConditionList<>(columns));
    }
}
