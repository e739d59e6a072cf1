/*
 * Sets horizontal offsets for items in a RecyclerView row, using the _6sdp dimension as spacing s.
 * Each item gets s on both sides, while the first item's left edge and the last item's right edge
 * get 2s. Neighbours therefore sit 2s apart, and the ends sit 2s from the edges. No vertical
 * offset is added.
 */
package app.settings;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;

public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public EdgeSpacingDecoration(Context context) {
        this.spacing = context.getResources().getDimensionPixelSize(R.dimen._6sdp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A single item is first and last at once, so it gets 2·spacing on both sides.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.set(parent.getChildAdapterPosition(view) == 0 ? spacing * 2 : spacing, 0, spacing * 2, 0);
        } else if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set(spacing * 2,0,spacing,0);
        } else {
            outRect.set(spacing,0,spacing,0);
        }
    }
}
