package com.lanvezo.ott.jingxuan.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * View of one channel, whose program progress OnProgramProgressFinishListener reports.
 */
public class ChannelView extends FrameLayout {
    public ChannelView(Context context) {
        // Only the code-built constructor exists, so this view can't be inflated from layout XML.
        super(context);
    }
}
