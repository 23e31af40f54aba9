/*
 * Wraps an array of audio track descriptions, treating a null array as zero tracks and returning
 * null for any out-of-range index.
 */
package com.lanvezo.ott.online.main;

public class MediaInfo {

	public AudioMediaInfo[] ainfo;
	
	public boolean hasAudioTrack() {
		return ainfo != null && ainfo.length > 0;
	}
	
	public int getAudioTrackCount() {
		return ainfo == null ? 0 : ainfo.length;
	}
	
	public AudioMediaInfo[] getAudioTracks() {
		return ainfo;
	}
	
	public AudioMediaInfo getAudioTrack(int idx) {
		if (null != ainfo && idx >= 0 && idx < ainfo.length)
			return ainfo[idx];
		else 
			return null;
	}
	
}
