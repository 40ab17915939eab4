/*
 * Wraps one condition in parentheses; inner() and getCondition() both return that same wrapped
 * condition.
 */
package CalroZa;

/**
 * A condition in parentheses.
 */
class ParenCondition implements Predicate {
    private final Condition inner;

    public ParenCondition(Condition inner) {
        this.inner = inner;
    }

    public Condition inner() {
        return inner;
    }

    public Condition getCondition() {
        return inner;
    }
}
