package unnamed;

import net.obvovan.clockweather.news.NewsType;

public class NewsCategoryItem {

	public int id;
	
	public NewsContent content;
	
	public NewsType newsType;
	
	/**
	 * The parameter order is id, type, content, which differs from the field order.
	 */
	public NewsCategoryItem(int id, NewsType type, NewsContent content) {
		this.id = id;
		this.content = content;
		this.newsType = type;
	}

	public NewsContent getContent() {
		return content;
	}

	public int getId() {
		return id;
	}

	public NewsType getNewsType() {
		return newsType;
	}
}
