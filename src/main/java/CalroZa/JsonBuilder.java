package CalroZa;

import org.json.JSONObject;

/**
 * Builds a JSON document from values set at paths such as "/json/query" ("/json" is the root).
 */
class JsonBuilder {
    private final JSONObject root = new JSONObject();

    /** Sets the value at the path, making the objects on the way; type is the value's JSON type. */
    public void set(String path, String value, JsonValueType type) {
        String[] names = path.substring("/json/".length()).split("/");
        JSONObject at = root;
        for (int i = 0; i < names.length - 1; i++) {
            if (at.optJSONObject(names[i]) == null)
                at.put(names[i], new JSONObject());
            at = at.getJSONObject(names[i]);
        }
        at.put(names[names.length - 1], value);
    }

    @Override
    public String toString() {
        return root.toString();
    }
}
