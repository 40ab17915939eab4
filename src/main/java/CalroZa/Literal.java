package CalroZa;

/**
 * A literal value inside an expression.
 */
class Literal extends LiteralCondition {
    public Literal(ValueHolder value) {
        super(value);
    }
}
