/*
 * Grid view that keeps selection within the adapter's range and, once a focus animation is set,
 * asks it to draw focus for the newly selected item; setFocusAnimation must precede setSelection
 * for drawing to happen.
 */
package com.lanvezo.ott.jingxuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.lanvezo.ott.jingxuan.view.focus.FocusAnimation;

public class SelfFocusGridView extends GridView {

    private FocusAnimation mFocusAni;

    public SelfFocusGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SelfFocusGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfFocusGridView(Context context) {
        super(context);
    }

    @Override
    public void setSelection(int position) {
        if (getAdapter() != null) {
            // Positions past the end wrap to the first item, e.g. count 5 and position 5 give 0;
            // negative positions pass through and skip focus drawing.
            if (position >= getAdapter().getCount()) {
                position = 0;
            }
        }
        super.setSelection(position);


        Log.d("setSelection", "FocusAni != null:" + (mFocusAni != null) + " position >= 0:" + (position >= 0) +
                " getAdapter() != null:" + (getAdapter() != null));
        if (mFocusAni != null && position >= 0 && getAdapter() != null) {
            // Builds a fresh item view with no recycled view or parent, not the child shown on
            // screen.
            View view = getAdapter().getView(position, null, null);
            mFocusAni.drawFocus(view, this);
        }
    }


    public void setFocusAnimation(FocusAnimation focusAnimation) {
        mFocusAni = focusAnimation;
    }
}
