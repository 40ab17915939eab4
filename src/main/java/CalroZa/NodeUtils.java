package CalroZa;

/**
 * Static checks on join nodes.
 */
final class NodeUtils {
    private NodeUtils() {
    }

    /** An empty node reads no source of its own; it only names a column. */
    public static boolean isEmptyNode(JoinNode node) {
        return node.source() == null;
    }
}
