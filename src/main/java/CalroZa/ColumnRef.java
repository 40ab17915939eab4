package CalroZa;

/**
 * A column reference: `*` (every column) or a column to be resolved against the schema.
 */
class ColumnRef extends ColumnOperand {
    public ColumnRef(String table, String name) {
        super(table, name);
    }

    public Column getColumn() {
        return column();
    }
}
