package unnamed;

/**
 * Plain holder. startTime is kept as the given string and parsed only by getEndDate, and
 * festivalLong is stored without a range check.
 */
public class FestivalInfo {
    public String festivalName;
    public String startTime;
    public int festivalLong;

    public FestivalInfo() {
    }

    public FestivalInfo(String festivalName, String startTime, int festivalLong) {
        this.festivalName = festivalName;
        this.startTime = startTime;
        this.festivalLong = festivalLong;
    }

    public String getFestivalName() {
        return this.festivalName;
    }

    public int getFestivalLong() {
        return this.festivalLong;
    }

    public String getStartTime() {
        return this.startTime;
    }

    /** The last day off: festivalLong days from startTime, "yyyy-MM-dd"; null without a start. */
    public String getEndDate() {
        return ForecastDates.addDaysSafe(startTime, festivalLong - 1);
    }

    public void setFestivalName(String festivalName) {
        this.festivalName = festivalName;
    }

    public void setFestivalLong(int festivalLong) {
        this.festivalLong = festivalLong;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "festicalName:" + festivalName + ", startTime:" + startTime + ", festivalLong:"
                + festivalLong;
    }
}
