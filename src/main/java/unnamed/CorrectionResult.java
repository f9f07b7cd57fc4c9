package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The weather corrections (weather type codes) reported for one city. */
public class CorrectionResult {
    public String code;
    public final List<String> values = new ArrayList<>();

    public static CorrectionResult create(String code, String value) {
        CorrectionResult cr = new CorrectionResult();
        cr.code = code;
        cr.values.add(value);
        return cr;
    }

    public static void append(CorrectionResult cr, String value) {
        cr.values.add(value);
    }

    /** Removes the value; null once nothing is left. */
    public static CorrectionResult remove(CorrectionResult cr, String value) {
        cr.values.remove(value);
        return cr.values.isEmpty() ? null : cr;
    }

    /** {"code": city code, "values": [weather type codes]} */
    public static CorrectionResult fromJson(JSONObject json) throws JSONException {
        CorrectionResult cr = new CorrectionResult();
        cr.code = json.getString("code");
        JSONArray a = json.getJSONArray("values");
        for (int i = 0; i < a.length(); i++) {
            cr.values.add(a.getString(i));
        }
        return cr;
    }
}
