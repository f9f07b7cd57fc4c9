/*
 * Pairs a NewsInfo with its NewsTarget in public mutable fields.
 */
package unnamed;

import net.obvovan.clockweather.news.NewsInfo;
import net.obvovan.clockweather.news.NewsTarget;

public class NewsRecord {
    public NewsInfo info;
    public NewsTarget target;
}
