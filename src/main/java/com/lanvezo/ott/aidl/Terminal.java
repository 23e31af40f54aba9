/*
 * Carries a terminal's session values (user token, server auth, user ID and groups) and a set of
 * primary and backup server addresses across an Android process boundary as a Parcelable. Callers
 * fill it through the setters after the no-argument constructor. writeToParcel flattens every
 * field in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. That order is the only link between the two sides, so both methods must list
 * the fields identically. ForcedUpgrade is the one integer field and the only one whose null does
 * not survive a round trip.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class Terminal implements Parcelable{

	/**
	 * Every field except ForcedUpgrade is a String that may be null. writeString and readString
	 * carry null through the parcel, so an unset address stays null on the receiving side.
	 */
	private String UserToken;
	private String ServerAuth;
	private String UserID;
	private String UserGroup;
	private String AAASrvAddress;
	private String AAASrvAddress2;
	private String EpgSrvAddress;
	private String EpgSrvAddress2;
	private String PlaySrvAddress;
	private String PlaySrvAddress2;
	private String UpgradeSrvAddress;
	private String UpgradeSrvAddress2;
	private String IMGSrvAddress;
	private String ServiceAddress;
	private String DRMSrvAddress;
	private String DRMSrvAddress2;
	private String DTAlogAdress;
	private String DTAlogAdress2;
	/**
	 * Boxed so it can be unset locally, but the parcel stores it as a plain int. Null is written
	 * as 0 and read back as 0, so a receiver cannot tell "unset" from an explicit 0.
	 */
	private Integer ForcedUpgrade;
	private String UserGroup2;
	private String LogAddress;
	private String LogAddress2;
	private String SmallThirdAddress;
	private String SmallThirdAddress2;
	private String AAASrvAddress3;
	private String IMGSrvAddress2;
	private String OperAAASrvAddress;
	private String OperAAASrvAddress2;
	private String OperAAASrvAddress3;
	private String ModuleAddress;
	private String ModuleAddress2;
	private String MsgSrvAddress;
	private String MsgSrvAddress2;

	/**
	 * The getters and setters below are plain field access with no validation. The parcel format
	 * depends only on the field order in writeToParcel and the Parcel constructor, not on these
	 * accessors.
	 */
	public String getUserToken() {
		return UserToken;
	}

	public void setUserToken(String userToken) {
		UserToken = userToken;
	}

	public String getServerAuth() {
		return ServerAuth;
	}

	public void setServerAuth(String serverAuth) {
		ServerAuth = serverAuth;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUserGroup() {
		return UserGroup;
	}

	public void setUserGroup(String userGroup) {
		UserGroup = userGroup;
	}

	public String getAAASrvAddress() {
		return AAASrvAddress;
	}

	public void setAAASrvAddress(String aAASrvAddress) {
		AAASrvAddress = aAASrvAddress;
	}

	public String getAAASrvAddress2() {
		return AAASrvAddress2;
	}

	public void setAAASrvAddress2(String aAASrvAddress2) {
		AAASrvAddress2 = aAASrvAddress2;
	}

	public String getEpgSrvAddress() {
		return EpgSrvAddress;
	}

	public void setEpgSrvAddress(String epgSrvAddress) {
		EpgSrvAddress = epgSrvAddress;
	}

	public String getEpgSrvAddress2() {
		return EpgSrvAddress2;
	}

	public void setEpgSrvAddress2(String epgSrvAddress2) {
		EpgSrvAddress2 = epgSrvAddress2;
	}

	public String getPlaySrvAddress() {
		return PlaySrvAddress;
	}

	public void setPlaySrvAddress(String playSrvAddress) {
		PlaySrvAddress = playSrvAddress;
	}

	public String getPlaySrvAddress2() {
		return PlaySrvAddress2;
	}

	public void setPlaySrvAddress2(String playSrvAddress2) {
		PlaySrvAddress2 = playSrvAddress2;
	}

	public String getUpgradeSrvAddress() {
		return UpgradeSrvAddress;
	}

	public void setUpgradeSrvAddress(String upgradeSrvAddress) {
		UpgradeSrvAddress = upgradeSrvAddress;
	}

	public String getUpgradeSrvAddress2() {
		return UpgradeSrvAddress2;
	}

	public void setUpgradeSrvAddress2(String upgradeSrvAddress2) {
		UpgradeSrvAddress2 = upgradeSrvAddress2;
	}

	public String getIMGSrvAddress() {
		return IMGSrvAddress;
	}

	public void setIMGSrvAddress(String iMGSrvAddress) {
		IMGSrvAddress = iMGSrvAddress;
	}

	public String getServiceAddress() {
		return ServiceAddress;
	}

	public void setServiceAddress(String serviceAddress) {
		ServiceAddress = serviceAddress;
	}

	public String getDRMSrvAddress() {
		return DRMSrvAddress;
	}

	public void setDRMSrvAddress(String dRMSrvAddress) {
		DRMSrvAddress = dRMSrvAddress;
	}

	public String getDRMSrvAddress2() {
		return DRMSrvAddress2;
	}

	public void setDRMSrvAddress2(String dRMSrvAddress2) {
		DRMSrvAddress2 = dRMSrvAddress2;
	}

	public String getDTAlogAdress() {
		return DTAlogAdress;
	}

	public void setDTAlogAdress(String dTAlogAdress) {
		DTAlogAdress = dTAlogAdress;
	}

	public String getDTAlogAdress2() {
		return DTAlogAdress2;
	}

	public void setDTAlogAdress2(String dTAlogAdress2) {
		DTAlogAdress2 = dTAlogAdress2;
	}

	public Integer getForcedUpgrade() {
		return ForcedUpgrade;
	}

	public void setForcedUpgrade(Integer forcedUpgrade) {
		ForcedUpgrade = forcedUpgrade;
	}
	
	public String getUserGroup2() {
		return UserGroup2;
	}

	public void setUserGroup2(String userGroup2) {
		UserGroup2 = userGroup2;
	}

	public String getLogAddress() {
		return LogAddress;
	}

	public void setLogAddress(String logAddress) {
		LogAddress = logAddress;
	}

	public String getLogAddress2() {
		return LogAddress2;
	}

	public void setLogAddress2(String logAddress2) {
		LogAddress2 = logAddress2;
	}

	public String getSmallThirdAddress() {
		return SmallThirdAddress;
	}

	public void setSmallThirdAddress(String smallThirdAddress) {
		SmallThirdAddress = smallThirdAddress;
	}

	public String getSmallThirdAddress2() {
		return SmallThirdAddress2;
	}

	public void setSmallThirdAddress2(String smallThirdAddress2) {
		SmallThirdAddress2 = smallThirdAddress2;
	}

	public String getAAASrvAddress3() {
		return AAASrvAddress3;
	}

	public void setAAASrvAddress3(String aAASrvAddress3) {
		AAASrvAddress3 = aAASrvAddress3;
	}

	public String getIMGSrvAddress2() {
		return IMGSrvAddress2;
	}

	public void setIMGSrvAddress2(String iMGSrvAddress2) {
		IMGSrvAddress2 = iMGSrvAddress2;
	}

	public String getOperAAASrvAddress() {
		return OperAAASrvAddress;
	}

	public void setOperAAASrvAddress(String operAAASrvAddress) {
		OperAAASrvAddress = operAAASrvAddress;
	}

	public String getOperAAASrvAddress2() {
		return OperAAASrvAddress2;
	}

	public void setOperAAASrvAddress2(String operAAASrvAddress2) {
		OperAAASrvAddress2 = operAAASrvAddress2;
	}

	public String getOperAAASrvAddress3() {
		return OperAAASrvAddress3;
	}

	public void setOperAAASrvAddress3(String operAAASrvAddress3) {
		OperAAASrvAddress3 = operAAASrvAddress3;
	}

	public String getModuleAddress() {
		return ModuleAddress;
	}

	public void setModuleAddress(String moduleAddress) {
		ModuleAddress = moduleAddress;
	}

	public String getModuleAddress2() {
		return ModuleAddress2;
	}

	public void setModuleAddress2(String moduleAddress2) {
		ModuleAddress2 = moduleAddress2;
	}

	public String getMsgSrvAddress() {
		return MsgSrvAddress;
	}

	public void setMsgSrvAddress(String msgSrvAddress) {
		MsgSrvAddress = msgSrvAddress;
	}

	public String getMsgSrvAddress2() {
		return MsgSrvAddress2;
	}

	public void setMsgSrvAddress2(String msgSrvAddress2) {
		MsgSrvAddress2 = msgSrvAddress2;
	}

	/**
	 * Leaves every field null, including ForcedUpgrade, until the setters fill them before the
	 * object is written.
	 */
	public Terminal() {
	};
	
	/**
	 * Reads fields in exactly the sequence writeToParcel wrote them, because Parcel values carry
	 * no names. A swapped or missing line shifts every later field. For example, dropping the read
	 * of ServerAuth would put the UserID string into ServerAuth and so on down the list, and the
	 * readInt for ForcedUpgrade would then consume string data.
	 */
	public Terminal(Parcel destParcel) {
		this.UserToken = destParcel.readString();
		this.ServerAuth = destParcel.readString();
		this.UserID = destParcel.readString();
		this.UserGroup = destParcel.readString();
		this.AAASrvAddress = destParcel.readString();
		this.AAASrvAddress2 = destParcel.readString();
		this.EpgSrvAddress = destParcel.readString();
		this.EpgSrvAddress2 = destParcel.readString();
		this.PlaySrvAddress = destParcel.readString();
		this.PlaySrvAddress2 = destParcel.readString();
		this.UpgradeSrvAddress = destParcel.readString();
		this.UpgradeSrvAddress2 = destParcel.readString();
		this.IMGSrvAddress = destParcel.readString();
		this.ServiceAddress = destParcel.readString();
		this.DRMSrvAddress = destParcel.readString();
		this.DRMSrvAddress2 = destParcel.readString();
		this.DTAlogAdress = destParcel.readString();
		this.DTAlogAdress2 = destParcel.readString();
		// readInt returns a primitive that is autoboxed, so ForcedUpgrade is never null after
		// unparceling, and a null sent by the writer arrives as 0.
		this.ForcedUpgrade = destParcel.readInt();
		this.UserGroup2 = destParcel.readString();
		this.LogAddress = destParcel.readString();
		this.LogAddress2=destParcel.readString();
		this.SmallThirdAddress= destParcel.readString();
		this.SmallThirdAddress2= destParcel.readString();
		this.AAASrvAddress3= destParcel.readString();
		this.IMGSrvAddress2= destParcel.readString();
		this.OperAAASrvAddress=destParcel.readString();
		this.OperAAASrvAddress2 = destParcel.readString();
		this.OperAAASrvAddress3=destParcel.readString();
		this.ModuleAddress= destParcel.readString();
		this.ModuleAddress2= destParcel.readString();
		this.MsgSrvAddress= destParcel.readString();
		// A new field must be added at the same position here and in writeToParcel, or every value
		// after it is read from the wrong slot.
		this.MsgSrvAddress2= destParcel.readString();
	}

	/**
	 * Android looks up this public static field named CREATOR to rebuild Terminal objects from a
	 * Parcel. newArray returns an array whose slots all start out null.
	 */
	public static final Parcelable.Creator<Terminal> CREATOR = new Creator<Terminal>() {

		public Terminal[] newArray(int size) {
			return new Terminal[size];
		}

		public Terminal createFromParcel(Parcel source) {
			return new Terminal(source);
		}
	};

	@Override
	public int describeContents() {
		// 0 declares that the parcel holds no file descriptors, which matches the contents: every
		// field written is a String or an int.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the wire format and must mirror the Parcel constructor line for line.
		// The flags argument is not consulted.
		dest.writeString(this.UserToken);
		dest.writeString(this.ServerAuth);
		dest.writeString(this.UserID);
		dest.writeString(this.UserGroup);
		dest.writeString(this.AAASrvAddress);
		dest.writeString(this.AAASrvAddress2);
		dest.writeString(this.EpgSrvAddress);
		dest.writeString(this.EpgSrvAddress2);
		dest.writeString(this.PlaySrvAddress);
		dest.writeString(this.PlaySrvAddress2);
		dest.writeString(this.UpgradeSrvAddress);
		dest.writeString(this.UpgradeSrvAddress2);
		dest.writeString(this.IMGSrvAddress);
		dest.writeString(this.ServiceAddress);
		dest.writeString(this.DRMSrvAddress);
		dest.writeString(this.DRMSrvAddress2);
		dest.writeString(this.DTAlogAdress);
		dest.writeString(this.DTAlogAdress2);
		// The ternary avoids the NullPointerException that unboxing a null Integer would throw.
		// With ForcedUpgrade unset, the receiver sees 0.
		dest.writeInt(this.ForcedUpgrade == null ? 0 : this.ForcedUpgrade);
		dest.writeString(this.UserGroup2);
		dest.writeString(this.LogAddress);
		dest.writeString(this.LogAddress2);
		dest.writeString(this.SmallThirdAddress);
		dest.writeString(this.SmallThirdAddress2);
		dest.writeString(this.AAASrvAddress3);
		dest.writeString(this.IMGSrvAddress2);
		dest.writeString(this.OperAAASrvAddress);
		dest.writeString(this.OperAAASrvAddress2 );
		dest.writeString(this.OperAAASrvAddress3);
		dest.writeString(this.ModuleAddress);
		dest.writeString(this.ModuleAddress2);
		dest.writeString(this.MsgSrvAddress);
		dest.writeString(this.MsgSrvAddress2);
	}

}
