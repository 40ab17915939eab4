package CalroZa;

/**
 * A literal value of a query with its type, for example the 5 of LIMIT 5.
 */
class ValueHolder {
    private final Object value;
    private final ValueType type;

    public ValueHolder(Object value, ValueType type) {
        this.value = value;
        this.type = type;
    }

    public ValueType getType() {
        return type;
    }

    /**
     * The value as text: plain for an empty pattern, else through String.format. Null stays null.
     */
    public String format(String pattern) {
        if (value == null)
            return null;

        return Strings.isEmpty(pattern) ? String.valueOf(value) : String.format(pattern, value);
    }
}
