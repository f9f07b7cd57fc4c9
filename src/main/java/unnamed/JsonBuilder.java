package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills a JSON object one key at a time. Maps and collections become JSON objects and arrays. reset starts
 * a new object, so an object already built stays as it was.
 */
public class JsonBuilder {
    public JSONObject object = new JSONObject();

    public JsonBuilder put(String name, Object value) throws JSONException {
        object.put(name, JSONObject.wrap(value));
        return this;
    }

    public JSONObject build() {
        return object;
    }

    public void reset() {
        object = new JSONObject();
    }
}
