package CalroZa;

/**
 * A comparison with a NOT in front when negation is true.
 */
class NotCondition implements Condition {
    private final boolean negation;
    private final ComparisonCondition condition;

    public NotCondition(boolean negation, ComparisonCondition condition) {
        this.negation = negation;
        this.condition = condition;
    }

    public boolean negation() {
        return negation;
    }

    public Condition condition() {
        return condition;
    }
}
