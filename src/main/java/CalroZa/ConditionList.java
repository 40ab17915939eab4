package CalroZa;

import java.util.ArrayList;

/**
 * An ordered list of query-tree nodes.
 */
class ConditionList<E> extends ArrayList<E> {
    public ConditionList() {
    }

    public ConditionList(java.util.Collection<? extends E> items) {
        super(items);
    }
}
