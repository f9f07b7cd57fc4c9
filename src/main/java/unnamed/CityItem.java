package unnamed;

/** One row of the city manager: name, current temperature, weather icon id (-1 without weather) and auto-location flag. */
public class CityItem {
    public final String name;
    public final String temperature;
    public final int infoId;
    public final boolean autoLocation;

    public CityItem(String name, String temperature, int infoId, boolean autoLocation) {
        this.name = name;
        this.temperature = temperature;
        this.infoId = infoId;
        this.autoLocation = autoLocation;
    }
}
