package CalroZa;

/**
 * An entry of a group: the key function and the group holding it.
 * It is a key node of the group, so it shares the key nodes' container handling.
 */
class GroupEntry extends GroupKeyNode {
    public GroupEntry(FunctionCall key, NodeContainer group, JoinNode node) {
        super(key);
        setContainer(group);
    }

    @Override
    public FunctionCall getKey() {
        return (FunctionCall) super.getKey();
    }
}
