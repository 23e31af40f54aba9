/*
 * Holds one playlist entry: its URL, its source tag line, a type constant, and timings in
 * milliseconds, where duration -1 means none was given.
 */
package com.lanvezo.ott.mediaplayer.m3u;

public class M3UElement {
	public static final int TYPE_AD = 0;
	public static final int TYPE_MV = 1;
	public static final int TYPE_PREVIEW = 2;
	public static final int TYPE_UNKNOWN = 3;
	public  String comment;   //comment line
	public int type;          //TYPE
	public String url;        //url
	public int code;
	public int skip_begin = 0; //ms
	public int skip_end = 0;   //ms
	public int duration = -1;  //ms
	public String relation_url;
	public int seekable = 1;
}
