/*
 * Logging wrappers around android.util.Log, each gated by a constant flag, plus helpers that pack
 * an int or a string into a byte array and render bytes as hex for logs.
 */
package com.lanvezo.ott.mediaplayer;

import android.util.Log;

public class utils {
	/**
	 * All four flags are compile-time true, so each wrapper always forwards to Log and returns its
	 * result; setting one to false makes that level return 0 without logging.
	 */
	static final boolean mbLOGD	= true;
	public static int LOGD(String tag, String log)
    {
        if ( true == mbLOGD )
        {
            return Log.d(tag, log);
        }
        return 0;
    }

    static final boolean mbLOGI	= true;
    public static int LOGI(String tag, String log)
    {
        if ( true == mbLOGI )
        {
            return Log.i(tag, log);
        }
        return 0;
    }

    static final boolean mbLOGW	= true;
    public static int LOGW(String tag, String log)
    {
        if ( true == mbLOGW )
        {
            return Log.w(tag, log);
        }
        return 0;
    }

    static final boolean mbLOGE	= true;
    public static int LOGE(String tag, String log)
    {
        if ( true == mbLOGE )
        {
            return Log.e(tag, log);
        }
        return 0;
    }
    
    /**
     * Writes source big-endian into dest[offset..offset+3], so 0x01020304 gives 01 02 03 04; a
     * null dest is ignored, and a dest that is too short throws before any byte is written.
     */
    public static void intToByteArray(int source, byte[] dest, int offset)
    {
    	if (dest == null)
    		return ;
    	if ( dest.length < offset + 4 )
    		throw new IndexOutOfBoundsException();
    	
    	dest[offset + 0] = (byte)( source >> 24 & 0xFF );
    	dest[offset + 1] = (byte)( source >> 16 & 0xFF );
    	dest[offset + 2] = (byte)( source >> 8 & 0xFF );
    	dest[offset + 3] = (byte)( source & 0xFF );
    }
    
    /**
     * Copies at most as many bytes as fit and returns the count copied, with no terminator. len is
     * the count of the default-charset bytes.
     */
    public static int stringToByteArray(String source, byte[] dest, int offset)
    {
    	byte[] strByte = source.getBytes();
    	int len = strByte.length;
    	
    	if ( dest == null || len <= 0 )
    		return 0;
    	
    	// Truncates to the room left after offset: a 5-byte string with a 4-byte dest and offset 1
    	// copies 3 bytes.
    	if ( dest.length < len + offset )
    	{
    		len = dest.length - offset;
    	}
    	
    	for (int index = 0; index < len; ++index)
    	{
    		dest[ index + offset ] = strByte[ index ];
    	}
    	
    	return len;
    }
    
    public static String ByteArrayToPrintString(byte[] source, int offset, int size)
    {
    	String dest = "";
    	
    	if ( source == null || source.length <= 0 )
    		return dest;
    	
    	int len = source.length;
    	
    	// Stops at the array end or after size bytes, whichever comes first; each byte becomes two
    	// lowercase hex digits and a space, with negative bytes shown unsigned, so -1 becomes "ff
    	// ".
    	for (int tmp = offset; tmp < len && tmp < offset + size; ++tmp)
    	{
    		String strTmp = String.format("%02x ", source[ tmp ]);
    		
    		dest = dest + strTmp;
    	}
    	
    	return dest;
    }
}
