/*
 * Adapter that inflates one JingxuanChannelType per Category ahead of time and returns those same
 * views from getView instead of recycling them, so the styling applied to them lasts.
 * setSelectPosition clears every view to white text on a transparent background and then gives the
 * chosen view a highlight drawable. That highlight is fully opaque while the list has focus and at
 * alpha 122 otherwise. setIsFocus repaints the stored position when focus changes. refreshListData
 * swaps in a new list, adds views if the new list is longer and renames the views in order.
 */
package com.lanvezo.ott.jingxuan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvezo.jingxuan.R;
import com.lanvezo.ott.jingxuan.data.Category;
import com.lanvezo.ott.jingxuan.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class JingxuanChannelTypeAdapter extends BaseAdapter{
    private static final String TAG = "JingxuanChannelTypeAdapter";
    /**
     * May be null, in which case getCount is 0 and no views are built.
     */
    private List<Category> mChannelTypes = null;
    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    /**
     * Index i holds the view for category i; refreshListData only adds views, so this can be
     * longer than mChannelTypes.
     */
    private List<JingxuanChannelType> mChannelTypeViews = null;
    private boolean mIsFocus = false;
    /**
     * Last accepted selection, which setIsFocus reapplies when focus changes.
     */
    private int mPosition = 0;

    public JingxuanChannelTypeAdapter(Context context, List<Category> list) {
        mContext = context;
        mChannelTypes = list;
        mLayoutInflater = LayoutInflater.from(mContext);
        mChannelTypeViews = new ArrayList<JingxuanChannelType>();
        initViews();
    }

    @Override
    public int getCount() {
        return (null == mChannelTypes) ? 0 : mChannelTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return (null != mChannelTypes) ? mChannelTypes.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the prebuilt view directly and throws for a position past the end of the pool.
     */
    public View getView(int position) {
        return mChannelTypeViews.get(position);
    }
    /**
     * When the pool is shorter than the position, for example after inflation failed part-way, the
     * recycled convertView is returned instead, and it may be null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The prebuilt view for the position is returned even when the list offers a recycled
        // convertView, so each position keeps its own name and styling.
        return (mChannelTypeViews.size() > position) ? mChannelTypeViews
                .get(position) : convertView;
    }

    private void initViews() {
        Log.d(TAG, "enter initViews");
        // With a null list the pool stays empty, so getView can only return convertView.
        if (mChannelTypes == null) {
            Log.w(TAG, "mChannelList is null");
            return;
        }
        // Any exception, including a failed cast if the inflated root is not a
        // JingxuanChannelType, stops the loop; views built before it stay in the pool.
        try {
            for (Category category : mChannelTypes) {
                JingxuanChannelType view = (JingxuanChannelType) mLayoutInflater
                        .inflate(R.layout.jx_jingxuan_iotv_channel_list_type_item, null);
                view.setChannelType(category.getName());
                mChannelTypeViews.add(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void resetBackground() {
        if (mChannelTypeViews == null) {
            return;
        }
        for (int i = 0; i < mChannelTypeViews.size(); i++) {
            View view = mChannelTypeViews.get(i);
            TextView tv_channel_type = (TextView) view.findViewById(R.id.tv_channel_type);
            tv_channel_type.setTextColor(mContext.getResources().getColor(android.R.color.white));
            view.setBackgroundColor(mContext.getResources().getColor(
                    android.R.color.transparent));
        }
    }

    public void setSelectPosition(int position) {
        Logger.d(TAG, "enter subProgram setSelectPosition , position = "
                + position + " , mIsFocus = " + mIsFocus);

        // Negative positions are ignored completely, so the stored position and the current
        // highlight stay unchanged.
        if (position < 0 ) {
            return;
        }
        // Stored even when past the end of the pool; for example, with 3 views and position 5, all
        // views are reset and none is highlighted.
        mPosition = position;
        resetBackground();
        if (mPosition >= 0 && null != mChannelTypeViews && mPosition < mChannelTypeViews.size() ) {
            View view = mChannelTypeViews.get(mPosition);
            TextView tv_channel_type = (TextView) view.findViewById(R.id.tv_channel_type);
            view.setBackgroundResource(R.drawable.jx_datefocus_bg);
            tv_channel_type.setTextColor(Color.WHITE);
            if (mIsFocus) {
                view.getBackground().setAlpha(255);
            } else {
                // Alpha 122 of 255 dims the highlight to about half strength while the list lacks
                // focus.
                view.getBackground().setAlpha(122);
            }
        }
    }

    public void setIsFocus(boolean isFocused) {
        Logger.d(TAG, "enter subProgram setIsFocus , isFocused = " + isFocused
                + " , mIsFocus = " + mIsFocus);
        // Repaints only when focus actually changes; gaining focus at position 2 redraws view 2 at
        // alpha 255.
        if (mIsFocus != isFocused) {
            mIsFocus = isFocused;
            setSelectPosition(mPosition);
        }
    }

    public void refreshListData(List<Category> list) {
        mChannelTypes = list;
        int viewSize = mChannelTypeViews.size();
        // The new list must not be null, because size is read from it here.
        int channelTypeSize = mChannelTypes.size();
        // With 3 views and 5 categories, 2 blank views are added and then all 5 are named; with
        // fewer categories the extra views keep their old names but fall outside getCount.
        if(viewSize<channelTypeSize) {
            for(int  i = 0; i < channelTypeSize - viewSize; i++) {
                JingxuanChannelType view = (JingxuanChannelType) mLayoutInflater
                        .inflate(R.layout.jx_jingxuan_iotv_channel_list_type_item, null);
                mChannelTypeViews.add(view);
            }
            Log.d("DevTag", "mChannelTypeViews.size : " + mChannelTypeViews.size());
        }
        // Walks the categories in order, so category i names the view at pool index i.
        int position = 0;

        for (Category category : mChannelTypes) {
            JingxuanChannelType channelType = mChannelTypeViews.get(position);
            channelType.setChannelType(category.getName());
            Log.d("DevTag", "getProgramName : " + mChannelTypeViews.get(position).getChannelType());
            position++;
        }
    }
}
