package CalroZa;

/**
 * A bare literal used as a clause value, such as the count of LIMIT.
 */
class LiteralCondition implements Condition {
    private final ValueHolder value;

    public LiteralCondition(ValueHolder value) {
        this.value = value;
    }

    @Override
    public ValueHolder getValue() {
        return value;
    }
}
