/*
 * Holds a group's key nodes in list order; accept records each one as visited in the QueryContext.
 */
package CalroZa;

import java.util.List;

/**
 * The key nodes of a group, visited and evaluated in order.
 */
class NodeList {
    private final List<GroupKeyNode> nodes;

    public NodeList(List<GroupKeyNode> nodes) {
        this.nodes = nodes;
    }

    public List<GroupKeyNode> getNodes() {
        return nodes;
    }

    public void accept(QueryContext context) throws Exception {
        for (GroupKeyNode node : nodes)
            context.visit(node);
    }

    /**
     * Each key evaluates the same rows in turn; the first exception stops the keys after it.
     */
    public void evaluate(RowCollection rows) throws Exception {
        for (GroupKeyNode node : nodes)
            node.evaluate(rows);
    }
}
