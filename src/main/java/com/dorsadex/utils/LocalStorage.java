/*
 * A singleton over the default SharedPreferences, with string get, put and clear and the key names
 * of the stored user profile. The preferences object is static and is loaded on the first
 * getInstance call, from the given context or from the application the constructor captured. Later
 * calls reuse it whatever context they pass. Writes commit synchronously before Gingerbread and
 * use apply from Gingerbread on.
 */
package com.dorsadex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.dorsadex.ProfessonFanApplication;

public class LocalStorage {

	private static SharedPreferences sDefaultPreferences;
	/**
	 * Built when the class loads, so the constructor has set professonFanApplication before any
	 * getInstance call returns.
	 */
	private static LocalStorage sInstance = new LocalStorage();

	public static ProfessonFanApplication professonFanApplication;

	public static final String IS_LOGGED = "is_logged";
	public static final String USER_ID = "user_id";
	public static final String MOBILE_PHONE = "mobile_phone";
	public static final String HEAD_URL = "head_url";
	public static final String SEX = "sex";
	public static final String SIGNATURE = "signature";
	public static final String NICKNAME = "nickname";
	public static final String PROVINCE_ID = "province_id";
	public static final String PROVINCE_NAME = "province_name";
	public static final String CITY_ID = "city_id";
	public static final String CITY_NAME = "city_name";
	public static final String ZUJI_COUNT = "zuji_count";
	public static final String DISTANCE = "distance";
	
	private LocalStorage() {
		professonFanApplication = ProfessonFanApplication.getInstance();
	}

	public static LocalStorage getInstance(Context context) {
		return getInstanceInternal(context);
	}

	public static LocalStorage getInstance() {
		return getInstanceInternal(professonFanApplication);
	}

	private static LocalStorage getInstanceInternal(Context context) {
		// Only the first call's context matters; once loaded, the preferences are not reloaded.
		if (sDefaultPreferences == null) {
			sDefaultPreferences = PreferenceManager
					.getDefaultSharedPreferences(context);
		}

		return sInstance;
	}

	public String getString(String key) {
		// A missing key yields an empty string.
		return sDefaultPreferences.getString(key, "");
	}

	/**
	 * Build.VERSION.SDK holds the API level as a string; parsing it gives the number compared with
	 * Gingerbread's level.
	 */
	public boolean mShouldCommit = Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.GINGERBREAD;

	@SuppressLint("NewApi")
	public void put(String key, String value) {
		SharedPreferences.Editor editor = sDefaultPreferences.edit();
		editor.putString(key, value);
		if (mShouldCommit) {
			editor.commit();
		} else {
			// apply queues the disk write and returns at once.
			editor.apply();
		}
	}

	@SuppressLint("NewApi")
	public void clear() {
		SharedPreferences.Editor editor = sDefaultPreferences.edit();
		// Removes every key, including the login flag and the user id.
		editor.clear();
		if (mShouldCommit) {
			editor.commit();
		} else {
			editor.apply();
		}
	}
}
