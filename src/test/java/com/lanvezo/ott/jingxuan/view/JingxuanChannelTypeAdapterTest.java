/*
 * Checks under Robolectric that the channel-type adapter builds one item view per category,
 * restyles items as the selection position and focus change, and keeps its existing views when
 * given a new list. It also checks how SelfFocusGridView turns a selection into a focus-animation
 * call. Each test builds an adapter from category names and reads back the text, background color
 * and alpha of the views it returns.
 */
package com.lanvezo.ott.jingxuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.jingxuan.R;
import com.lanvezo.ott.jingxuan.data.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JingxuanChannelTypeAdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Wraps each name in a Category in argument order, so adapter position n holds the nth name.
     */
    private static List<Category> categories(String... names) {
        List<Category> list = new ArrayList<>();
        for (String name : names) {
            list.add(new Category(name));
        }
        return list;
    }

    private static TextView text(View item) {
        return (TextView) item.findViewById(R.id.tv_channel_type);
    }

    private static int backgroundColor(View item) {
        // Throws ClassCastException if the background is not a ColorDrawable; the tests call it
        // only on unselected items, which they expect to be plain transparent.
        return ((ColorDrawable) item.getBackground()).getColor();
    }

    @Test
    public void showsEachCategoryAndStylesTheSelection() {
        JingxuanChannelTypeAdapter adapter =
                new JingxuanChannelTypeAdapter(app, categories("News", "Sports", "Movies"));
        assertEquals(3, adapter.getCount());
        // The one-argument getView returns the item itself, so it can be cast to
        // JingxuanChannelType and asked for its name.
        assertEquals("Sports", ((JingxuanChannelType) adapter.getView(1)).getChannelType());
        // The three-argument getView with no recycled view returns the item's view, whose
        // tv_channel_type TextView shows the category name.
        assertEquals("Movies", text(adapter.getView(2, null, null)).getText().toString());
        // a recycled view offered for another position is not shown there
        assertSame(adapter.getView(2), adapter.getView(2, adapter.getView(0), null));

        // With position 1 selected and no focus, the test expects white text and a background at
        // alpha 122 of 255. Turning focus on raises the same item to full alpha 255.
        adapter.setSelectPosition(1);
        View selected = adapter.getView(1);
        assertEquals(Color.WHITE, text(selected).getCurrentTextColor());
        assertEquals(122, selected.getBackground().getAlpha());
        adapter.setIsFocus(true);
        assertEquals(255, adapter.getView(1).getBackground().getAlpha());

        // Moving the selection returns the old item to transparent and gives the new one full
        // alpha, because focus is still on from the step above.
        adapter.setSelectPosition(2);
        assertEquals(Color.TRANSPARENT, backgroundColor(adapter.getView(1)));
        assertEquals(255, adapter.getView(2).getBackground().getAlpha());
    }

    @Test
    public void aSelectionPastTheViewsStylesNothing() {
        JingxuanChannelTypeAdapter adapter = new JingxuanChannelTypeAdapter(app, categories("A"));
        // Both 5, past the single item, and -1, before it, leave item 0 unstyled.
        adapter.setSelectPosition(5);
        assertEquals(Color.TRANSPARENT, backgroundColor(adapter.getView(0)));
        adapter.setSelectPosition(-1);
        assertEquals(Color.TRANSPARENT, backgroundColor(adapter.getView(0)));
    }

    @Test
    public void refreshRenamesAndGrowsTheItems() {
        JingxuanChannelTypeAdapter adapter = new JingxuanChannelTypeAdapter(app, categories("A"));
        View first = adapter.getView(0);
        // The test expects the view for position 0 to be reused and renamed, and a second view
        // added for the extra category.
        adapter.refreshListData(categories("B", "C"));
        assertEquals(2, adapter.getCount());
        assertSame(first, adapter.getView(0));
        assertEquals("B", ((JingxuanChannelType) adapter.getView(0)).getChannelType());
        assertEquals("C", ((JingxuanChannelType) adapter.getView(1)).getChannelType());
    }

    @Test
    public void gridWrapsAPositionPastTheEndAndDrawsItsFocus() {
        JingxuanChannelTypeAdapter adapter =
                new JingxuanChannelTypeAdapter(app, categories("A", "B"));
        SelfFocusGridView grid = new SelfFocusGridView(app);
        grid.setAdapter(adapter);
        View[] drawn = new View[2];
        grid.setFocusAnimation((item, parent) -> { drawn[0] = item; drawn[1] = parent; });
        // With two items, position 7 is expected to land on item 0, and the animation receives
        // that item and the grid itself as parent.
        grid.setSelection(7);
        assertSame(adapter.getView(0), drawn[0]);
        assertSame(grid, drawn[1]);
        drawn[0] = null;
        // A negative position leaves the animation uncalled, so drawn[0] stays null after it was
        // cleared.
        grid.setSelection(-1);
        assertNull(drawn[0]);
    }
}
