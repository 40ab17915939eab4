package CalroZa;

/**
 * A computed operand: its definition text and, once evaluated, its value.
 */
class Formula implements Condition {
    private final String definition;
    private final ValueHolder value;

    public Formula(String definition, ValueHolder value) {
        this.definition = definition;
        this.value = value;
    }

    /** The formula text, or null when not defined. */
    public String getDefinition() {
        return definition;
    }

    @Override
    public ValueHolder getValue() {
        return value;
    }
}
