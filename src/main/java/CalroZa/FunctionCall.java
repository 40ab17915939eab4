/*
 * Holds a parsed function call: name, return type, argument conditions, DISTINCT flag and optional
 * OVER clause, all set at construction. ExpressionList.isAggregate counts any clause condition of
 * this type as aggregate.
 */
package CalroZa;

/**
 * A function applied to arguments, such as COUNT(DISTINCT a) or SUM(b) OVER (...).
 */
class FunctionCall implements Condition {
    private final String name;
    private final ValueType returnType;
    private final ConditionList<Condition> arguments;
    private final boolean distinct;
    private final WindowOrderClause window;

    /**
     * A plain call: return type UNKNOWN, not DISTINCT, and no window.
     */
    public FunctionCall(String name, ConditionList<Condition> arguments) {
        this(name, ValueType.UNKNOWN, arguments, false, null);
    }

    public FunctionCall(String name, ValueType returnType, ConditionList<Condition> arguments, boolean distinct,
                        WindowOrderClause window) {
        this.name = name;
        this.returnType = returnType;
        this.arguments = arguments;
        this.distinct = distinct;
        this.window = window;
    }

    public String name() {
        return name;
    }

    public ValueType returnType() {
        return returnType;
    }

    /**
     * Returns the stored list itself, so changes to it show through this call.
     */
    public ConditionList<Condition> arguments() {
        return arguments;
    }

    public boolean distinct() {
        return distinct;
    }

    /** The OVER clause, or null. */
    public WindowOrderClause window() {
        return window;
    }
}
