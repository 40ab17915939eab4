package CalroZa;

/**
 * An entry of a group: the key function, the group holding it and the node its rows come from.
 * It is a key node of the group, so it shares the key nodes' container handling.
 */
class GroupEntry extends GroupKeyNode {
    private final JoinNode node;

    public GroupEntry(FunctionCall key, NodeContainer group, JoinNode node) {
        super(key);
        setContainer(group);
        this.node = node;
    }

    @Override
    public FunctionCall getKey() {
        return (FunctionCall) super.getKey();
    }
}
