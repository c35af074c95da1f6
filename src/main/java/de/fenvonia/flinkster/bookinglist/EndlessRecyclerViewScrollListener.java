package de.fenvonia.flinkster.bookinglist;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the user scrolls down close to the end of the list. Page 1 is
 * loaded by the owner; the first call asks for page 2. After a call no further one follows until
 * the list has grown.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Rows left below the last visible one when the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 3;

    private final LinearLayoutManager layoutManager;
    private int currentPage;
    private int previousTotalItemCount;
    private boolean loading;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        resetState();
    }

    /**
     * Layout passes report a scroll by 0; only a scroll down may ask for a page, so rows that are
     * there before the first page (a header, a footer) do not start one.
     */
    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        // The list has grown since the last call, so the page that was asked for has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        if (!loading && dy > 0
                && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= totalItemCount) {
            // The first call asks for page 2, because page 1 belongs to the owner.
            currentPage++;
            loading = true;
            // If the page adds no rows, loading stays true and no further page is asked for until
            // resetState is called.
            previousTotalItemCount = totalItemCount;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    /**
     * For a list that starts again from page 1.
     */
    public void resetState() {
        currentPage = 1;
        previousTotalItemCount = 0;
        // Loading starts true, so nothing is asked for until page 1 has added rows.
        loading = true;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
