/*
 * Fixes a four-column GridLayoutManager on every instance as it is constructed, so code and
 * inflated layouts both get a grid with no further setup.
 */
package info.thana.dictionarychinese;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView laid out as a grid; the fragments that use it set only an adapter, so the grid
 * layout manager is set here.
 */
public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context) {
        // Chains to the two-argument constructor with no attributes, so both construction paths
        // set the same layout manager.
        this(context, null);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four spans per row: seven items fill one full row of four and a second row of three.
        setLayoutManager(new GridLayoutManager(context, 4));
    }
}
