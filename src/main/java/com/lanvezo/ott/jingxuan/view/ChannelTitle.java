package com.lanvezo.ott.jingxuan.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Title view of a channel, whose progress OnTitleProgressFinishListener reports.
 */
public class ChannelTitle extends FrameLayout {
    public ChannelTitle(Context context) {
        // Only the code-built constructor exists, so this view can't be inflated from layout XML.
        super(context);
    }
}
