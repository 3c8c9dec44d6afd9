package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public final class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private final OnLoadMoreListener loadMoreListener;
    public int previousTotal = Integer.MIN_VALUE;

    public EndlessScrollListener(LinearLayoutManager layoutManager, OnLoadMoreListener loadMoreListener) {
        this.layoutManager = layoutManager;
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // Treats the list end as reached when total minus visible is at most the first visible
        // position. For example, 50 items, 10 visible, first at 40 gives 40 <= 40. It also
        // requires the total to be above previousTotal, which starts at Integer.MIN_VALUE.
        if (totalItemCount - visibleItemCount <= layoutManager.findFirstVisibleItemPosition() && totalItemCount > previousTotal) {
            previousTotal = totalItemCount;
            loadMoreListener.onLoadMore();
        }
    }
}
