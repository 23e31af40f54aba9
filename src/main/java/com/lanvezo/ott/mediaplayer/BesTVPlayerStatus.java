/*
 * Defines the integer codes for player states: closed, connecting, buffering, buffered, playing,
 * paused, stopped, ended, seeking and error.
 */
package com.lanvezo.ott.mediaplayer;

public class BesTVPlayerStatus {
	/**
	 * 播放器关闭
	 */
	public static final int BESTV_PLAYER_CLOSED = 0;
	
	/**
	 * 播放器连接中
	 */
	public static final int BESTV_PLAYER_CONNECTING = 1;
	
	/**
	 * 快进和快退缓冲则为播放器缓冲
	 */
	public static final int BESTV_PLAYER_BUFFERING = 2;
	
	/**
	 * 播放器初始化完成
	 */
	public static final int BESTV_PLAYER_BUFFERED = 8;
	/**
	 * Values do not follow declaration order: BUFFERED is 8 while PLAYING is 3, so a range check
	 * over the codes does not match the listed order.
	 */
	public static final int BESTV_PLAYER_PLAYING = 3;
	
	/**
	 * 播放暂停
	 */
	public static final int BESTV_PLAYER_PAUSED = 4;
	
	/**
	 * 播放停止
	 */
	public static final int BESTV_PLAYER_STOPPED = 5;
	
	/**
	 * 播放结束
	 */
	public static final int BESTV_PLAYER_END = 6;
	
	/**
	 * 播放跳转
	 */
	public static final int BESTV_PLAYER_SEEKING = 7;

	/**
	 * 播放器发生错误
	 */
	public static final int BESTV_PLAYER_ERROR = 9;
}
