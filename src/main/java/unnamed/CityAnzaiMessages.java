package unnamed;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

/**
 * The disaster messages of one city, in the order they were added.
 */
public class CityAnzaiMessages {
    public String cityCode;
    public List<AnzaiMessage> messages = new ArrayList<AnzaiMessage>();

    public CityAnzaiMessages(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void add(AnzaiMessage message) {
        messages.add(message);
    }

    /** One anzai table row for each message, in order. */
    public List<ContentValues> toContentValues() {
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (AnzaiMessage message : messages) {
            values.add(message.toContentValues());
        }
        return values;
    }
}
