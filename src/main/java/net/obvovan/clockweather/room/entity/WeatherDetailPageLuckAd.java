/*
 * Room entity for one row of weather_detail_page_luck_ad, exposing its columns through getters;
 * the DAO sorts the rows by priority, highest first.
 */
package net.obvovan.clockweather.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A link shown in the luck grid of the daily detail page. */
@Entity(tableName = "weather_detail_page_luck_ad")
public class WeatherDetailPageLuckAd {
    @PrimaryKey
    public int id;
    public String iconUrl;
    public String title;
    public String description;
    public String landingUrl;
    public int priority;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public int getPriority() {
        return priority;
    }
}
