/*
 * An empty Room DAO: it declares no methods and so offers no queries.
 */
package net.obvovan.clockweather.room.dao;

import androidx.room.Dao;

@Dao
public interface HomePageLuckAdDao {
}
