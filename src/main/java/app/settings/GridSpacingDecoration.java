/*
 * Gives every grid item equal side and top spacing plus bottom spacing, with extra bottom room
 * under the last item. The spacing comes either from the _3sdp and _4sdp dimensions or from dp
 * values converted to pixels through the app context.
 */
package app.settings;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;

import core.AppContextHolder;

import util.DpUtil;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int sideSpacing;
    private int bottomSpacing;

    public GridSpacingDecoration(Context context) {
        this.sideSpacing = context.getResources().getDimensionPixelSize(R.dimen._3sdp);
        this.bottomSpacing = context.getResources().getDimensionPixelSize(R.dimen._4sdp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            // Only the last adapter position gets the larger bottom: 12 times bottomSpacing when
            // there are more than two items, otherwise twice. For example, a bottomSpacing of 8px
            // gives 96px for a list of ten items.
            outRect.set(sideSpacing, sideSpacing, sideSpacing, bottomSpacing * (state.getItemCount() > 2 ? 12 : 2));
        } else {
            outRect.set(sideSpacing, sideSpacing, sideSpacing, bottomSpacing);
        }
    }

    public GridSpacingDecoration(int sideSpacing, int bottomSpacing){
        this.sideSpacing = DpUtil.toPx(AppContextHolder.getContext(),sideSpacing);
        this.bottomSpacing = DpUtil.toPx(AppContextHolder.getContext(),bottomSpacing);
    }
}
