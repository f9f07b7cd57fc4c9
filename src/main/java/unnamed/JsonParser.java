/*
 * Parses JSON text into an array or an object. Each org.json constructor runs inside a
 * SafeRunner.Task, so malformed or null input gets whatever SafeRunner.run returns when the task
 * throws.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {

    public static JSONArray parseJsonArray(final String json) {
        return SafeRunner.run(new SafeRunner.Task<JSONArray>() {
            @Override
            public JSONArray call() throws Exception {
                return new JSONArray(json);
            }
        });
    }

    public static JSONObject parseJsonObject(final String json) {
        return SafeRunner.run(new SafeRunner.Task<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                return new JSONObject(json);
            }
        });
    }
}
