/*
 * Compound view that inflates its layout into itself and lets callers set and read the text of its
 * channel-name TextView. Every constructor runs initViews, so the TextView is ready once
 * construction finishes.
 */
package com.lanvezo.ott.jingxuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.jingxuan.R;

public class JingxuanChannelType extends FrameLayout{
    private final static String TAG = "JingxuanChannelType";
    private TextView channelType = null;

    public JingxuanChannelType(Context context) {
        super(context);
        initViews(context);
    }

    public JingxuanChannelType(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public JingxuanChannelType(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }
    private void initViews(Context context){
        Log.d(TAG, "enter initViews");
        // Inflating with this as the root attaches the layout's children directly to this
        // FrameLayout, which is why findViewById on the next line can find tv_channel_type.
        LayoutInflater.from(context).inflate(R.layout.jx_jingxuan_channel_type, this);
        channelType = (TextView) findViewById(R.id.tv_channel_type);
    }

    public void setChannelType(String name) {
        channelType.setText(name);
    }

    public String getChannelType() {
        // Returns whatever text the TextView currently shows, converted from its CharSequence.
        return channelType.getText().toString();
    }
}
