package CalroZa;

import java.util.ArrayList;
import java.util.List;

/**
 * The key nodes of a clause in order. It evaluates them on rows and, once sorting is applied,
 * orders rows by them.
 */
class ExpressionList extends ArrayList<Expression> {
    private final boolean ordered;
    private final ConditionList<Condition> source;
    private final NodeContainer parent;
    private int[] directions;
    private int[] relativeTo;
    private boolean sorted;

    private ExpressionList(boolean ordered, ConditionList<Condition> source, NodeContainer parent) {
        this.ordered = ordered;
        this.source = source;
        this.parent = parent;
    }

    /**
     * A list for a clause: ordered for a partition list, source the clause's conditions, parent the
     * clause; nodes (or null) are its first entries, directions (or null) its sort directions.
     */
    public static ExpressionList create(boolean ordered, ConditionList<Condition> source, NodeContainer parent,
                                        ExpressionNode[] nodes, int[] directions) {
        ExpressionList list = new ExpressionList(ordered, source, parent);
        if (nodes != null) {
            for (ExpressionNode node : nodes)
                list.replace(null, node);
        }
        list.directions = directions;
        return list;
    }

    public List<ExpressionNode> getChildren() {
        List<ExpressionNode> children = new ArrayList<>();
        for (Expression e : this) {
            if (e instanceof ExpressionNode)
                children.add((ExpressionNode) e);
        }
        return children;
    }

    public ExpressionNode[] getChildArray() {
        return getChildren().toArray(new ExpressionNode[0]);
    }

    /** The schema column of the key at index from, or null when there is none in [from, to). */
    public ColumnMeta getColumn(int from, int to) {
        if (from < 0 || from >= Math.min(to, size()) || !(get(from) instanceof GroupKeyNode))
            return null;
        return new ColumnMeta(((GroupKeyNode) get(from)).getColumnName(), java.sql.Types.OTHER, null);
    }

    /** Puts with in the place of node and into this list's parent; a null or absent node adds with. */
    public void replace(ExpressionNode node, ExpressionNode with) {
        int i = node == null ? -1 : indexOf(node);
        if (i < 0)
            add(with);
        else
            set(i, with);
        if (with instanceof ContainedNode)
            ((ContainedNode) with).setContainer(parent);
    }

    /** True when a condition of the clause is a function call. */
    public boolean isAggregate() {
        for (Condition c : source) {
            if (c instanceof FunctionCall)
                return true;
        }
        return false;
    }

    public boolean isWindowed() {
        return ordered;
    }

    public boolean isSorted() {
        return sorted;
    }

    public void applyTo(ExpressionVisitor visitor) {
        for (Expression e : this)
            visitor.visit(e);
    }

    /** The key values of the first row in rows, or null when there is none. */
    public Expression evaluateRow(RowCollection rows) throws Exception {
        for (Expression e : rows) {
            if (e instanceof ResultTable)
                return keyOf((ResultTable) e);
        }
        return null;
    }

    /** The rows in rows, ordered by their keys once sorting is applied. */
    public Expression evaluate(RowCollection rows) throws Exception {
        List<ResultTable> tables = new ArrayList<>();
        for (Expression e : rows) {
            if (e instanceof ResultTable)
                tables.add((ResultTable) e);
        }
        if (sorted)
            tables.sort((a, b) -> compare(keyOf(a), keyOf(b)));
        ResultRow result = new ResultRow(null);
        result.addAll(tables);
        return result;
    }

    /**
     * Directions per key (1 ascending, -1 descending); relativeTo per key puts nulls first when
     * positive, last otherwise. Keys past the arrays sort ascending with nulls first.
     */
    public void setSortOrder(int[] directions, int[] relativeTo) throws Exception {
        this.directions = directions;
        this.relativeTo = relativeTo;
    }

    /** Turns sorting by the keys on for later evaluations. */
    public void applySort(QueryContext context) throws Exception {
        sorted = true;
    }

    private ResultRow keyOf(ResultTable row) {
        ResultRow key = new ResultRow(null);
        for (Expression e : this)
            key.add(e instanceof GroupKeyNode ? ((GroupKeyNode) e).valueIn(row) : null);
        return key;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private int compare(ResultRow a, ResultRow b) {
        for (int i = 0; i < a.size(); i++) {
            Object x = a.get(i) == null ? null : ((ColumnValue) a.get(i)).getValue();
            Object y = b.get(i) == null ? null : ((ColumnValue) b.get(i)).getValue();
            int dir = directions != null && i < directions.length ? directions[i] : 1;
            int nulls = relativeTo != null && i < relativeTo.length ? relativeTo[i] : 1;
            int c;
            if (x == null || y == null)
                c = x == y ? 0 : (x == null ? -nulls : nulls);
            else
                c = dir * ((Comparable) x).compareTo(y);
            if (c != 0)
                return c;
        }
        return 0;
    }
}
