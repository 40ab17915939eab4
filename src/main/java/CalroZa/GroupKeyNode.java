package CalroZa;

/**
 * A key of a grouping, partition or sort: a leaf node holding the key expression. Evaluated on a
 * row, it takes the value of the column the key names.
 */
class GroupKeyNode implements ContainedNode {
    private final Condition key;
    private NodeContainer container;
    private ColumnValue value;

    public GroupKeyNode(Condition key) {
        this.key = key;
    }

    public Condition getKey() {
        return key;
    }

    /** The column name of the key, or null when the key is no plain column. */
    public String getColumnName() {
        return key instanceof ColumnOperand && ((ColumnOperand) key).isPlain() ? ((ColumnOperand) key).getName() : null;
    }

    @Override
    public NodeContainer getContainer() {
        return container;
    }

    @Override
    public void setContainer(NodeContainer container) {
        this.container = container;
    }

    @Override
    public NodeContainer getParent() {
        return container;
    }

    /** A key node is a leaf: there is nothing under it to replace. */
    @Override
    public void replaceNode(ExpressionNode oldNode, ExpressionNode newNode) {
    }

    @Override
    public boolean isVirtual() {
        return false;
    }

    @Override
    public boolean isDerived() {
        return false;
    }

    /** The key's value in the row: its column's value, null when the row lacks that column. */
    public ColumnValue valueIn(ResultTable row) {
        SelectField[] fields = row.getSelectFields();
        for (int i = 0; i < fields.length; i++) {
            if (Strings.equalsIgnoreCase(fields[i].getName(), getColumnName()))
                return new ColumnValue(row.getValue(i), fields[i].getDataType(), null);
        }
        return new ColumnValue(null, null, null);
    }

    /** Takes the key value of the first row with data in rows. */
    public void evaluate(RowCollection rows) {
        for (Expression e : rows) {
            if (e instanceof ResultTable && ((ResultTable) e).hasData()) {
                value = valueIn((ResultTable) e);
                return;
            }
        }
    }

    /** The value of the last evaluation, or null. */
    public ColumnValue getKeyValue() {
        return value;
    }
}
