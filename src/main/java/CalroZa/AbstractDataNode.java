package CalroZa;

import java.util.List;

/**
 * Base of the plan nodes that produce rows. A node is virtual when it stands in for missing group
 * keys, and derived when it reads from a subquery.
 */
abstract class AbstractDataNode implements DataNode {
    private final String name;
    private final NodeContainer container;
    private final boolean derived;
    private final boolean virtual;

    protected AbstractDataNode(QueryNode parentNode, String name, NodeContainer container, boolean upstartSubquery,
                               boolean virtual, PlanFactory factory, QueryContext context) {
        this.name = name;
        this.container = container;
        this.derived = upstartSubquery;
        this.virtual = virtual;
    }

    public String getName() {
        return name;
    }

    @Override
    public NodeContainer getParent() {
        return container;
    }

    @Override
    public boolean isVirtual() {
        return virtual;
    }

    @Override
    public boolean isDerived() {
        return derived;
    }

    @Override
    public boolean isGroup() {
        return false;
    }

    @Override
    public abstract List<ExpressionNode> getEntries();

    /** A copy of this node under another parent, name and container. */
    protected abstract DataNode copy(QueryNode parentNode, String name, NodeContainer container, boolean upstartSubquery,
                                     PlanFactory factory, QueryContext context);

    /** Visits this node. */
    public void accept(QueryContext context) throws Exception {
        context.visit(this);
    }

    /** Evaluates the rows: the value of the last accepted ResultTable among them, or null. */
    public Expression applyVisitor(RowCollection rows) throws Exception {
        Expression result = null;
        for (Expression e : rows) {
            if (e instanceof ResultTable && acceptsRow((ResultTable) e))
                result = evaluateRow((ResultTable) e);
        }
        return result;
    }

    /** The plan reading the given columns, with the key nodes this node evaluates (or null). */
    protected ExecutionPlan buildPlan(ResultMetadata metadata, NodeList nodeList) throws Exception {
        return new ExecutionPlan(this, metadata, nodeList);
    }

    protected abstract boolean acceptsRow(ResultTable row) throws Exception;

    protected abstract Expression evaluateRow(ResultTable row) throws Exception;
}
