/*
 * Holds one user's authentication values and a set of server address strings. They are filled
 * either from the current row of an Android database Cursor through init, or field by field
 * through the setters, and are read back through plain getters. init reads each value by a column
 * name that matches the field name. It uses DBUtils.getString for text and DBUtils.getStringToInt
 * for the three Integer fields. Apart from isNeedBindUser, which derives a flag from BindStatus,
 * each accessor returns or replaces one field as is.
 */
package com.lanvezo.ott.framework.proxy.authen;

import android.database.Cursor;

import com.lanvezo.ott.framework.utils.DBUtils;

/**
 * Mutable and unsynchronized: no method takes a lock, so sharing one instance between threads
 * needs outside coordination. A new instance has every field null until init or a setter assigns
 * it.
 */
public class UserProfile {

	private final static String TAG = "UserProfile";

    /**
     * Reads the row the cursor currently points at, so the caller must position the cursor first;
     * init itself does not move it. Columns are read in the order listed, and any Throwable stops
     * the remaining reads. For example, if reading ForcedUpgrade fails, UserID through
     * DTAlogAdress2 hold the new values, while ForcedUpgrade and every field after it keep their
     * earlier values (null on a new object). The failure is only printed, so the caller gets no
     * sign that the profile is partly filled.
     */
    public void init(Cursor c) {
        try {
        	// Each string literal names the column to read, so renaming a field does not change
        	// where it comes from. Renaming a column means editing the literal here.
        	UserID = DBUtils.getString(c, "UserID"); 
        	UserGroup = DBUtils.getString(c,"UserGroup");
        	UserGroup2 = DBUtils.getString(c,"UserGroup2");
        	UserToken = DBUtils.getString(c,"UserToken");
            ServerAuth = DBUtils.getString(c, "ServerAuth");
            AAASrvAddress = DBUtils.getString(c, "AAASrvAddress");
            AAASrvAddress2 = DBUtils.getString(c, "AAASrvAddress2");
            AAASrvAddress3 = DBUtils.getString(c, "AAASrvAddress3");
            EpgSrvAddress = DBUtils.getString(c, "EpgSrvAddress");
            EpgSrvAddress2 = DBUtils.getString(c, "EpgSrvAddress2");
            PlaySrvAddress = DBUtils.getString(c, "PlaySrvAddress");
            PlaySrvAddress2 = DBUtils.getString(c, "PlaySrvAddress2");
            UpgradeSrvAddress = DBUtils.getString(c, "UpgradeSrvAddress");
            UpgradeSrvAddress2 = DBUtils.getString(c, "UpgradeSrvAddress2");
            IMGSrvAddress = DBUtils.getString(c, "IMGSrvAddress");
            IMGSrvAddress2 = DBUtils.getString(c, "IMGSrvAddress2");
            ServiceAddress = DBUtils.getString(c, "ServiceAddress");
            DRMSrvAddress = DBUtils.getString(c, "DRMSrvAddress");
            DRMSrvAddress2 = DBUtils.getString(c, "DRMSrvAddress2");
            DTAlogAdress = DBUtils.getString(c, "DTAlogAdress");
            DTAlogAdress2 = DBUtils.getString(c, "DTAlogAdress2");
            // ForcedUpgrade, BindStatus and BindTimeout are read with getStringToInt instead of
            // getString and stored as Integer. isNeedBindUser later depends on the BindStatus
            // value read here.
            ForcedUpgrade = DBUtils.getStringToInt(c, "ForcedUpgrade");
            LogAddress = DBUtils.getString(c,"LogAddress");
            LogAddress2 = DBUtils.getString(c,"LogAddress2");
            SmallThirdAddress = DBUtils.getString(c, "SmallThirdAddress");
            SmallThirdAddress2 = DBUtils.getString(c, "SmallThirdAddress2");
            
            OperAAASrvAddress = DBUtils.getString(c,"OperAAASrvAddress");
            OperAAASrvAddress2 = DBUtils.getString(c,"OperAAASrvAddress2");
            OperAAASrvAddress3 = DBUtils.getString(c,"OperAAASrvAddress3");
            
            ModuleAddress = DBUtils.getString(c, "ModuleAddress");
            ModuleAddress2 = DBUtils.getString(c, "ModuleAddress2");
            
            MsgSrvAddress = DBUtils.getString(c, "MsgSrvAddress");
            MsgSrvAddress2 = DBUtils.getString(c, "MsgSrvAddress2");
            OperToken = DBUtils.getString(c, "OperToken");
            
            BindStatus = DBUtils.getStringToInt(c, "BindStatus");
            BindTimeout = DBUtils.getStringToInt(c, "BindTimeout");
            PayAgentAddress = DBUtils.getString(c, "PayAgentAddress");
            PayAgentAddress2 = DBUtils.getString(c, "PayAgentAddress2");
            MarketAddress = DBUtils.getString(c, "MarketAddress");
            MarketAddress2 = DBUtils.getString(c, "MarketAddress2");
            // OperAuthInfo has no setter, so this line is the only place that gives it a value.
            OperAuthInfo = DBUtils.getString(c, "OperAuthInfo");
            
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    
    /**
     * Getters hand back the stored reference; because String is immutable, a caller cannot change
     * the profile through it.
     */
    public String getUserToken() {
        
        return UserToken;
    }
    
    public String getServerAuth() {
        
        return ServerAuth;
    }
    
    public String getUserID() {
        
        return UserID;
    }
    
    public String getUserGroup() {
        
        return UserGroup;
    }

    public String getAAASrvAddress() {
        return AAASrvAddress;
    }
    
    public String getAAASrvAddress2() {

        return AAASrvAddress2;
    }

    public String getEpgSrvAddress() {

        return EpgSrvAddress;
    }
    
    public String getEpgSrvAddress2() {

        return EpgSrvAddress2;
    }

    public String getPlaySrvAddress() {
        return PlaySrvAddress;
    }
    
    public String getPlaySrvAddress2() {
        return PlaySrvAddress2;
    }
    
    public String getUpgradeSrvAddress() {
        return UpgradeSrvAddress;
    }

    public String getUpgradeSrvAddress2() {
        return UpgradeSrvAddress2;
    }
    
    public String getIMGSrvAddress() {
        return IMGSrvAddress;
    }

    public String getServiceAddress() {
        return ServiceAddress;
    }
    
    public String getDRMSrvAddress() {
        return DRMSrvAddress;
    }

    public String getDRMSrvAddress2() {
        return DRMSrvAddress2;
    }
    
    public String getDTAlogAdress() {
        return DTAlogAdress;
    }

    public String getDTAlogAdress2() {
        return DTAlogAdress2;
    }

    /**
     * Returns the boxed value, which is null until init or setForcedUpgrade stores one. A caller
     * that unboxes it without checking will throw on null.
     */
    public Integer getForcedUpgrade()
    {
        return ForcedUpgrade;
    }

    public String getUserGroup2() {
        
        return UserGroup2;
    }
    
    public String getLogAddress(){
    	return LogAddress;
    }

    public String getLogAddress2(){
        return LogAddress2;
    }

    public String getSmallThirdAddress(){
        return SmallThirdAddress;
    }

    public String getSmallThirdAddress2(){
        return SmallThirdAddress2;
    }    
    
    public String getAAASrvAddress3(){
        return AAASrvAddress3;
    }

    public String getIMGSrvAddress2(){
        return IMGSrvAddress2;
    }

    public String getOperAAASrvAddress(){
        return OperAAASrvAddress;
    }

    public String getOperAAASrvAddress2(){
        return OperAAASrvAddress2;
    }

    public String getOperAAASrvAddress3(){
        return OperAAASrvAddress3;
    }

    public String getModuleAddress(){
        return ModuleAddress;
    }

    public String getModuleAddress2(){
        return ModuleAddress2;
    }

    public String getMsgSrvAddress(){
        return MsgSrvAddress;
    }

    public String getMsgSrvAddress2(){
        return MsgSrvAddress2;
    }

    public String getOperToken(){
        return OperToken;
    }
    
    /**
     * Returns true only when BindStatus equals 1; any other value, such as 0 or 2, gives false.
     * BindStatus must be non-null here, because intValue() on a null Integer throws
     * NullPointerException. Call this only after init or setBindStatus has stored a value.
     */
    public boolean isNeedBindUser(){
        return 1 == BindStatus.intValue();
    }
    
    /**
     * Boxed like ForcedUpgrade, so it is null until set and needs a null check before unboxing.
     */
    public Integer getBindTimeout(){
        return BindTimeout;
    }
    
    /**
     * Setters store their argument without checking it. Passing null is accepted and clears the
     * field, and nothing here keeps the field in step with the cursor that init read.
     */
    public void setUserID(String s) {
        
        UserID = s;
    }
    
    public void setUserGroup(String s) {
        
        UserGroup = s;
    }
    
    public void setUserGroup2(String s) {
        
        UserGroup2 = s;
    }
    
    public void setUserToken(String s) {
        
        UserToken = s;
    }
    
    public void setServerAuth(String s) {
        
        ServerAuth = s;
    }

    public void setAAASrvAddress(String s) {
        
        AAASrvAddress = s;
    }
    
    public void setAAASrvAddress2(String s) {
        
        AAASrvAddress2 = s;
    }
    
    public void setAAASrvAddress3(String s) {
        
        AAASrvAddress3 = s;
    }

    public void setEpgSrvAddress(String s) {
        
        EpgSrvAddress = s;
    }
    
    public void setEpgSrvAddress2(String s) {
        
        EpgSrvAddress2 = s;
    }

    public void setPlaySrvAddress(String s) {
        
        PlaySrvAddress = s;
    }
    
    public void setPlaySrvAddress2(String s) {
        
        PlaySrvAddress2 = s;
    }

    public void setUpgradeSrvAddress(String s) {
        
        UpgradeSrvAddress = s;
    }
    
    public void setUpgradeSrvAddress2(String s) {
        
        UpgradeSrvAddress2 = s;
    }

    public void setIMGSrvAddress(String s) {
        
        IMGSrvAddress = s;
    }
    
    public void setIMGSrvAddress2(String s) {
        
        IMGSrvAddress2 = s;
    }

    public void setServiceAddress(String s) {
        
        ServiceAddress = s;
    }
    
    public void setDRMSrvAddress(String s) {
        
        DRMSrvAddress = s;
    }
    
    public void setDRMSrvAddress2(String s) {
        
        DRMSrvAddress2 = s;
    }
    
    public void setDTAlogAdress(String s) {
        
        DTAlogAdress = s;
    }
    
    public void setDTAlogAdress2(String s) {
        
        DTAlogAdress2 = s;
    }

    public void setForcedUpgrade(Integer s) {
        
        ForcedUpgrade = s;
    }
    
    public void setLogAddress(String s) {
        
        LogAddress = s;
    }
    
    public void setLogAddress2(String s) {
        
        LogAddress2 = s;
    }

    public void setSmallThirdAddress(String s){
        SmallThirdAddress = s;
    }

    public void setSmallThirdAddress2(String s){
        SmallThirdAddress2 = s;
    }

    public void setOperAAASrvAddress(String s){
        OperAAASrvAddress = s;
    }

    public void setOperAAASrvAddress2(String s){
        OperAAASrvAddress2 = s;
    }

    public void setOperAAASrvAddress3(String s){
        OperAAASrvAddress3 = s;
    }

    public void setModuleAddress(String s){
        ModuleAddress = s;
    }

    public void setModuleAddress2(String s){
        ModuleAddress2 = s;
    }

    public void setMsgSrvAddress(String s){
        MsgSrvAddress = s;
    }

    public void setMsgSrvAddress2(String s){
        MsgSrvAddress2 = s;
    }

    public void setOperToken(String s){
        OperToken = s;
    }

    /**
     * Storing 1 makes isNeedBindUser return true, and null makes it throw. This setter is the only
     * way besides init to change BindStatus.
     */
    public void setBindStatus(Integer i){
        BindStatus = i;
    }

    public void setBindTimeout(Integer i){
        BindTimeout = i;
    }

    public void setPayAgentAddress(String s){
        PayAgentAddress = s;
    }
	
    public void setPayAgentAddress2(String s){
        PayAgentAddress2 = s;
    }
    
    public String getPayAgentAddress(){
        return PayAgentAddress;
    }

    public String getPayAgentAddress2(){
        return PayAgentAddress2;
    }

    public String getMarketAddress() {
        return MarketAddress;
    }

    public void setMarketAddress(String marketAddress) {
        MarketAddress = marketAddress;
    }

    public String getMarketAddress2() {
        return MarketAddress2;
    }

    public void setMarketAddress2(String marketAddress2) {
        MarketAddress2 = marketAddress2;
    }

    public String getOperAuthInfo() {
        return OperAuthInfo;
    }

    /**
     * Each field name is the same as the column name that init reads it from. The fields are
     * declared after the methods that use them, which Java allows.
     */
    private String UserID;
    private String UserGroup;
    private String UserGroup2;
    private String UserToken;
    private String ServerAuth;
    private String AAASrvAddress;
    private String AAASrvAddress2;
    private String AAASrvAddress3;
    private String EpgSrvAddress;
    private String EpgSrvAddress2;
    private String PlaySrvAddress;
    private String PlaySrvAddress2;
    private String UpgradeSrvAddress;
    private String UpgradeSrvAddress2;
    private String IMGSrvAddress;
    private String IMGSrvAddress2;
    private String ServiceAddress;
    
    private String DRMSrvAddress;
    private String DRMSrvAddress2;
    private String DTAlogAdress;
    private String DTAlogAdress2;
    /**
     * One of the three Integer fields; null stays possible until init or setForcedUpgrade runs.
     */
    private Integer ForcedUpgrade;

    private String LogAddress;
    private String LogAddress2;

    private String SmallThirdAddress;
    private String SmallThirdAddress2;

    private String OperAAASrvAddress;
    private String OperAAASrvAddress2;
    private String OperAAASrvAddress3;

    private String ModuleAddress;
    private String ModuleAddress2;

    private String MsgSrvAddress;
    private String MsgSrvAddress2;
    
    private String OperToken;
    
    /**
     * This class gives meaning only to the value 1, through isNeedBindUser.
     */
    private Integer BindStatus;
    private Integer BindTimeout;
    
    private String PayAgentAddress;
    private String PayAgentAddress2;
    
    private String MarketAddress;
    private String MarketAddress2;

    /**
     * Set only in init, as there is no setter, so it stays null on a profile built from setters
     * alone.
     */
    private String OperAuthInfo;
}
