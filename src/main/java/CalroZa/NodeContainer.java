package CalroZa;

/**
 * A plan node that holds other nodes and can swap them. Ordered, windowed and sorted are taken
 * from the parent unless a container says otherwise.
 */
interface NodeContainer {
    void replaceNode(ExpressionNode oldNode, ExpressionNode newNode);

    /** The container above this one, or null at the top. */
    NodeContainer getParent();

    default boolean isOrdered() {
        return getParent() != null && getParent().isOrdered();
    }

    default boolean isWindowed() {
        return getParent() != null && getParent().isWindowed();
    }

    default boolean isSorted() {
        return getParent() != null && getParent().isSorted();
    }
}
