package CalroZa;

/**
 * An entry of a group: the key function, the group holding it and the node its rows come from.
 */
class GroupEntry implements ContainedNode {
    private final FunctionCall key;
    private final JoinNode node;
    private NodeContainer container;

    public GroupEntry(FunctionCall key, NodeContainer group, JoinNode node) {
        this.key = key;
        this.container = group;
        this.node = node;
    }

    public FunctionCall getKey() {
        return key;
    }

    @Override
    public NodeContainer getContainer() {
        return container;
    }

    @Override
    public void setContainer(NodeContainer container) {
        this.container = container;
    }

    @Override
    public NodeContainer getParent() {
        return container;
    }

    /** An entry has no child nodes to replace. */
    @Override
    public void replaceNode(ExpressionNode oldNode, ExpressionNode newNode) {
    }

    @Override
    public boolean isVirtual() {
        return false;
    }

    @Override
    public boolean isDerived() {
        return false;
    }
}
