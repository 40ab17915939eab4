package CalroZa;

/**
 * A node of a parsed condition or expression tree.
 */
interface Condition {
    /** The literal value this node holds; null where the node has none. */
    default ValueHolder getValue() {
        return null;
    }
}
