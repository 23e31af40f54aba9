/*
 * Carries the details of one player event across a Binder call as a Parcelable. writeToParcel and
 * readFromParcel move the eight fields in one fixed order. CREATOR rebuilds an instance through
 * the Parcel constructor, and Stub.onTransact obtains the object that way. Fields that are not set
 * before sending keep their defaults: -1 for the three offset times, 0 for the other ints, and
 * null for proName. The nested class holds the event codes that are passed alongside this object
 * to setImmediateEventParas.
 */
package com.dravador.ottstb.qosmonloader.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述：用于Aidl接口获取的播放事件动作实体类
 */
public class PlayerEventInfo implements Parcelable {
	
	//播放器跳转时间，单位为ms
	private int offsetTime = -1;
	//近正点跳转前播放时间，单位为ms
	private int offsetTimePre = -1;
	//近正点跳转后播放时间，单位为ms
	private int offsetTimePost = -1;
	private int isRecord = 0;
	//视频缩放比例，单位为百分比
	private int scale = 0;
	//错误号
	private int errno = 0;
	//影片名称+集数+数据源
	private String proName;
	//影片总时长
	private int proTotalTime = 0;
	
	/**
	 * Leaves every field at its default, so a caller sets only the fields its event needs.
	 */
	public PlayerEventInfo(){
		;
	}
	
	/**
	 * Used by CREATOR; it reads fields from the parcel's current position, so the presence flag
	 * must already have been consumed.
	 */
	public PlayerEventInfo(Parcel source) {
       readFromParcel(source);
   }
	
	@Override
    public int describeContents() {
        // Zero means no file descriptors or other special objects are written.
        return 0;
    }
	
	/**
	 * Read order must match writeToParcel exactly. A Parcel has no field names, so swapping two
	 * reads silently puts each value in the wrong field. proName sits between errno and
	 * proTotalTime on both sides.
	 */
	public void readFromParcel(Parcel src) {
		offsetTime = src.readInt();
		offsetTimePre = src.readInt();
		offsetTimePost = src.readInt();
		isRecord = src.readInt();
		scale = src.readInt();
		errno = src.readInt();
		proName = src.readString();
		proTotalTime = src.readInt();
    }
	
	@Override
    public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(offsetTime);
		dest.writeInt(offsetTimePre);
		dest.writeInt(offsetTimePost);
		dest.writeInt(isRecord);
		dest.writeInt(scale);
		dest.writeInt(errno);
		// writeString accepts a null proName, and readString returns null for it on the other
		// side.
		dest.writeString(proName);
		dest.writeInt(proTotalTime);
    }
	
	/**
	 * Required by the Parcelable contract: createFromParcel rebuilds one instance, and newArray
	 * lets the framework build typed arrays.
	 */
	public static final Parcelable.Creator<PlayerEventInfo> CREATOR = new Parcelable.Creator<PlayerEventInfo>() {

        @Override
        public PlayerEventInfo createFromParcel(Parcel source) {
            return new PlayerEventInfo(source);
        }

        @Override
        public PlayerEventInfo[] newArray(int size) {
            return new PlayerEventInfo[size];
        }
    };

	public int getOffsetTime() {
		return offsetTime;
	}

	public void setOffsetTime(int seekTime) {
		this.offsetTime = seekTime;
	}

	public int getOffsetTimePre() {
		return offsetTimePre;
	}

	public void setOffsetTimePre(int timePre) {
		this.offsetTimePre = timePre;
	}
	
	public int getOffsetTimePost() {
		return offsetTimePost;
	}

	public void setOffsetTimePost(int timePost) {
		this.offsetTimePost = timePost;
	}

	public int isRecord() {
		return isRecord;
	}

	public void setRecord(int isRecord) {
		this.isRecord = isRecord;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getErrno() {
		return errno;
	}

	public void setErrno(int error) {
		this.errno = error;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}
	
	public int getProTotalTime() {
		return proTotalTime;
	}

	public void setProTotalTime(int proTotalTime) {
		this.proTotalTime = proTotalTime;
	}
	
	
	/**
	 * Although declared as an inner class, its members are compile-time constants, readable
	 * without any instance as PlayerEventInfo.PlayerEventCode.EVENT_CODE_START_PLAY and so on.
	 */
	public class PlayerEventCode {
		/**
		 * 
		 	枚举							值						定义
			START_PLAY					1	开始调用startTask（）函数前，调用该函数
			STOP_PLAY					2	响应stopTask，调用该函数
			PAUSE_PLAY					3	用户点击停止按钮
			TIMEMOVE_PLAY				4	用户跳转播放点
			SCALE_PLAY					5	用户缩放视频
			ERROR						6	播放器播放时发生异常
			RESERVE1					7	保留
			RESERVE2					8	保留
				
		 */
		
		public static final int EVENT_CODE_START_PLAY = 1;
		public static final int EVENT_CODE_STOP_PLAY = 2;
		public static final int EVENT_CODE_PAUSE_PLAY = 3;
		public static final int EVENT_CODE_TIMEMOVE_PLAY = 4;
		public static final int EVENT_CODE_SCALE_PLAY = 5;
		public static final int EVENT_CODE_ERROR = 6;
		public static final int EVENT_CODE_RESERVE1 = 7;
		public static final int EVENT_CODE_RESERVE2 = 8;
	}

	/**
	 * Prints proName and the total time first, in a different order from the parcel layout; it
	 * plays no part in marshalling.
	 */
	public String toString() {  
          return "{proName:" + this.proName + ", proTotalTime:" + this.proTotalTime + ", offsetTime:" + this.offsetTime + ", offsetTimePre:" 
          		+ this.offsetTimePre + ", offsetTimePost:" + this.offsetTimePost + ", isRecord:" + this.isRecord +  ", scale:" + this.scale + ",errno:" + this.errno + "}";  
      }
}
