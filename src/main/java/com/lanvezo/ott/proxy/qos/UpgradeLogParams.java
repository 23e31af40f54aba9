package com.lanvezo.ott.proxy.qos;

/**
 * One upgrade's log: when it began and ended, its average download speed and its result.
 */
public class UpgradeLogParams {
	/**
	 * Plain public fields with no checks; anything left unset is zero.
	 */
	public long beginTime;
	public long endTime;
	public int avgSpeed;
	public int result;
}
