package app.tts;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Asks for the next page once the last visible item is within four of the end. The loading flag
 * blocks repeat requests until the item count grows.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
  private int currentPage = 0;
  private int previousTotal = 0;
  private boolean loading = true;
  private final int visibleThreshold = 0;

  RecyclerView.LayoutManager layoutManager;

  public EndlessScrollListener(LinearLayoutManager layoutManager) {
    this.layoutManager = layoutManager;
  }

  @Override
  public void onScrolled(RecyclerView view, int dx, int dy) {
    int lastVisibleItem = 0;
    // Only LinearLayoutManager is accepted by the constructor, so the staggered branch can never
    // be taken here.
    int totalItemCount = layoutManager.getItemCount();

    if (layoutManager instanceof StaggeredGridLayoutManager) {
      int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
      // get maximum element within the list
      lastVisibleItem = findMax(lastVisibleItemPositions);
    } else if (layoutManager instanceof GridLayoutManager) {
      lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
    } else if (layoutManager instanceof LinearLayoutManager) {
      lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
    }

    // The item count dropped: start paging over.
    if (totalItemCount < previousTotal) {
      this.currentPage = 0;
      this.previousTotal = totalItemCount;
      // A list that is emptied stays in loading mode, so the next items to arrive are taken as a
      // finished load instead of starting a new request.
      if (totalItemCount == 0) {
        this.loading = true;
      }
    }

    // The item count grew while loading: the load has finished.
    if (loading && (totalItemCount > previousTotal)) {
      loading = false;
      previousTotal = totalItemCount;
    }
    
    // Near the end of the list and not loading: request the next page.
    if (!loading && lastVisibleItem + 4 > totalItemCount) {
      currentPage++;
      onLoadMore(currentPage, totalItemCount, view);
      loading = true;
    }
  }

  // Called when the next page should be loaded.
  public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

  /**
   * Returns the largest value, or 0 for an empty array.
   */
  public int findMax(int[] positions) {
    int max = 0;
    for (int i = 0; i < positions.length; i++) {
      if (i == 0) {
        max = positions[i];
      } else if (positions[i] > max) {
        max = positions[i];
      }
    }

    return max;
  }

  // Resets the paging state.
  public void reset() {
    this.currentPage = 0;
    this.previousTotal = 0;
    this.loading = true;
  }
}
