/*
 * Downloads an M3U playlist over HTTP on a worker thread and hands the body to M3UParser, blocking
 * the constructing thread until the download ends. The constructor starts M3UConnectionThread,
 * then waits on that thread object until connect sets mQuit in its finally block and notifies, so
 * the parser field is settled when the constructor returns. Afterwards isM3UList and fetchlist
 * read the parser, and release closes it.
 */
package com.lanvezo.ott.mediaplayer.m3u;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class M3UFetcher {
	private static final String TAG = "M3UFetcher";
	
	private HttpURLConnection mHttpURLConnection = null;
	private M3UConnectionThread mThread = null;
	private M3UParser mM3UParser = null;
	private boolean mQuit = false;
	
	public M3UFetcher(String m3u_url) {
		// Only http URLs qualify; since && binds tighter than ||, a URL passes if it ends in .m3u,
		// or if it contains flag=.m3u but not flag=.m3u8. Other URLs start no thread and leave the
		// parser null, so fetchlist returns null.
		if (m3u_url.startsWith("http://") && (m3u_url.endsWith(".m3u") || m3u_url.indexOf("flag=.m3u") != -1
                && m3u_url.indexOf("flag=.m3u8") == -1)) {
			// start the http connection
			mThread = new M3UConnectionThread(m3u_url.trim());
			mThread.start();
			
			// 等待子线程结束
			synchronized(mThread) {
				// Looping on mQuit covers spurious wakeups and a notify that arrives before wait
				// is reached.
				while(!mQuit){
					try {
						Log.d(TAG, "mThread wait locked");
						mThread.wait();
						Log.d(TAG, "mThread wait release lock");
					} 
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			
			Log.d(TAG, "M3UFetcher prepared!");
		} 
	}
	
	
	/**
	 * Closes the underlying parser; call when the list is no longer needed.
	 */
	public void release() {
		if (mM3UParser != null) {
			mM3UParser.close();
			mM3UParser = null;
		}
		
	}
	
	public boolean isM3UList() {
		return (mM3UParser != null ? mM3UParser.isM3U() : false);
	}
	
	public ArrayList<M3UElement> fetchlist() {
		return (mM3UParser != null ? mM3UParser.getElementList() : null);
	}

	/**
	 * Open the http url connection and start fetching data from server.
	 *
	 */
	private class M3UConnectionThread extends Thread {
		private String mUrl = null;

		public M3UConnectionThread(String m3u_url) {
			mUrl = m3u_url;
		}
		
		@Override
		public void run() {
			Log.d(TAG, "M3UConnectionThread run");
			connect();
		}
		
		private void connect() {
			try {
				URL url = new URL(mUrl);
				mHttpURLConnection = (HttpURLConnection)url.openConnection();
				// set the http field
				mHttpURLConnection.setConnectTimeout(5000);
				mHttpURLConnection.setReadTimeout(5000);
				mHttpURLConnection.setRequestProperty("Connection", "close");
				mHttpURLConnection.connect();
				InputStream instream = new BufferedInputStream(
						mHttpURLConnection.getInputStream());
				mM3UParser = new M3UParser(instream);
				instream.close();	
			} 
			catch (MalformedURLException muex) {
				muex.printStackTrace();
			} 
			catch (IOException ioex) {
				ioex.printStackTrace();
			} 
			finally {
				if (mHttpURLConnection != null) {
					mHttpURLConnection.disconnect();
					mHttpURLConnection  = null;
				}
				
				// notify the M3UFetcher thread that work should be exit
				synchronized(mThread) {
					mQuit = true;
					Log.d(TAG, "notify connection");
					mThread.notify();
				}
			}
		}
	}
}
