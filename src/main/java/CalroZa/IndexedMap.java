package CalroZa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The keys of a map, reachable by index; sort() orders them by their values.
 */
class IndexedMap {
    private final HashMap map;
    private final List<Object> keys;

    public IndexedMap(HashMap map) {
        this.map = map;
        this.keys = new ArrayList<Object>(map.keySet());
    }

    @SuppressWarnings("unchecked")
    public void sort() {
        keys.sort((a, b) -> ((Comparable) map.get(a)).compareTo(map.get(b)));
    }

    public int size() {
        return keys.size();
    }

    public Object keyAt(int idx) {
        return keys.get(idx);
    }
}
