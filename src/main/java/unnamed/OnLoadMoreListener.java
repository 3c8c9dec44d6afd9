/*
 * Callback fired when a scrolled list needs its next page.
 */
package unnamed;

public interface OnLoadMoreListener {
    void onLoadMore();
}
