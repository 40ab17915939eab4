package CalroZa;

/**
 * An expression node that knows the container holding it.
 */
interface ContainedNode extends ExpressionNode {
    NodeContainer getContainer();

    void setContainer(NodeContainer container);
}
