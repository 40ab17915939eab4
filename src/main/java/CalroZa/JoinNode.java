package CalroZa;

/**
 * One node of a join chain: a source with its query settings, and the join (if any) that links it
 * to the next node. Nodes are never changed; ConditionUtils copies them.
 */
class JoinNode {
    private final String catalog;
    private final String schema;
    private final SourceNode source;
    private final String target;
    private final String kind;
    private final String column;
    private final JoinCondition join;
    private final ConditionList<OrderItem> orderBy;
    private final Condition limit;
    private final Condition having;
    private final ConditionList<Condition> groupBy;
    private final boolean distinct;

    /** A node that only names a table. */
    public JoinNode(String table) {
        this(null, null, table);
    }

    public JoinNode(String catalog, String schema, String table) {
        this(catalog, schema, null, table, null, null, null, null, null, null, null, false);
    }

    /** A node reading source under the given alias. */
    public JoinNode(SourceNode source, String alias) {
        this(null, null, source, alias, null, null, null, null, null, null, null, false);
    }

    public JoinNode(SourceNode source, String target, String kind, String column, JoinCondition join,
                    ConditionList<OrderItem> orderBy, Condition limit, Condition having,
                    ConditionList<Condition> groupBy, boolean distinct) {
        this(null, null, source, target, kind, column, join, orderBy, limit, having, groupBy, distinct);
    }

    private JoinNode(String catalog, String schema, SourceNode source, String target, String kind, String column,
                     JoinCondition join, ConditionList<OrderItem> orderBy, Condition limit, Condition having,
                     ConditionList<Condition> groupBy, boolean distinct) {
        this.catalog = catalog;
        this.schema = schema;
        this.source = source;
        this.target = target;
        this.kind = kind;
        this.column = column;
        this.join = join;
        this.orderBy = orderBy;
        this.limit = limit;
        this.having = having;
        this.groupBy = groupBy;
        this.distinct = distinct;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    /** The table name or alias this node stands for. */
    public String getTable() {
        return target;
    }

    /** The node heading the chain: this node. */
    public JoinNode getRootNode() {
        return this;
    }

    public SourceNode source() {
        return source;
    }

    public SourceNode getSource() {
        return source;
    }

    public boolean hasSource() {
        return source != null;
    }

    public String target() {
        return target;
    }

    public String kind() {
        return kind;
    }

    /** The column this node is joined on, or null. */
    public String column() {
        return column;
    }

    /** The join to the next node, or null at the end of the chain. */
    public JoinCondition join() {
        return join;
    }

    public JoinCondition getJoin() {
        return join;
    }

    public boolean hasJoins() {
        return join != null;
    }

    /** A leaf node joins nothing further. */
    public boolean isLeaf() {
        return join == null;
    }

    /** The condition of the join to the next node. */
    public boolean hasCondition() {
        return join != null && join.predicate() != null;
    }

    public Predicate getCondition() {
        return join == null ? null : join.predicate();
    }

    public ConditionList<OrderItem> orderBy() {
        return orderBy;
    }

    public Condition limit() {
        return limit;
    }

    public Condition having() {
        return having;
    }

    public ConditionList<Condition> groupBy() {
        return groupBy;
    }

    public boolean distinct() {
        return distinct;
    }
}
