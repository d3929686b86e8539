/*
 * Extends the read-only pager state with setters for its three streamed values.
 */
package app.pager;

public interface MutablePagerState extends PagerState {
    void setSelectedIndex(int i);

    void setPageCount(int i);

    void setScrollOffset(int i);
}
