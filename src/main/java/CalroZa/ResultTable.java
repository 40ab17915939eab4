package CalroZa;

/**
 * The current row of a result: its fields and their values. A null value array means no row.
 */
class ResultTable implements Expression {
    private final SelectField[] fields;
    private final Object[] values;

    public ResultTable(SelectField[] fields, Object[] values) {
        this.fields = fields;
        this.values = values;
    }

    public boolean hasData() {
        return values != null;
    }

    public SelectField[] getSelectFields() {
        return fields;
    }

    public Object getValue(int index) {
        return values[index];
    }
}
