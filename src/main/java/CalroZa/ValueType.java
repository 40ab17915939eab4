package CalroZa;

/**
 * The kind of a literal value.
 */
enum ValueType {
    NUMBER, STRING, UNKNOWN
}
