package CalroZa;

import java.util.List;

/**
 * Base of the clause nodes of a plan (ORDER BY, GROUP, OVER). It keeps the conditions and order
 * items the node was built from; each one added also becomes a key node of the clause, through
 * replace(null, node).
 */
abstract class BaseNode implements ExpressionNode {
    private final String name;
    private final NodeContainer parent;
    private final ConditionList<Condition> conditions = new ConditionList<>();
    private final ConditionList<OrderItem> orderItems = new ConditionList<>();

    protected BaseNode(String name, NodeContainer parent) {
        this.name = name;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    @Override
    public NodeContainer getParent() {
        return parent;
    }

    @Override
    public boolean isVirtual() {
        return false;
    }

    @Override
    public boolean isDerived() {
        return false;
    }

    /** The conditions this node was built from. */
    protected ConditionList<Condition> getSource() {
        return conditions;
    }

    protected void addCondition(Condition condition) {
        conditions.add(condition);
        replace(null, new GroupKeyNode(condition));
    }

    protected void addOrderItem(OrderItem item) {
        orderItems.add(item);
        replace(null, new GroupKeyNode(item.getExpression()));
    }

    protected void discardOrderItem(OrderItem item) {
        orderItems.remove(item);
    }

    /** Same as replace. */
    @Override
    public void replaceNode(ExpressionNode oldNode, ExpressionNode newNode) {
        replace(oldNode, newNode);
    }

    /** Puts with in the place of node; a null node adds with at the end. */
    public abstract void replace(ExpressionNode node, ExpressionNode with);

    public abstract List<ExpressionNode> getChildren();

    public abstract ExpressionNode[] getChildArray();

    protected abstract ColumnMeta getSlice(int minRow, int maxRow);

    protected abstract Expression evaluate(RowCollection rows) throws Exception;

    public abstract Expression evaluateRow(RowCollection rows) throws Exception;

    public abstract void applySort(QueryContext context) throws Exception;

    public abstract boolean isAggregate();

    public abstract boolean hasOrderItems();

    public abstract void applyTo(ExpressionVisitor visitor);

    public abstract String getAlias();

    public abstract int getMinRow();

    public abstract int getMaxRow();
}
