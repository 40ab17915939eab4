package CalroZa;

import java.util.List;

/**
 * A plan node that produces rows, such as a group.
 */
interface DataNode extends ExpressionNode {
    List<ExpressionNode> getEntries();

    boolean isGroup();
}
