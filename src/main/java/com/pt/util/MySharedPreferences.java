/*
 * Static helpers read and write one private preferences file named "key". The SharedPreferences
 * object is fetched lazily and cached in a static field, and writes use commit, which blocks until
 * saved.
 */
package com.pt.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences {
	
	/**
	 * Once set, later calls with a different Context reuse this object unless getSharedPref is
	 * called again.
	 */
	public static SharedPreferences share;
	private final static String SHAREDPRENAME = "key";
	
	
	public static SharedPreferences getSharedPref(Context ctx){
		share = ctx.getSharedPreferences(SHAREDPRENAME, Context.MODE_PRIVATE);
		return share;			
	}
	
	//存储String数据
	public static void setString(Context ctx,String key,String value){
		if(share==null){
			getSharedPref(ctx);
		}
		share.edit().putString(key, value).commit();
	}
	//获取String数据
	public static String getStringValue(Context ctx,String key){
		if(share==null){
			getSharedPref(ctx);
		}
		// A missing key gives null.
		String value=share.getString(key, null);
		return value;
	}
	//存储boolean数据
	public static void setBoolean(Context ctx,String key,boolean value){
		if(share==null){
			getSharedPref(ctx);
		}
		share.edit().putBoolean(key, value).commit();
	}
	//获取boolean数据
	public static boolean getBooleanValue(Context ctx,String key,boolean defaultValue){
		if(share==null){
			getSharedPref(ctx);
		}
		boolean value=share.getBoolean(key, defaultValue);
		return value;
	}
	
	//存储Int数据
	public static void setInt(Context ctx,String key,int value){
		if(share==null){
			getSharedPref(ctx);
		}
		share.edit().putInt(key, value).commit();
	}	
	//获取Int数据
	public static int getIntValue(Context ctx,String key){
		if(share==null){
			getSharedPref(ctx);
		}
		// A missing key gives 0, so a stored 0 can't be told apart from an absent one.
		int value=share.getInt(key, 0);
		return value;
	}
	
}
