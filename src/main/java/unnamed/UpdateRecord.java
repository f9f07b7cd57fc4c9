/*
 * Holds one update entry: an id, a timestamp that can change later, and two string arrays kept by
 * reference as given. toString shows only the id and the timestamp; for example, id 3 with
 * timestamp 1000 gives "3:1000".
 */
package unnamed;

public class UpdateRecord {
    public static final int WEEK_DAYS = 7;
    public static final int YEAR_DAYS = 365;
    public static final int ZERO_OFFSET = 0;
    public static final int FIRST_INDEX = 1;
    public static final int MIN_OFFSET = -10;

    public int id;
    public long timestamp;
    public String[] names;
    public String[] values;

    public UpdateRecord(int id, long timestamp, String[] names, String[] values) {
        this.id = id;
        this.timestamp = timestamp;
        this.names = names;
        this.values = values;
    }

    public String[] getValues() {
        return values;
    }

    public String[] getNames() {
        return names;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getId() {
        return id;
    }

    /**
     * This is the only setter. The other fields are set by the constructor or directly, since they
     * are public.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return id + ":" + timestamp;
    }
}
