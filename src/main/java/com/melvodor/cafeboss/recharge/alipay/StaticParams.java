/*
 * Caches the Alipay settings read from an ApplicationInfo's manifest metadata. getInstance must be
 * called first: it stores appInfo, creates the single instance and reads all five values once.
 * Each getter re-reads the metadata only while no instance exists, which still needs appInfo to be
 * set. Later getInstance calls ignore their argument.
 */
package com.melvodor.cafeboss.recharge.alipay;

import android.content.pm.ApplicationInfo;

public class StaticParams {
	private static StaticParams staticParams=null;
	private static String alipay_PartnerID;
	private static String alipay_AccountID;
	private static String alipay_PrivateKey;
	private static String alipay_AliPublicKey;
	private static String smb_Alipay_NotifyURL;
	
	/**
	 * Set only by the first getInstance call and never replaced.
	 */
	private static ApplicationInfo appInfo = null;
	
	private StaticParams() {
		
	}
	
	public static String getAlipay_PartnerID() {
		if (staticParams == null) {
			iniAliConfiguration();
		}
		
		return alipay_PartnerID;
	}
	
	public static String getAlipay_AccountID() {
		if (staticParams == null) {
			iniAliConfiguration();
		}
		
		return alipay_AccountID;
	}
	
	public static String getAlipay_PrivateKey() {
		if (staticParams == null) {
			iniAliConfiguration();
		}
		
		return alipay_PrivateKey;
	}
	
	public static String getAlipay_AliPublicKey() {
		if (staticParams == null) {
			iniAliConfiguration();
		}
		
		return alipay_AliPublicKey;
	}
	
	public static String getAlipay_NotifyURL() {
		if (staticParams == null) {
			iniAliConfiguration();
		}
		
		return smb_Alipay_NotifyURL;
	}
	
	
	private static void iniAliConfiguration() {
		alipay_PartnerID = appInfo.metaData.getString("Alipay_PartnerID");
		// Hyphens are stripped, e.g. "12-34" becomes "1234"; the other values are kept as read.
		alipay_PartnerID = alipay_PartnerID.replace("-", "");
		
		alipay_AccountID = appInfo.metaData.getString("Alipay_AccountID");
		
		alipay_PrivateKey = appInfo.metaData.getString("Alipay_PrivateKey");

		alipay_AliPublicKey = appInfo.metaData.getString("Alipay_AliPublicKey");
		
		smb_Alipay_NotifyURL = appInfo.metaData.getString("smb_Alipay_NotifyURL");
	}

	
	public static StaticParams getInstance(ApplicationInfo applicationInfo) {
		// Only the first call creates the instance and reads the metadata; later calls return that
		// same instance.
		if (staticParams == null) {
			staticParams = new StaticParams();
			appInfo = applicationInfo;
			iniAliConfiguration();
		}
		
		return staticParams;
	}


}
