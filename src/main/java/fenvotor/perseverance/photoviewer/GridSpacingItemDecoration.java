package fenvotor.perseverance.photoviewer;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps of spacing px between the items of a grid of spanCount columns. With includeEdge the
 * outer edges get the gap too.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int posicion = parent.getChildAdapterPosition(view);
        int columna = posicion % spanCount;
        // Each column gives up the same share of the gaps, so all columns keep the same width.
        if (includeEdge) {
            outRect.left = spacing - columna * spacing / spanCount;
            outRect.right = (columna + 1) * spacing / spanCount;
            if (posicion < spanCount) outRect.top = spacing;
            outRect.bottom = spacing;
        } else {
            outRect.left = columna * spacing / spanCount;
            outRect.right = spacing - (columna + 1) * spacing / spanCount;
            if (posicion >= spanCount) outRect.top = spacing;
        }
    }
}
