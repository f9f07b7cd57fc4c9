/*
 * Room DAO whose single query returns every row of weather_detail_page_luck_ad, highest priority
 * first; an empty table gives an empty list.
 */
package net.obvovan.clockweather.room.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

import net.obvovan.clockweather.room.entity.WeatherDetailPageLuckAd;

@Dao
public interface WeatherDetailPageLuckAdDao {
    @Query("SELECT * FROM weather_detail_page_luck_ad ORDER BY priority DESC")
    List<WeatherDetailPageLuckAd> getAll();
}
