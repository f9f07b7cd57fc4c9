/*
 * Pairs a NewsInfo with an int id and a NewsType; the constructor takes the type second and the
 * content last.
 */
package unnamed;

import net.obvovan.clockweather.news.NewsInfo;
import net.obvovan.clockweather.news.NewsType;

public class NewsCategoryItem {

	public int id;
	
	public NewsInfo content;
	
	public NewsType newsType;
	
	public NewsCategoryItem(int id, NewsType type, NewsInfo content) {
		this.id = id;
		this.content = content;
		this.newsType = type;
	}

	public NewsInfo getContent() {
		return content;
	}

	public int getId() {
		return id;
	}

	public NewsType getNewsType() {
		return newsType;
	}
}
