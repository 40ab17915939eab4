/*
 * A grouping node in a query plan whose group keys live in a NodeList. The constructor takes over
 * each key node: the key's current container swaps the key for this group, then the key is
 * re-pointed to this group. With no keys, super is told the group is empty and a single dummy
 * entry serves as the group's entry. Evaluation runs the keys before the base visitor, and plan
 * building tries to push the keys down before falling back to evaluating them here.
 */
package CalroZa;

import java.util.ArrayList;
import java.util.List;

public class GroupNode extends AbstractDataNode {

    private List<ExpressionNode> fallbackRows;
    private NodeList nodeList;

    public GroupNode(List<GroupKeyNode> nodes, QueryNode parentNode, 
            String name, NodeContainer container,
            boolean upstartSubquery, PlanFactory pf,
            QueryContext context)
    {
        // The flag is true for a null or empty list, but the loop below reads nodes, so the list
        // must not be null.
        super(parentNode, name, container,
              upstartSubquery, (nodes == null || nodes.size() == 0),
              pf, context);
        
        nodeList = new NodeList(nodes);
        
        // The old container is told first, while the node still points at it; setting the
        // container first would make getContainer return this group instead.
        for (ContainedNode node: nodes) {
            NodeContainer nodeContainer = node.getContainer();
            if (nodeContainer != null) {
                nodeContainer.replaceNode(node, this);
            }
            
            node.setContainer(this);
        }
        
        // Without any group key expressions, a single dummy entry stands in as the key.
        if (nodes.size() == 0) {
            fallbackRows = new ArrayList<>();
            FunctionCall key = new FunctionCall("dummy", new ConditionList<Condition>());
            GroupEntry row = new GroupEntry(key, this, new JoinNode("dummy"));
            
            fallbackRows.add(row);
        } 
    }

    /**
     * Returns a new list over the same key nodes, so copy gives the new group the very keys this
     * one holds; its constructor then calls this group's replaceNode for each key still contained
     * here and re-points the keys to the copy.
     */
    protected List<GroupKeyNode> getChildren() {
        List<GroupKeyNode> result = new ArrayList<>();
        
        for (GroupKeyNode expr: nodeList.getNodes())
            result.add(expr);
        
        return result;
    }

    @Override
    public void replaceNode(ExpressionNode oldNode, ExpressionNode newNode) {
        // The replacement is passed to every key; a fallback entry is swapped by identity, first
        // match only.
        if (!(newNode instanceof ContainedNode))
            return;
        
        List<GroupKeyNode> nodes = nodeList.getNodes();
        
        for (int i = 0; i < nodes.size(); i++) {
            GroupKeyNode expr = nodes.get(i);
            expr.replaceNode(oldNode, newNode);
        }
        
        if (fallbackRows != null) {
            for (int i = 0; i < fallbackRows.size(); i++) {
                        if (oldNode == fallbackRows.get(i)) {
                            fallbackRows.set(i, newNode);
                            break;
                        }
            }
        }
    }

    @Override
    public List<ExpressionNode> getEntries() {
        // With group key expressions, those are the entries; otherwise the dummy entry is used.
        if (nodeList.getNodes().size() > 0) {
            List<ExpressionNode> result = new ArrayList<>();
            
            for (NodeContainer nc: nodeList.getNodes())
                result.add((ContainedNode) nc);
            
            return result;
        } else
            return fallbackRows;
    }

    @Override
    protected DataNode copy(QueryNode copyParentNode, String copyName, NodeContainer copyContainer, boolean copyUpstartSubquery, PlanFactory pf, QueryContext context) {
        return new GroupNode(getChildren(), copyParentNode, copyName, copyContainer, copyUpstartSubquery, pf, context);
    }

    @Override
    public boolean isGroup() {
        return true;
    }

    @Override
    public void accept(QueryContext context) throws Exception {
        super.accept(context);
        
        nodeList.accept(context);
    }

    @Override
    public Expression applyVisitor(RowCollection rc) throws Exception {
        // Evaluate the group key expressions first.
        nodeList.evaluate(rc);
        
        return super.applyVisitor(rc);
    }

    @Override
    protected ExecutionPlan buildPlan(ResultMetadata resultMetadata, NodeList nodeList) throws Exception {
        // The group's own key list is used here, not the given one.
        if (this.nodeList != null && this.nodeList.getNodes() != null && this.nodeList.getNodes().size() != 0) {
            PushDownAnalyzer analyzer = new PushDownAnalyzer(this.nodeList);
            
            // The analyzer works on a NativeQuery over a clone, leaving the given metadata as it
            // was for the fallback branch.
            ResultMetadata clonedMetadata = resultMetadata.clone();
            NativeQuery query = new NativeQuery(clonedMetadata);
            
            analyzer.analyze(query);
            
            // The keys can be pushed down: plan on the cloned metadata without them.
            if (analyzer.isPushedDown())
                return super.buildPlan(clonedMetadata, null);
            
            // Otherwise the keys are evaluated by this node.
            return super.buildPlan(resultMetadata, this.nodeList);
        } else
            return super.buildPlan(resultMetadata, null);
    }

    @Override
    protected boolean acceptsRow(ResultTable row) throws Exception {
        // Every non-null row is accepted.
        if (row != null)
            return true;
        else
            return false;
    }

    @Override
    protected Expression evaluateRow(ResultTable row) throws Exception {
        // A row with data yields a non-empty key value, otherwise an empty group.
        return row.hasData() ? GroupKeyValues.NON_EMPTY : GroupKeyValues.EMPTY;
    }
}
