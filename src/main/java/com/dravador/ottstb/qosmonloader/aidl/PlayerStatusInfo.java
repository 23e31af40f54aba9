/*
 * Carries one periodic snapshot of player state across a Binder call as a Parcelable, sent through
 * setPeriodCollectParas. All seven fields are ints that start at -1, so -1 marks a value that was
 * never set, as distinct from a measured zero. writeToParcel and readFromParcel move the fields in
 * the same fixed order. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.dravador.ottstb.qosmonloader.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述：用于Aidl接口获取的播放状态实体类
 */
public class PlayerStatusInfo implements Parcelable {
	
	//播放器状态：0正在缓冲；1正常播放；2播放完成；3播放错误
	private int playerStatus = -1;
	//总缓冲区大小，单位为B
	private int totalBufferSize = -1;
	//数据缓冲区大小,已缓冲X字节的数据，单位为B
	private int dataBufferSize = -1;
	//解码帧数
	private int decodeFrameNum = -1;
	//媒体码率
	private int mediaRate = -1;
	//视频显示帧率
	private int frameRate = -1;
	//播放时间
	private int playTime = -1;
	
	public PlayerStatusInfo(){
		;
	}
	
	/**
	 * Called by CREATOR after onTransact has already consumed the presence flag.
	 */
	public PlayerStatusInfo(Parcel source) {
       readFromParcel(source);
   }
	
	@Override
    public int describeContents() {
        return 0;
    }
	
	/**
	 * Must match writeToParcel one for one: seven ints, with status first and play time last;
	 * adding a field means adding it at the same position in both methods.
	 */
	public void readFromParcel(Parcel src) {
		playerStatus = src.readInt();
		totalBufferSize = src.readInt();
		dataBufferSize = src.readInt();
		decodeFrameNum = src.readInt();
		mediaRate = src.readInt();
		frameRate = src.readInt();
		playTime = src.readInt();
    }
	
	@Override
    public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(playerStatus);
		dest.writeInt(totalBufferSize);
		dest.writeInt(dataBufferSize);
		dest.writeInt(decodeFrameNum);
		dest.writeInt(mediaRate);
		dest.writeInt(frameRate);
		dest.writeInt(playTime);
    }
	
	/**
	 * Required by the Parcelable contract; Stub.onTransact uses createFromParcel to rebuild the
	 * snapshot on the receiving side.
	 */
	public static final Parcelable.Creator<PlayerStatusInfo> CREATOR = new Parcelable.Creator<PlayerStatusInfo>() {

        @Override
        public PlayerStatusInfo createFromParcel(Parcel source) {
            return new PlayerStatusInfo(source);
        }

        @Override
        public PlayerStatusInfo[] newArray(int size) {
            return new PlayerStatusInfo[size];
        }
    };

	/**
	 * Returns 0 to 3 as described on the field, or -1 if no status was ever set.
	 */
	public int getPlayerStatus() {
		return playerStatus;
	}

	public void setPlayerStatus(int playerStatus) {
		this.playerStatus = playerStatus;
	}

	public int getTotalBufferSize() {
		return totalBufferSize;
	}

	public void setTotalBufferSize(int totalBufferSize) {
		this.totalBufferSize = totalBufferSize;
	}

	public int getDataBufferSize() {
		return dataBufferSize;
	}

	public void setDataBufferSize(int dataBufferSize) {
		this.dataBufferSize = dataBufferSize;
	}
	
	public int getDecodeFrameNum() {
		return decodeFrameNum;
	}

	public void setDecodeFrameNum(int decodeFrameNum) {
		this.decodeFrameNum = decodeFrameNum;
	}

	public int getMediaRate() {
		return mediaRate;
	}

	public void setMediaRate(int mediaRate) {
		this.mediaRate = mediaRate;
	}

	public int getFrameRate() {
		return frameRate;
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	/**
	 * Output is used only for display and plays no part in marshalling.
	 */
	public String toString() {  
          return "{playerStatus:" + this.playerStatus + ", totalBufferSize:" + this.totalBufferSize + ", dataBufferSize:" 
          		+ this.dataBufferSize + ", decodeFrameNum:" + this.decodeFrameNum + ", mediaRate:" + this.mediaRate + ",frameRate:" + this.frameRate + ",playTime:" + this.playTime + "}";  
      }
}
