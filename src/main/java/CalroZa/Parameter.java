package CalroZa;

/**
 * A parameter operand, such as the argument of an aggregate; its child is the expression passed.
 */
class Parameter extends ColumnOperand {
    public Parameter(String name, Condition child) {
        super(null, name, false, null, child);
    }
}
