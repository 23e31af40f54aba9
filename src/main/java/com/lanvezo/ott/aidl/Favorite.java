/*
 * Carries one favorite entry as a Parcelable across a Binder/AIDL call. It holds the same first
 * eleven fields as the bookmark type, in the same parcel order, but it has no play position or
 * creation time, so its parcel is two values shorter. Serialization is positional: writeToParcel
 * and the Parcel constructor must list the fields in identical order.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class Favorite implements Parcelable {
	/**
	 * Android looks up this public static creator by name. createFromParcel delegates to the
	 * Parcel constructor, and newArray returns an array of nulls.
	 */
	public static final Parcelable.Creator<Favorite> CREATOR = new Parcelable.Creator<Favorite>() {

		@Override
		public Favorite[] newArray(int size) {
			return new Favorite[size];
		}

		@Override
		public Favorite createFromParcel(Parcel source) {
			return new Favorite(source);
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

	/**
	 * 收藏记录的id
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
	 * 收藏记录所属内容的编码
	 */
	public String getItemCode() {
		return ItemCode;
	}

	public void setItemCode(String itemCode) {
		ItemCode = itemCode;
	}

	/**
	 * 收藏记录所属内容的名称
	 */
	public String getItemTitle() {
		return ItemTitle;
	}

	public void setItemTitle(String itemTitle) {
		ItemTitle = itemTitle;
	}

	/**
	 * 收藏记录所属内容的类型
	 */
	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	/**
	 * 收藏记录的视频集数
	 */
	public int getEpisodeIndex() {
		return EpisodeIndex;
	}

	public void setEpisodeIndex(int episodeIndex) {
		EpisodeIndex = episodeIndex;
	}

	/**
	 * 收藏记录的视频时长
	 */
	public int getLength() {
		return Length;
	}

	public void setLength(int length) {
		Length = length;
	}

	/**
	 * 收藏记录的小图URL
	 */
	public String getSmallIcon() {
		return SmallIcon;
	}

	public void setSmallIcon(String smallIcon) {
		SmallIcon = smallIcon;
	}

	/**
	 * 收藏记录的大图URL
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
	 * Default instance: the ints are 0 and the strings are null.
	 */
	public Favorite() {
	}

	/**
	 * Reads eleven values in write order: an int, four strings, three ints, and three strings. Any
	 * mismatch with writeToParcel misaligns every field that follows it.
	 */
	public Favorite(Parcel destParcel) {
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
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is not used. writeString takes null, so unset strings are sent and restored as null.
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
	}

}
