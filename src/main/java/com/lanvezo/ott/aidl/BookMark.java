/*
 * Carries one bookmark or play-history entry as a Parcelable, so it can be passed across a
 * Binder/AIDL call. The parcel layout is positional: writeToParcel writes the thirteen fields as
 * ints and strings in a fixed order, and the Parcel constructor reads them back in exactly that
 * order, so the two must be changed together. The getters and setters do no checking, so any
 * value, including null strings, is stored and sent as it is.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class BookMark implements Parcelable {
	/**
	 * Android finds this public static field by its name when unmarshalling. createFromParcel
	 * hands the parcel to the Parcel constructor, and newArray only allocates an array of nulls of
	 * the requested size.
	 */
	public static final Parcelable.Creator<BookMark> CREATOR = new Parcelable.Creator<BookMark>() {

		@Override
		public BookMark[] newArray(int size) {
			return new BookMark[size];
		}

		@Override
		public BookMark createFromParcel(Parcel source) {
			return new BookMark(source);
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
	 * Leaves the ints at 0 and the strings null, and writeToParcel sends them that way.
	 */
	public BookMark() {
	}

	/**
	 * Reads in the same sequence that writeToParcel writes: an int, four strings, three ints,
	 * three strings, an int, and a string. A read that is reordered, added or removed without the
	 * matching write shifts every later value. For example, swapping the Type and EpisodeIndex
	 * reads would silently exchange those two ints.
	 */
	public BookMark(Parcel destParcel) {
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
	 * Zero means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is ignored. The order here is the wire contract that the Parcel constructor mirrors.
	 * writeString accepts null, so unset string fields arrive as null on the reading side.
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
