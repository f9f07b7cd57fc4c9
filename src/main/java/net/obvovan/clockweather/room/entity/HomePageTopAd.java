package net.obvovan.clockweather.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** The home page's top banner link; its columns are those of AppDatabase.MIGRATION_1_2. */
@Entity(tableName = "home_page_top_ad")
public class HomePageTopAd {
    @PrimaryKey
    public int id;
    public String iconUrl;
    public String title;
    public String landingUrl;
    public int priority;
}
