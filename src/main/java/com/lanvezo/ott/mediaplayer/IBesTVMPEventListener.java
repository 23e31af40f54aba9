package com.lanvezo.ott.mediaplayer;

/**
 * Hears the player's events; param1..param8 carry each event's values as the adapter sets them.
 */
public interface IBesTVMPEventListener {

	public void onBesTVMediaPlayerEvent(BesTVMediaPlayerEvent event);

	/**
	 * param1, param2 and param6 have no getter and are read as public fields.
	 */
	public static class BesTVMediaPlayerEvent {
		public int param1;
		public int param2;
		public int param3;
		public int param4;
		public int param5;
		public int param6;
		public int param7;
		public int param8;

		public int getParam3() {
			return param3;
		}

		public int getParam4() {
			return param4;
		}

		public int getParam5() {
			return param5;
		}

		public int getParam7() {
			return param7;
		}

		public int getParam8() {
			return param8;
		}
	}
}
