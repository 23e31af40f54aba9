/*
 * Reads an M3U playlist stream and turns it into a list of M3UElement entries, doing all the work
 * in the constructor. getLineArray joins backslash-continued lines and drops blank ones, then
 * parse pairs each line not starting with # with the latest #BESTV_TAG line before it and fills
 * the element from that tag's attributes. Other # lines are skipped. mIsM3U records whether any
 * #BESTV_TAG line was seen, and close releases the reader and the optional dump writer.
 */
package com.lanvezo.ott.mediaplayer.m3u;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The class gets M3U list and parses to build a M3UElement array.
 *
 */
public class M3UParser {
	private static final String TAG = "M3UParser";
	private static final String FILE_FETCHED = "/mnt/sdcard/file_fetched.m3u";
	
	private BufferedReader mBufReader = null;
	private ArrayList<M3UElement> mElementList = null;
	private ArrayList<String> mLineArray = null;
	private boolean mIsM3U = false;
	/**
	 * This is never set to true, so the dump writer is never opened and the dump branches stay
	 * idle.
	 */
	private boolean mIsDumpFile = false;
	private FileWriter mFileWriter = null;
	
	public M3UParser(InputStream instream) throws FileNotFoundException {
		mBufReader = new BufferedReader(new InputStreamReader(instream));
		if (mIsDumpFile) {
			try {
				mFileWriter = new FileWriter(FILE_FETCHED);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "open FileWriter failed!");
			}
		}
		mLineArray = getLineArray(mBufReader);
		// parse the .m3u file
		parse();
	}
	
	public void close() {
		if(mIsDumpFile && mFileWriter != null) {
			try {
				mFileWriter.flush();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "FileWriter flush failed!");
			}
			try {
				mFileWriter.close();
				mFileWriter = null;
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "FileWriter close failed!");
			}
		}
		
		if (mBufReader != null) {
			try {
				mBufReader.close();
				mBufReader = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
   	}
	
	public boolean isM3U() {
		return mIsM3U;
	}
	
	public ArrayList<M3UElement> getElementList() {
		return mElementList;
	}

	/**
	 * @return the non-blank lines, with lines ending in a backslash joined to the next one
	 */
	private ArrayList<String> getLineArray(BufferedReader bufreader) {
		String tmpline = null;
		StringBuilder linebuilder = null;
		ArrayList<String> linearray = null;
        try {
			while ((tmpline = bufreader.readLine()) != null) {
				// dump to /mnt/sdcard/file_fetched.m3u
				if (mIsDumpFile && mFileWriter != null) {
					mFileWriter.write(tmpline);
					mFileWriter.write("\n");
				}
				if (linearray == null) {
					linearray = new ArrayList<String>();
				}
				if (linebuilder == null) {
					linebuilder = new StringBuilder();
				}
				int length = tmpline.length();
				if (length <= 0) {
					Log.w(TAG, "blank line");					
				}
				else {
					// A trailing backslash marks a continuation: the line minus its backslash is
					// buffered and joined with later lines, e.g. "a\" then "b" yields "ab". A
					// blank line in between does not end the join, and text still buffered when
					// the stream ends is dropped.
					if (tmpline.charAt(length - 1) == '\\') {
						Log.d(TAG, "change line: " + tmpline);
						// combine the line
						linebuilder.append(tmpline.substring(0, length - 1));
					}
				    else {
						linebuilder.append(tmpline);
						Log.d(TAG, "mLineArray add one line");
						linearray.add(linebuilder.toString());
						linebuilder = null;
					}
				}
			}
		}
        catch (IOException ioex) {
			ioex.printStackTrace();
			// A read error discards everything gathered so far; parse then sees null and leaves
			// the element list null.
			linearray = null;
		}
        // An empty stream also returns null, since the list is only created once a line is read.
        return linearray;
	}
	
	private void parse() {
		if (mLineArray == null || mLineArray.isEmpty()) {
			Log.w(TAG, "no data fetched!");
			return;
		}
		mElementList = new ArrayList<M3UElement>();
		String tmpline = null;
		for (int i = 0; i < mLineArray.size(); i++) {
			String line = mLineArray.get(i);
			if (line.startsWith("#")) {
				// Only the latest tag is kept, so if two appear before one URL the first is
				// ignored.
				if (line.startsWith("#BESTV_TAG")) {
					tmpline = line;
					if (!mIsM3U) {
						mIsM3U = true;
					}
				} 
			} else {
				// A URL with no preceding tag still becomes an element with M3UElement defaults,
				// whose type 0 equals TYPE_AD; tmpline is reset below so each tag applies to one
				// URL only.
				M3UElement element = new M3UElement();
				parseCommentLine(element, tmpline);
				element.url = line;
				mElementList.add(element);
				Log.i(TAG, "element" + mElementList.size() + " is added to list\n"
						+ "url:          "    + element.url           + "\n"
						+ "type:         "    + element.type          + "\n"
						+ "code:         "    + element.code          + "\n"
						+ "skip_begin:   "    + element.skip_begin    + "\n"
						+ "skip_end:     "    + element.skip_end      + "\n"
						+ "duration:     "    + element.duration      + "\n"
						+ "relation_url: "    + element.relation_url  + "\n"
						+ "seekable:     "    + element.seekable);
				tmpline = null;
			}		
		}
	}
	
	/**
	 * @param element the element to fill in
	 * @param line the comment line
	 */
	private void parseCommentLine(M3UElement element, String line) {
		if (line == null || line.isEmpty()) {
			Log.w(TAG, "invalid line!");
			return;
		}
		else {
			element.comment = line;
			// Each comma-separated piece is matched by substring against the keys in the order
			// below, and only the first key found is applied.
			String[] attributes = line.split(",");
			for (int i = 0; i < attributes.length; i++) {
				try {
					Log.d(TAG, "attribute: " + attributes[i]);
					if (attributes[i].contains("TYPE=")) {
						// Quoted values take the text between the first and last double quote,
						// e.g. TYPE="MV" gives MV.
						int start = attributes[i].indexOf("\"");
						int end = attributes[i].lastIndexOf("\"");
						String type = attributes[i].substring(start + 1, end);
						if (type.equals("AD")) {
							element.type = M3UElement.TYPE_AD;
						}
						else if (type.equals("MV")) {
							element.type = M3UElement.TYPE_MV;
						}
						else if (type.equals("PREVIEW")) {
							element.type = M3UElement.TYPE_PREVIEW;
						}
						else {
							element.type = M3UElement.TYPE_UNKNOWN;
						}	
					} 
					else if (attributes[i].contains("CODE=")) {
						int start = attributes[i].indexOf("\"");
						int end = attributes[i].lastIndexOf("\"");
						String code = attributes[i].substring(start + 1, end);
						element.code = Integer.parseInt(code);
					}
					else if (attributes[i].contains("SKIP_BEGIN=")) {
						int start = attributes[i].indexOf("SKIP_BEGIN=");
						// Unquoted numbers take everything after the key, 11 being the length of
						// SKIP_BEGIN=; seconds become milliseconds, so SKIP_BEGIN=5 stores 5000.
						String skip_begin = attributes[i].substring(start + 11);
						element.skip_begin = Integer.parseInt(skip_begin) * 1000;
					}
					else if (attributes[i].contains("SKIP_END=")) {
						int start = attributes[i].indexOf("SKIP_END=");
						// 9 is the length of SKIP_END=, DURATION= and SEEKABLE= alike.
						String skip_end = attributes[i].substring(start + 9);
						element.skip_end = Integer.parseInt(skip_end) * 1000;
					}
					else if (attributes[i].contains("DURATION=")) {
						int start = attributes[i].indexOf("DURATION=");
						String duration = attributes[i].substring(start + 9);
						element.duration = Integer.parseInt(duration) * 1000;
					}
					else if (attributes[i].contains("RELATION_URL=")) {
						int start = attributes[i].indexOf("\"");
						int end = attributes[i].lastIndexOf("\"");
						String relationurl = attributes[i].substring(start + 1, end);
						element.relation_url = relationurl;
					}
					else if (attributes[i].contains("SEEKABLE=")) {
						int start = attributes[i].indexOf("SEEKABLE=");
						String seekable = attributes[i].substring(start + 9);
						element.seekable = Integer.parseInt(seekable);
					}
					
				}
				catch (Throwable e) {
					Log.e(TAG, "parseCommentLine in " + attributes[i] + " failed!");
				}
			}
		}
	}
}
