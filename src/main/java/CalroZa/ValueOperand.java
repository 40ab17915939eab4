package CalroZa;

/**
 * An operand that is either a named column or a literal value (then its name is null).
 */
class ValueOperand extends ColumnOperand {
    private final ValueHolder value;

    public ValueOperand(String table, String name) {
        super(table, name);
        this.value = null;
    }

    public ValueOperand(ValueHolder value) {
        super(null, null);
        this.value = value;
    }

    @Override
    public ValueHolder getValue() {
        return value;
    }
}
