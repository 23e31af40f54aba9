/*
 * Carries one play record as a Parcelable across a Binder/AIDL call. It has the same thirteen
 * fields, in the same parcel order, as the bookmark type. The format is positional: writeToParcel
 * writes the fields in a fixed order and the Parcel constructor reads them back in that order, so
 * an edit to one must be mirrored in the other. The setters accept any value, including null
 * strings, without checking.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class Record implements Parcelable {
	/**
	 * Android looks up this public static field by name when unmarshalling. createFromParcel
	 * delegates to the Parcel constructor, and newArray only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<Record> CREATOR = new Parcelable.Creator<Record>() {

		@Override
		public Record[] newArray(int size) {
			return new Record[size];
		}

		@Override
		public Record createFromParcel(Parcel source) {
			return new Record(source);
		}
	};

	private int Id;
	private String CategoryCode;
	private String CategoryTitle;
	private String ItemCode;
	private String ItemTitle;
	private int Type;
	private int EpisodeIndex;
	private int Length;
	private String SmallIcon;
	private String BigIcon;
	private String Uri;

	private int PlayTime;
	private String CreateTime;

	/**
	 * 书签/点播记录的id
	 */
	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	/**
	 * 所属专栏的编码
	 */
	public String getCategoryCode() {
		return CategoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		CategoryCode = categoryCode;
	}

	/**
	 * 所属专栏的名称
	 */
	public String getCategoryTitle() {
		return CategoryTitle;
	}

	public void setCategoryTitle(String categoryTitle) {
		CategoryTitle = categoryTitle;
	}

	/**
	 * 书签/点播记录所属内容的编码
	 */
	public String getItemCode() {
		return ItemCode;
	}

	public void setItemCode(String itemCode) {
		ItemCode = itemCode;
	}

	/**
	 * 书签/点播记录所属内容的名称
	 */
	public String getItemTitle() {
		return ItemTitle;
	}

	public void setItemTitle(String itemTitle) {
		ItemTitle = itemTitle;
	}

	/**
	 * 书签/点播记录所属内容的类型
	 */
	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	/**
	 * 书签/点播记录的视频集数
	 */
	public int getEpisodeIndex() {
		return EpisodeIndex;
	}

	public void setEpisodeIndex(int episodeIndex) {
		EpisodeIndex = episodeIndex;
	}

	/**
	 * 书签/点播记录的视频时长
	 */
	public int getLength() {
		return Length;
	}

	public void setLength(int length) {
		Length = length;
	}

	/**
	 * 书签/点播记录的小图URL
	 */
	public String getSmallIcon() {
		return SmallIcon;
	}

	public void setSmallIcon(String smallIcon) {
		SmallIcon = smallIcon;
	}

	/**
	 * 书签/点播记录的大图URL
	 */
	public String getBigIcon() {
		return BigIcon;
	}

	public void setBigIcon(String bigIcon) {
		BigIcon = bigIcon;
	}

	/**
	 * 视频的URL
	 * 
	 * @return String
	 */
	public String getUri() {
		return Uri;
	}

	public void setUri(String uri) {
		Uri = uri;
	}

	/**
	 * 播放记录的播放点
	 * 
	 * @return int
	 */
	public int getPlayTime() {
		return PlayTime;
	}

	public void setPlayTime(int playTime) {
		PlayTime = playTime;
	}

	/**
	 * 该书签/点播记录加入的时间
	 * 
	 * @return String
	 */
	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	/**
	 * Leaves the ints at 0 and the strings null, and they are written in that state.
	 */
	public Record() {
	}

	/**
	 * Reads in write order: an int, four strings, three ints, three strings, an int, and a string.
	 * Reordering or dropping one read without the matching write shifts every later value. For
	 * example, PlayTime would receive whatever int sits in the twelfth slot.
	 */
	public Record(Parcel destParcel) {
		Id = destParcel.readInt();
		CategoryCode = destParcel.readString();
		CategoryTitle = destParcel.readString();
		ItemCode = destParcel.readString();
		ItemTitle = destParcel.readString();
		Type = destParcel.readInt();
		EpisodeIndex = destParcel.readInt();
		Length = destParcel.readInt();
		SmallIcon = destParcel.readString();
		BigIcon = destParcel.readString();
		Uri = destParcel.readString();
		PlayTime = destParcel.readInt();
		CreateTime = destParcel.readString();
	}

	/**
	 * Zero means no file descriptors are contained in the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is ignored. This order is the contract that the Parcel constructor reads back.
	 * writeString accepts null, so unset strings arrive as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(Id);
		dest.writeString(CategoryCode);
		dest.writeString(CategoryTitle);
		dest.writeString(ItemCode);
		dest.writeString(ItemTitle);
		dest.writeInt(Type);
		dest.writeInt(EpisodeIndex);
		dest.writeInt(Length);
		dest.writeString(SmallIcon);
		dest.writeString(BigIcon);
		dest.writeString(Uri);
		dest.writeInt(PlayTime);
		dest.writeString(CreateTime);
	}

}
