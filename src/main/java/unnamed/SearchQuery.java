/*
 * Holds a search text, a key, a page size and a page number for one search request. equals,
 * hashCode and clone all use these four fields, while isSameQuery leaves out the page, so a caller
 * can tell a new page of the same search from a new search.
 */
package unnamed;


import android.text.TextUtils;
/**
 * 查询参数。
 */
public class SearchQuery implements Cloneable {

    /** 查询内容。 */
    public String query;

    /** 查询参数。 */
    public String queryKey;

    /** 结果分页数。 */
    public int pageSize = 10;

    /** 分页号。 */
    public int page = 0;

    /**
     * Fields are assigned directly, so pageSize and page keep their defaults of 10 and 0.
     */
    public SearchQuery(String query, String directory) {
        this.query = query;
        this.queryKey = directory;
        // An empty or null query does not stop construction: the exception is only built and its
        // stack trace printed, and the object is still returned.
        if (!isQueryValid()) {
            new IllegalArgumentException("Empty query").printStackTrace();
        }
    }

    private boolean isQueryValid() {
        return !TextUtils.isEmpty(query);
    }

    @Override
    public SearchQuery clone() {
        // The copy is built through the constructor and setters, so an empty query prints the
        // trace again, and a pageSize field set directly to 50 comes out as 20 in the copy.
        SearchQuery searchQ = new SearchQuery(query, queryKey);
        searchQ.setPage(page);
        searchQ.setPageSize(pageSize);
        return searchQ;
    }

    /**
     * 获取查询参数。
     * 
     * @return 查询参数。
     */
    public String getQueryKey() {
        return this.queryKey;
    }

    /**
     * 获取分页页码。
     * 
     * @return 分页页码。
     */
    public int getPage() {
        return this.page;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so an instance of a subclass is never equal to a
        // SearchQuery.
        if (SearchQuery.class != obj.getClass()) {
            return false;
        }
        SearchQuery other = (SearchQuery) obj;
        if (this.queryKey == null) {
            if (other.queryKey != null) {
                return false;
            }
        } else if (!this.queryKey.equals(other.queryKey)) {
            return false;
        }
        if (page != other.page) {
            return false;
        }
        if (pageSize != other.pageSize) {
            return false;
        }
        if (this.query == null) {
            if (other.query != null) {
                return false;
            }
        } else if (!query.equals(other.query)) {
            return false;
        }
        return true;
    }

    /**
     * 获取结果分页数量。
     * 
     * @return 结果分页数量。
     */
    public int getPageSize() {
        return this.pageSize;
    }

    /**
     * 获取查询内容。
     * 
     * @return 查询内容。
     */
    public String getQuery() {
        return this.query;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Mixes the same four fields that equals compares, so equal queries get equal hashes.
        result = prime * result + ((this.queryKey == null) ? 0 : this.queryKey.hashCode());
        result = prime * result + this.page;
        result = prime * result + this.pageSize;
        result = prime * result + ((this.query == null) ? 0 : this.query.hashCode());
        return result;
    }

    /**
     * 设置查询参数。
     * 
     * @param queryKey
     *            查询参数。
     */
    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    /**
     * 设置分页页码。
     * 
     * @param page
     *            分页页码。
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * 设置结果分页数量。
     * 
     * @param pageSize
     *            结果分页数量。
     */
    public void setPageSize(int pageSize) {
        // Clamps to 1..20 with 10 as the fallback: 25 becomes 20, 15 stays 15, and 0 or -3 become
        // 10.
        if (pageSize > 20) {
            pageSize = 20;
        }
        this.pageSize = pageSize <= 0 ? 10 : pageSize;
    }

    /**
     * 设置查询内容。
     * 
     * @param query
     *            查询内容。
     */
    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * 查询内容是否相同。
     * 
     * @param searchQuery
     *            查询内容。
     * @return 是否相同。true为是。
     */
    public boolean isSameQuery(SearchQuery searchQuery) {
        // Makes the same field checks as equals minus page and the class test, so two queries that
        // differ only in page number count as the same.
        if (this == searchQuery) {
            return true;
        }
        if (searchQuery == null) {
            return false;
        }
        if (this.queryKey == null) {
            if (searchQuery.queryKey != null) {
                return false;
            }
        } else if (!this.queryKey.equals(searchQuery.queryKey)) {
            return false;
        }
        if (pageSize != searchQuery.pageSize) {
            return false;
        }
        if (this.query == null) {
            if (searchQuery.query != null) {
                return false;
            }
        } else if (!query.equals(searchQuery.query)) {
            return false;
        }
        return true;
    }
}
