/*
 * Abstracts a calendar data source: an availability check plus string lookup by parameter, both
 * throwing CalendarException.
 */
package unnamed;

import com.brother.android.calendar.logic.CalendarException;

public interface CalendarSource {
    boolean isAvailable() throws CalendarException;

    String getValue(String paramString) throws CalendarException;
}
