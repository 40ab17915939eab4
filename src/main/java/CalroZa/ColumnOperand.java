package CalroZa;

/**
 * An item of a select list or an operand of a condition: a column, optionally qualified by its
 * table, or a formula column. Subclasses: ValueOperand, ColumnRef, Parameter.
 */
class ColumnOperand implements OperandNode {
    /** The column an operand refers to. */
    record Column(String table, String name) {
    }

    private final String table;
    private final String name;
    private final boolean formulaColumn;
    private final Formula formula;
    private final Condition child;

    /** A plain column; table is the qualifier as written, or null. */
    public ColumnOperand(String table, String name) {
        this(table, name, false, null, null);
    }

    /** A formula column named name; formula may be null when it is not known yet. */
    public ColumnOperand(String name, Formula formula, Condition child) {
        this(null, name, true, formula, child);
    }

    protected ColumnOperand(String table, String name, boolean formulaColumn, Formula formula, Condition child) {
        this.table = table;
        this.name = name;
        this.formulaColumn = formulaColumn;
        this.formula = formula;
        this.child = child;
    }

    public String getName() {
        return name;
    }

    public String getColumnName() {
        return name;
    }

    /** The table qualifier, or null. */
    public String getTable() {
        return table;
    }

    public String getTableAlias() {
        return table;
    }

    /** The column referred to, or null for a formula or a literal. */
    public Column column() {
        return formulaColumn || name == null ? null : new Column(table, name);
    }

    public boolean isPlain() {
        return !formulaColumn && name != null;
    }

    public boolean isFormula() {
        return formulaColumn;
    }

    public Formula getFormula() {
        return formula;
    }

    /** The node under this one, such as the argument of an aggregate; null when none. */
    public Condition getChild() {
        return child;
    }
}
