package CalroZa;

/**
 * What a data node runs: the columns it asks its source for, and the key nodes it evaluates
 * itself (null when the source does the grouping).
 */
class ExecutionPlan {
    private final DataNode node;
    private final ResultMetadata metadata;
    private final NodeList localKeys;

    public ExecutionPlan(DataNode node, ResultMetadata metadata, NodeList localKeys) {
        this.node = node;
        this.metadata = metadata;
        this.localKeys = localKeys;
    }

    public DataNode getNode() {
        return node;
    }

    public ResultMetadata getMetadata() {
        return metadata;
    }

    public NodeList getLocalKeys() {
        return localKeys;
    }
}
