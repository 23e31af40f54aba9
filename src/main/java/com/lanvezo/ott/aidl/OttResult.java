package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What one IAidlOttCService call answers: a Terminal, an Integer status, a String URL, a
 * ResultParam or a list of SubsProduct / UserOrder, carried with Parcel.writeValue.
 */
public class OttResult implements Parcelable {
	private Object obj;

	public OttResult() {
	}

	public OttResult(Parcel pl) {
		// This class's loader lets readValue rebuild the package's Parcelable values. writeValue
		// throws for a type Parcel can't write.
		obj = pl.readValue(OttResult.class.getClassLoader());
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(obj);
	}

	public static final Parcelable.Creator<OttResult> CREATOR = new Parcelable.Creator<OttResult>() {

		@Override
		public OttResult createFromParcel(Parcel source) {
			return new OttResult(source);
		}

		@Override
		public OttResult[] newArray(int size) {
			return new OttResult[size];
		}
	};
}
