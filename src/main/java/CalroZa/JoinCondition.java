package CalroZa;

/**
 * The link from a join node to the node it joins: join type, that node, the ON predicate and two
 * side flags.
 */
class JoinCondition {
    private final JoinType type;
    private final JoinNode node;
    private final Predicate predicate;
    private final boolean leftFlag;
    private final boolean rightFlag;

    public JoinCondition(JoinType type, JoinNode node, Predicate predicate, boolean leftFlag, boolean rightFlag) {
        this.type = type;
        this.node = node;
        this.predicate = predicate;
        this.leftFlag = leftFlag;
        this.rightFlag = rightFlag;
    }

    public JoinType type() {
        return type;
    }

    public JoinNode node() {
        return node;
    }

    public JoinNode getNode() {
        return node;
    }

    public Predicate predicate() {
        return predicate;
    }

    public boolean leftFlag() {
        return leftFlag;
    }

    public boolean rightFlag() {
        return rightFlag;
    }
}
