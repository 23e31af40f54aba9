package com.lanvezo.ott.online.main;

/**
 * One audio track of the media that the native player opened; filled by GetAudioInfoJNI.
 */
public class AudioMediaInfo {
	/**
	 * The track's id, as setAudioTrack takes it.
	 */
	public int uid;
}
