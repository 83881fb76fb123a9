/*
 * Keeps a few string settings (guide status, contact phone and its status, address, photo) in one
 * private SharedPreferences file. Each named getter and setter only forwards a fixed key to
 * getContent or setContent. Those two open the file on every call, so the class holds no state of
 * its own and the calls may come in any order.
 */
package com.melvodor.cafeboss.util;

import android.content.Context;
import android.content.SharedPreferences;

public class GuideHelper {
	
	/**
	 * Preferences file name shared by getContent and setContent; UserKeeper uses a different file,
	 * so keys here never collide with its keys.
	 */
	private static final String GUIDE_PREFS = "guide.xml";
	
	
	public static String getGuideStatus(Context context){
		return getContent(context, "guideStatus");
	}
	
	public static void setGuideStatus(Context context , String guideStatus){
		setContent(context, "guideStatus", guideStatus);
	}
	
	public static String getContactPhone(Context context){
		return getContent(context, "contactPhone");
	}
	
	public static void setContactPhone(Context context , String contactPhone){
		setContent(context, "contactPhone", contactPhone);
	}
	
	public static String getContactPhoneStatus(Context context){
		return getContent(context, "contactPhoneStatus");
	}
	
	public static void setContactPhoneStatus (Context context , String contactPhoneStatus){
		setContent(context, "contactPhoneStatus", contactPhoneStatus);
	}
	
	public static String getDetailsAddr(Context context){
		return getContent(context, "detailsAddr");
	}
	
	public static void setDetailsAddr (Context context , String detailsAddr){
		setContent(context, "detailsAddr", detailsAddr);
	}
	
	public static String getNetbarPhoto(Context context){
		return getContent(context, "netbarPhoto");
	}
	
	public static void setNetbarPhoto (Context context , String netbarPhoto){
		setContent(context, "netbarPhoto", netbarPhoto);
	}
	
	
	public static String getContent(Context context , String key){
		String content ;
		SharedPreferences sp = context.getSharedPreferences(GUIDE_PREFS, Context.MODE_PRIVATE);
		// A missing key yields "" rather than null, so callers see an unset value and a stored
		// empty string the same way.
		content = sp.getString(key, "");
		return content;
	}
	
	public static void setContent(Context context , String key , String value){
		SharedPreferences sp = context.getSharedPreferences(GUIDE_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes the file synchronously on the calling thread before the method returns.
		editor.commit();
	}
	
	
}
