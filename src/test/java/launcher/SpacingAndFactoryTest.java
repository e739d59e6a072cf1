/*
 * Measures the offsets that EdgeSpacingDecoration and GridSpacingDecoration give by laying out a
 * RecyclerView of fixed 10 by 10 px items and asking its layout manager for each child's
 * decoration insets. It then checks that ContextNameCountFactory builds a new ContextNameCount
 * from its three suppliers on each get.
 */
package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.di.ContextNameCount;
import app.di.ContextNameCountFactory;
import app.settings.EdgeSpacingDecoration;
import app.settings.GridSpacingDecoration;

public class SpacingAndFactoryTest extends LauncherTest {
    // The offsets that the decoration gives each of count items, laid out in a list
    private List<Rect> offsets(RecyclerView.ItemDecoration decoration, RecyclerView.LayoutManager layout, int count) {
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(layout);
        list.addItemDecoration(decoration);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(10, 10));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        });
        // Both measure specs are 0, which is UNSPECIFIED with no size. The layout into 1000 by
        // 1000 px then creates and binds the children, and at 10 px each, all items of these small
        // counts fit.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        List<Rect> offsets = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            Rect rect = new Rect();
            // Fills rect with the sum of the left, top, right and bottom offsets that every added
            // decoration gives this child.
            layout.calculateItemDecorationsForChild(list.getChildAt(i), rect);
            offsets.add(rect);
        }
        return offsets;
    }

    @Test
    public void edgeSpacingDoublesTheOuterEdgesEvenForASingleItem() {
        // _6sdp is 6 px at this density
        List<Rect> three = offsets(new EdgeSpacingDecoration(app), new LinearLayoutManager(app, RecyclerView.HORIZONTAL, false), 3);
        // Rect order is left, top, right, bottom: the first item's outer left is twice the inner
        // gap, and so is the last item's outer right.
        assertEquals(new Rect(12, 0, 6, 0), three.get(0));
        assertEquals(new Rect(6, 0, 6, 0), three.get(1));
        assertEquals(new Rect(6, 0, 12, 0), three.get(2));
        assertEquals(new Rect(12, 0, 12, 0), offsets(new EdgeSpacingDecoration(app), new LinearLayoutManager(app, RecyclerView.HORIZONTAL, false), 1).get(0));
    }

    @Test
    public void gridSpacingLeavesRoomBelowTheLastItem() {
        List<Rect> three = offsets(new GridSpacingDecoration(app), new GridLayoutManager(app, 4), 3);
        // The bottom offset depends on position and count: 4 px under the first of three, 48 under
        // the last of three, 8 under the last of two.
        assertEquals(new Rect(3, 3, 3, 4), three.get(0));
        assertEquals(new Rect(3, 3, 3, 48), three.get(2));
        assertEquals(new Rect(3, 3, 3, 8), offsets(new GridSpacingDecoration(app), new GridLayoutManager(app, 4), 2).get(1));
        // in dp, through the app's density
        assertEquals(new Rect(2, 2, 2, 10), offsets(new GridSpacingDecoration(2, 5), new GridLayoutManager(app, 4), 1).get(0));
    }

    @Test
    public void factoryMakesANewObjectOnEachGet() {
        ContextNameCountFactory factory = ContextNameCountFactory.create(() -> app, () -> "name", () -> 3);
        ContextNameCount first = factory.get();
        assertNotSame(first, factory.get());
        // The supplier's context comes through as the very same object.
        assertSame(app, first.context);
        assertEquals("name", first.name);
        assertEquals(3, first.count);
    }
}
