/*
 * Declares the contract a playback backend fulfils. It covers commands such as play, pause, seek
 * and release, queries for position, duration and buffering, and setters for surface, source,
 * display rectangle, bookmark, context and headers. The backend reports back through the nested
 * OnEventListenerMP registered with setOnEventListenerMP, and each callback receives the backend
 * itself.
 */
package com.lanvezo.ott.mediaplayer;

import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Map;

public interface IMediaPlayerAdapter {
	public void playMP();
	public void pauseMP();
	public void unpauseMP();
	public void stopMP();
	public void releaseMP();
	public void seekToMP(int ms);
	public int getCurrentTimeMS();
	public int getTotalTimeMS();
	public int getBufferPercent();
	public boolean isPlayingMP();
	public void setSurfaceViewMP(SurfaceView sv);
	public void setSurfaceHolderMP(SurfaceHolder sh);
	public void setOnEventListenerMP(OnEventListenerMP listener);
	public void setPlayUrlMP(String playUrl);
	public void setDisplayRectMP(Rect displayRect);
	public void setBookMark(int bookmark);
	public void setContext(Context context);
	public void setHeaders(Map<String, String> headers);
	public void  preLoadMP();
	

	/**
	 * onError and onInfo return a boolean to the backend, and notifyEvent bundles a state, two
	 * error codes and further integer values into one call.
	 */
	interface OnEventListenerMP {
		void onPrepared(IMediaPlayerAdapter mp);
		boolean onError(IMediaPlayerAdapter mp,int what, int extra);
		boolean onInfo(IMediaPlayerAdapter mp, int what, int extra);
		void onSeekComplete(IMediaPlayerAdapter mp);
		void onCompletion(IMediaPlayerAdapter mp);
		void onBufferingUpdate(IMediaPlayerAdapter mp, int percent);
		void onVideoSizeChanged(IMediaPlayerAdapter mp,int width,int height);
		void notifyEvent(IMediaPlayerAdapter mp,
                             int state,int errCode,int errSubCode,int strm,
                             int bitRate,int programNum,int inSpeed,int outSpeed);
	}

}
