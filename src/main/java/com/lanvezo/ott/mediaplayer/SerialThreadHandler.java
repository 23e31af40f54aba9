package com.lanvezo.ott.mediaplayer;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Worker thread that runs posted Runnables one at a time, in order, on its own Looper.
 */
public class SerialThreadHandler extends Thread
{
	private static final String TAG			= "SerialThreadHandler";
	Handler 				mHandler		= null;
	Looper					mLooper			= null;
	List<Runnable>			mCache			= null;
	
	public SerialThreadHandler()
	{
		mCache	= new ArrayList<Runnable>();
	}

	@Override
	public void	run()
	{
		utils.LOGD(TAG, "enter run.");
		
		Looper.prepare();
		mLooper = Looper.myLooper();
		
		Handler handler	= new Handler();
		
		// post the runnables queued before the handler existed
		if (mCache != null)
		{
			// The parked entries are posted and the handler published under the cache lock, so a
			// concurrent postRunnable neither jumps ahead of them nor parks an entry after the drain.
			synchronized(mCache)
			{
				utils.LOGD(TAG, "mCache.size:" + mCache.size());
				
				for (int index = 0; index < mCache.size(); ++index)
				{
					handler.post(mCache.get(index));
				}
				
				mCache.clear();
				mHandler = handler;
			}
		}
		
		// Looper Loop
		Looper.loop();
		
		utils.LOGD(TAG, "leave run.");
	}
	

	/**
	 * Before run() has created the handler, Runnables are parked in mCache and posted later in the
	 * same order.
	 */
	public boolean postRunnable(Runnable r)
	{
		boolean ret = false;
		
		utils.LOGD(TAG, "enter postRunnable : Handler = " + mHandler + ", Runnable = " + r);
		
		// A null Runnable is posted nowhere once the handler exists, but while it is still null it
		// is added to the cache. Park or post is decided under the lock that run() drains under.
		synchronized(mCache)
		{
			if (mHandler != null && r != null)
				ret = mHandler.post(r);
			else if (mHandler == null)
				ret = mCache.add(r);
		}
		
		utils.LOGD(TAG, "leave postRunnable : ret = " + ret);
				
		return ret;
	}
	
	public void stopThread()
	{
		utils.LOGD(TAG, "enter stopThread.");
		
		if (mLooper != null)
		{
			// Ends Looper.loop() so run() returns; a call before run() has set mLooper does
			// nothing.
			mLooper.quit();
		}
		utils.LOGD(TAG, "leave stopThread.");
	}
}
