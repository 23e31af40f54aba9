/*
 * Static helpers for app setup and settings: copying a bundled asset into a directory once,
 * scanning and rewriting line-based key=value files, and reading and writing string and boolean
 * entries in the single preferences file named by PREFS_NAME. Each preference helper opens that
 * file through the given Context and catches every Throwable, so callers get a fallback value
 * instead of an exception. modifyIniFile passes each line to a caller-supplied listener and writes
 * the file back only when some line changed.
 */
package com.lanvezo.ott.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class uiutils
{
	private static String TAG				= "UI_UTILS";
	public static final String PREFS_NAME	= "BesTVPrefsFile";
	
	/**
	 * Returns the number of bytes copied, so 0 means either that the target already existed or
	 * that the asset was empty; after an IOException the count written so far is returned.
	 */
	public static int CopyAssetsToFiles(Context ct,String fileNamePath, String fileName)
    {
        final int bufferSize = 1024;
        int flen=-1; 
        int ret = 0;
        
        // fileSrcPath and fileDestPath only feed the log lines; the copy itself uses the asset
        // manager and File(fileNamePath, fileName).
        String fileSrcPath = "file:///android_asset/" + fileName;
        String fileDestPath = fileNamePath + "/" + fileName;
        
        utils.LOGD(TAG, "enter CopyAssetsToFiles : Context = " + ct + ", fileName = " + fileName);
        utils.LOGD(TAG, "    copy file " + fileSrcPath + " to " + fileDestPath);
        // Open Assets File; both streams are closed however the copy ends
        try (InputStream in = ct.getAssets().open(fileName)) {
            File outFile = new File(fileNamePath, fileName);
            // the file is already exist
            if (outFile.exists())
            {
            	utils.LOGD(TAG, "leave CopyAssetsToFiles, file " + fileDestPath + " exists.");
            	return 0;
            }
            
            // read file from assets and write to outFile
        	try (OutputStream out = new FileOutputStream(outFile)) {
        		byte[] buf = new byte[bufferSize];
        		// read returns -1 at end of stream, and the total is the sum of chunk lengths, so
        		// a 2500-byte asset yields 2500.
        		while((flen = in.read(buf))>0)
        		{
        			out.write(buf, 0, flen);
        			ret = ret + flen;
        		}
        	}
        } catch (IOException e) {
			e.printStackTrace();
			utils.LOGD(TAG, "    IOException happened : e=" + e);
		}
        
        utils.LOGD(TAG, "leave CopyAssetsToFiles : ret = " + ret);
        return ret;
    }

	/**
	 * Keeps the last line that contains key anywhere and also has an '=', so key "port" also
	 * matches "myport=1"; the result starts at the '=' itself, so "port=80" gives "=80". Returns
	 * null when nothing matches or reading fails, since errors are caught.
	 */
	public static String readKeyValue(String iniFilePath, String key)
		throws IOException
	{
		String strReadLine = null;
		String strRet = null;
					
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new FileReader(iniFilePath));
			
			while ( true )
			{
				strReadLine = bufferedReader.readLine();
				if (strReadLine == null)
					break;
				
				// A matching line with no '=' is skipped like a line without the key.
				if (strReadLine.indexOf(key) >= 0 && strReadLine.indexOf('=') >= 0)
					strRet = strReadLine.substring(strReadLine.indexOf('=') );

			}
	
			bufferedReader.close();
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if ( bufferedReader != null )
				bufferedReader.close();
		}
		
		return strRet;
	}
	
	/**
	 * Receives each line without its terminator and returns the line to write in its place;
	 * returning an equal string leaves the line unchanged.
	 */
	public interface	IModifiyIniFileListener
	{
		public abstract String	modifyLine(String line);
	}
	
	public static void modifyIniFile(String ini, uiutils.IModifiyIniFileListener listener)
		throws java.io.IOException
	{
		String strReadLine = null;
		String strWriteLine = null;
		String fileContent = "";
				
		BufferedReader bufferedReader = null;
		BufferedWriter bufferedWriter = null;
		
		// These flags mark which stream is still open so the finally block closes only that one;
		// each is cleared right after its normal close.
		boolean bReader = false;
		boolean bWriter = false;
		boolean bModified = false;
		
		try {
			bufferedReader = new BufferedReader(new FileReader(ini));
			bReader = true;
			
			while ( true )
			{
				strReadLine = bufferedReader.readLine();
				
				if (strReadLine == null)
					break;
					
				if (listener != null)
				{
					strWriteLine = listener.modifyLine(strReadLine);
				
					// Lines are compared by content, and only the first changed line is logged;
					// bModified then stays true.
					if (strWriteLine.compareTo(strReadLine) != 0 && !bModified )
					{
						bModified = true;
						utils.LOGD(TAG, "    modify : " + strReadLine + " -> " + strWriteLine);
					}
				}

				// The whole file is buffered in memory and each line is rejoined with "\r\n", so a
				// rewrite also turns line endings into CRLF; with no changed line the file is left
				// untouched.
				fileContent += strWriteLine + "\r\n";
			}
	
			bufferedReader.close();
			bReader = false;
			bufferedReader = null;
			
			if (bModified)
			{
				utils.LOGD(TAG, "    modify file : " + ini);
				bufferedWriter = new BufferedWriter(new FileWriter(ini, false));
				bWriter = true;
				
				bufferedWriter.write(fileContent);
				bufferedWriter.flush();
				bufferedWriter.close();
				bWriter = false;
				bufferedWriter = null;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if ( bReader )
			{
				bufferedReader.close();
			}
			if ( bWriter )
			{
				bufferedWriter.flush();
				bufferedWriter.close();
			}
		}
	}

	/**
	 * Mode 0 opens the app-private preferences file; defValue is returned when the key is absent,
	 * but null when the lookup throws.
	 */
	public static String		getPreferenceKeyValue(Context ct, String key, String defValue)
	{
		utils.LOGD(TAG, "enter getPreferenceKeyValue(" + ct + ", " + key + ").");
		String ret = null;
		try 
		{
			SharedPreferences settings = ct.getSharedPreferences(PREFS_NAME, 0);
			ret = settings.getString(key, defValue);
		} catch (Throwable e)
		{
			e.printStackTrace();
			utils.LOGD(TAG, "    Exception happened : e=" + e);
		}
		utils.LOGD(TAG, "leave getPreferenceKeyValue : ret = " + ret);
		return ret;
	}
	
	public static void			setPreferenceKeyValue(Context ct, String key, String value)
	{
		utils.LOGD(TAG, "enter setPreferenceKeyValue(" + ct + ", " + key + ", " + value + ").");
		try
		{
			SharedPreferences settings = ct.getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			
			editor.putString( key, value );
			// commit writes synchronously, and its boolean result is ignored.
			editor.commit();
		} catch (Throwable e)
		{
			e.printStackTrace();
			utils.LOGD(TAG, "    Exception happened : e=" + e);
		}
		utils.LOGD(TAG, "leave setPreferenceKeyValue.");
	}
	
	/**
	 * Returns false rather than defValue if the lookup throws, for example when the key holds a
	 * string.
	 */
	public static boolean		getPreferenceKeyBooleanValue(Context ct, String key, boolean defValue)
	{
		utils.LOGD(TAG, "enter getPreferenceKeyValue(" + ct + ", " + key + ").");
		boolean ret = false;
		try 
		{
			SharedPreferences settings = ct.getSharedPreferences(PREFS_NAME, 0);
			ret = settings.getBoolean(key, defValue);
		} catch (Throwable e)
		{
			e.printStackTrace();
			utils.LOGD(TAG, "    Exception happened : e=" + e);
		}
		utils.LOGD(TAG, "leave getPreferenceKeyValue : ret = " + ret);
		return ret;
	}
	
	public static void			setPreferenceKeyBooleanValue(Context ct, String key, boolean value)
	{
		utils.LOGD(TAG, "enter setPreferenceKeyValue(" + ct + ", " + key + ", " + value + ").");
		try
		{
			SharedPreferences settings = ct.getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			
			editor.putBoolean( key, value );
			editor.commit();
		} catch (Throwable e)
		{
			e.printStackTrace();
			utils.LOGD(TAG, "    Exception happened : e=" + e);
		}
		utils.LOGD(TAG, "leave setPreferenceKeyValue.");
	}
	
	public static void			removePreferenceKey(Context ct, String key)
	{
		utils.LOGD(TAG, "enter removePreferenceKey(" + ct + ", " + key + ").");
		try
		{
			SharedPreferences settings = ct.getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			
			editor.remove(key);
			editor.commit();
		} catch (Throwable e)
		{
			e.printStackTrace();
			utils.LOGD(TAG, "    Exception happened : e=" + e);
		}
		utils.LOGD(TAG, "leave removePreferenceKey.");
	}
	
	/**
	 * Removes every entry in this preferences file, not only those set through these helpers.
	 */
	public static void			clearPrerence(Context ct)
	{
		utils.LOGD(TAG, "enter clearPrerence(" + ct + ").");
		try
		{
			SharedPreferences settings = ct.getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.clear();
			editor.commit();
		} catch (Throwable e)
		{
			e.printStackTrace();
			utils.LOGD(TAG, "    Exception happened : e=" + e);
		}
		utils.LOGD(TAG, "leave clearPrerence.");
	}
}
