package CalroZa;

/**
 * Decides whether a group's keys can be handed to the source query. They can when every key is a
 * plain column; each key column the query does not select yet is added to its columns.
 */
class PushDownAnalyzer {
    private final NodeList nodeList;
    private boolean pushedDown;

    public PushDownAnalyzer(NodeList nodeList) {
        this.nodeList = nodeList;
    }

    /** Changes the query's metadata as it goes, so callers pass a copy. */
    public void analyze(NativeQuery query) throws Exception {
        ConditionList<ColumnOperand> columns = query.getMetadata().getColumns();
        pushedDown = true;
        for (GroupKeyNode key : nodeList.getNodes()) {
            String name = key.getColumnName();
            if (name == null) {
                pushedDown = false;
                return;
            }
            boolean selected = false;
            for (ColumnOperand column : columns)
                selected |= Strings.equalsIgnoreCase(name, column.getName());
            if (!selected)
                columns.add(new ValueOperand(null, name));
        }
    }

    public boolean isPushedDown() {
        return pushedDown;
    }
}
