package net.obvovan.clockweather.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A link of the home page's luck grid. */
@Entity(tableName = "home_page_luck_ad")
public class HomePageLuckAd {
    @PrimaryKey
    public int id;
    public String iconUrl;
    public String title;
    public String description;
    public String landingUrl;
    public int priority;
}
