/*
 * Collects playback statistics for one session and builds the LogReport held in mLogReport.
 * Callers write timestamps into the public time fields and pass samples through setDownloadSpeed,
 * setPlayBitrate, setErrorCode and setUrl, which update running maxima, minima and lists.
 * produceLog then writes times, averages, standard deviations and the joined error string into
 * that same LogReport and returns it. reset, which the constructor also runs, clears everything
 * for reuse, and because produceLog returns the shared object, later changes show through any
 * reference already handed out.
 */
package com.lanvezo.ott.mediaplayer;

import android.util.Log;

import java.util.ArrayList;

public class BesTVMediaPlayerReport {
    private final static String TAG = "BesTVMediaPlayerReport";
    
	/**
	 * 播放开始时间
	 */
	public long mDStart = 0;
	
	/**
	 * 播放暂停时间
	 */
	public long mDPause = 0;
	
	/**
	 * 播放结束时间
	 */
	public long mDStop = 0;
	
	/**
	 * 缓冲开始时间
	 */
	public long mDBuffering = 0;

	/**
	 * 缓冲结束时间
	 */
	public long mDBuffered = 0;
	
	/**
	 * Last accepted download speed; a new sample is recorded only when it differs from this value.
	 */
	int mDownloadSpeed = 0;
	
	/**
	 * Last accepted bitrate; 0 means none yet, which setPlayBitrate uses to avoid counting the
	 * first change as a jump.
	 */
	int mPlayBitrate = 0;
	
	/**
	 * 下载速率历史列表, 用于计算平均值和抖动
	 */
	ArrayList<Integer> mListDownloadSpeed = new ArrayList<Integer>();
	
	/**
	 * 播放码率历史列表, 用于计算平均值和抖动
	 */
	ArrayList<Integer> mListPlayRate = new ArrayList<Integer>();
	
	/**
	 * 所有错误信息
	 */
	ArrayList<String> mListError = new ArrayList<String>();
	
	public LogReport mLogReport = new LogReport();

	public BesTVMediaPlayerReport() {
		super();
		
		reset();
	}

	/**
	 * Computes mean and population standard deviation in integer arithmetic for both lists, using
	 * i as the element count after each loop. Example: speeds 100, 200, 300 give a mean of 200 and
	 * squared deviations summing to 20000; 20000/3 = 6666, whose square root truncates to 81. An
	 * empty list leaves the earlier report values untouched.
	 */
	private void CalcAvSpeed() {
		int nSum = 0;

		int nTotal = 0, i;
		for (i = 0; i < mListDownloadSpeed.size(); i++) {
			nSum += mListDownloadSpeed.get(i);
		}
		
		if( i > 0 )
		{
			mLogReport.downAvgRate = nSum / i;
		}
		
		for (i = 0; i < mListDownloadSpeed.size(); i++) {
			int n = mListDownloadSpeed.get(i)-mLogReport.downAvgRate;
			
			nTotal += (int)StrictMath.pow(n, 2);
		}
		
		if( i > 0 )
		{
			mLogReport.downRateShake = (int)StrictMath.sqrt((nTotal/i));
		}
		
		nSum = 0;
		nTotal = 0;
		for (i = 0; i < mListPlayRate.size(); i++) {
			nSum += mListPlayRate.get(i);
		}
		
		if( i > 0 )
		{
			mLogReport.playAvgRate = nSum / i;
		}
		
		for (i = 0; i < mListPlayRate.size(); i++) {
			int n = mListPlayRate.get(i)-mLogReport.playAvgRate;
			
			nTotal += (int)StrictMath.pow(n, 2);
		}
		
		if( i > 0 )
		{
			mLogReport.playRateShake = (int)StrictMath.sqrt((nTotal/i));
		}
	}

	/**
	 * Setting mDownloadSpeed and mPlayBitrate back to 0 makes the next sample count as new.
	 */
	public void reset() {
		mDStart = 0;
		mDPause = 0;
		mDStop = 0;
		mDBuffering = 0;
		mDBuffered = 0;
		
		mDownloadSpeed = 0;
		mPlayBitrate = 0;
		
		mListDownloadSpeed.clear();
		mListPlayRate.clear();
		mListError.clear();
		
		mLogReport.reset();
	}
	
	/**
	 * Equal consecutive readings are stored once, so the average weights changes rather than time:
	 * 500, 300, 300, 800 stores [500, 300, 800] with max 800 and min 300. A minimum of 0 counts as
	 * unset and is replaced by the next value.
	 */
	public void setDownloadSpeed(int nSpeed) {
		if (nSpeed != mDownloadSpeed) {
			
			mListDownloadSpeed.add(nSpeed);
			
			if(mLogReport.downMaxRate < nSpeed )
			{
				mLogReport.downMaxRate = nSpeed;
			}
			
			if(mLogReport.downMinRate == 0)
			{
				mLogReport.downMinRate = nSpeed;
			}
			
			
			if(mLogReport.downMinRate > nSpeed )
			{
				mLogReport.downMinRate = nSpeed;
			}
			
			mDownloadSpeed = nSpeed;
		}
	}

	public void setPlayBitrate(int nPlayBitrate) {
		// Example: 1000, 2000, 1000 stores all three values and counts two jumps, because the
		// first change starts from 0.
		if (mPlayBitrate != nPlayBitrate) {
			mListPlayRate.add(nPlayBitrate);
			// 非第一次播放码率变化，跳动次数加1
			if (mPlayBitrate != 0) {
				mLogReport.playRateShakeCount++;
			}
			
			if(mLogReport.playMaxRate < nPlayBitrate )
			{
				mLogReport.playMaxRate = nPlayBitrate;
			}
			
			if(mLogReport.playMinRate == 0)
			{
				mLogReport.playMinRate = nPlayBitrate;
			}
			
			if(mLogReport.playMinRate > nPlayBitrate )
			{
				mLogReport.playMinRate = nPlayBitrate;
			}
			
			mPlayBitrate = nPlayBitrate;
		}
	}
	
	public void setErrorCode(String strErrorCode) {
		mListError.add(strErrorCode);
	}
	
	public void setUrl(String url) {

		if( url != null )
		{
			int n = url.indexOf("&taskID=");
			if( n != -1 )
			{
				int end = url.indexOf('&', n+8);
				mLogReport.taskID = end != -1 ? url.substring(n+8,end) : url.substring(n+8);
			}
			else
			{
				n = url.indexOf("&taskInfo=");
				if( n != -1 )
				{
					int end = url.indexOf('&', n+10);
					mLogReport.taskID = end != -1 ? url.substring(n+10,end) : url.substring(n+10);
				}
			}

			n = url.indexOf("://");
			if( n > 0 )
			{
				int m = url.indexOf('/', n+3);
				
				if( m > 0 )
				{
					mLogReport.cdnSource = url.substring(n+3,m);
				}
				else
				{
					mLogReport.cdnSource = url.substring(n+3);
				}
			}
		}
	}
	
	public LogReport produceLog() {
		Log.d(TAG, "enter LogReport produceLog.");
		
		// Times still at 0 are left out of the report; others are written as decimal strings.
		if (0 != mDStart) {
			mLogReport.beginTime = "" + mDStart;
		}
		
		if (0 != mDStop) {
			mLogReport.endTime = "" + mDStop;
		}
		
		CalcAvSpeed();
		
		// Each error is followed by ';', so the errors "E1" and "E2" give "E1;E2;".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mListError.size(); i++){
			sb.append(mListError.get(i));
			sb.append(";");
		}
		
		mLogReport.errorCode = sb.toString();
		// Decrements on every call but never below 0 (3 becomes 2, 0 stays 0), so two produceLog
		// calls without reset lower it twice.
		mLogReport.loadingCount = mLogReport.loadingCount > 0 ? mLogReport.loadingCount - 1 : 0;
		mLogReport.print();
		
		Log.d(TAG, "leave LogReport produceLog");
		
		return mLogReport;
	}
}
