package com.lanvezo.ott.jingxuan.view.focus;

import android.view.View;

/**
 * Draws the focus onto the selected item of a grid; handed in by the grid's caller.
 */
public interface FocusAnimation {
    /**
     * item is the selected item and grid is the grid that holds it.
     */
    public void drawFocus(View item, View grid);
}
