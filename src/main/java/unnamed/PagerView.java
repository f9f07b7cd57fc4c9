/*
 * Two callbacks: one sets up a page with the pager count, the other marks the current position.
 */
package unnamed;

public interface PagerView {
    void initView(int page, int pagerCount);
    void setCurrent(int position);
}
