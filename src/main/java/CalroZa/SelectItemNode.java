package CalroZa;

/**
 * A select-list item that reads from a nested source, under an alias.
 */
class SelectItemNode {
    private final SourceNode source;
    private final String alias;

    public SelectItemNode(SourceNode source, String alias) {
        this.source = source;
        this.alias = alias;
    }

    public SourceNode getSource() {
        return source;
    }

    public String getAlias() {
        return alias;
    }
}
