package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A JSON object read key by key: a missing child object is null, a missing array or string throws. */
public class JsonNode {
    public final JSONObject object;

    public JsonNode(JSONObject object) {
        this.object = object;
    }

    public JsonNode getObject(String name) {
        JSONObject child = object.optJSONObject(name);
        return child == null ? null : new JsonNode(child);
    }

    public JSONArray getArray(String name) throws JSONException {
        return object.getJSONArray(name);
    }

    public String getString(String name) throws JSONException {
        return object.getString(name);
    }
}
