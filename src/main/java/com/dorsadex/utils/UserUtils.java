/*
 * Keeps the logged-in user's profile in a static User cache and copies it into LocalStorage one
 * key at a time. Login state depends only on whether a non-blank user id is stored. getLoginUser
 * rebuilds the cache from storage through setUser when the cached id is blank.
 * setLocalStorageUserData writes every field and then reloads the cache. updateUserInfo changes
 * only the fields that differ. logout clears storage and resets the cache, so the next
 * getLoginUser finds nothing to load.
 */
package com.dorsadex.utils;

import com.dorsadex.model.User;

import org.apache.commons.lang3.StringUtils;

public class UserUtils {

	/**
	 * Shared cache read and replaced by every method here. Its starting value is a fresh User
	 * whose id getLoginUser tests before deciding to reload.
	 */
	private static User user = new User();

	public static boolean isLogin() {
		// A null, empty or whitespace-only stored id counts as logged out. No other stored field
		// is consulted.
		return StringUtils.isNotBlank(LocalStorage.getInstance().getString(LocalStorage.USER_ID));

	}

	public static User getLoginUser() {
		// Reloads only when the cache has no id but storage does, for example after the static
		// field was reset while stored values remained.
		if (StringUtils.isBlank(user.getUser_id()) && isLogin())
			setUser();

		return user;
	}

	protected static void setUser() {
		// Replaces the cached object instead of changing it, so any User handed out earlier keeps
		// its old values.
		user = new User();
		user.setUser_id(LocalStorage.getInstance().getString(LocalStorage.USER_ID));
		user.setNickname(LocalStorage.getInstance().getString(LocalStorage.NICKNAME));
		user.setHead_url(LocalStorage.getInstance().getString(LocalStorage.HEAD_URL));
		user.setMobile_phone(LocalStorage.getInstance().getString(LocalStorage.MOBILE_PHONE));
		user.setCity_id(LocalStorage.getInstance().getString(LocalStorage.CITY_ID));
		user.setProvince_name(LocalStorage.getInstance().getString(LocalStorage.PROVINCE_NAME));
		user.setCity_name(LocalStorage.getInstance().getString(LocalStorage.CITY_NAME));
		user.setProvince_id(LocalStorage.getInstance().getString(LocalStorage.PROVINCE_ID));
		user.setSignature(LocalStorage.getInstance().getString(LocalStorage.SIGNATURE));
		user.setSex(LocalStorage.getInstance().getString(LocalStorage.SEX));
		user.setCount(LocalStorage.getInstance().getString(LocalStorage.ZUJI_COUNT));
		user.setDistance(LocalStorage.getInstance().getString(LocalStorage.DISTANCE));
	}

	/**
	 * Overwrites all twelve stored keys, blank values included. It then calls setUser so the cache
	 * matches what was just stored.
	 */
	public static void setLocalStorageUserData(User user) {
		LocalStorage.getInstance().put(LocalStorage.USER_ID, user.getUser_id());
		LocalStorage.getInstance().put(LocalStorage.NICKNAME, user.getNickname());
		LocalStorage.getInstance().put(LocalStorage.HEAD_URL, user.getHead_url());
		LocalStorage.getInstance().put(LocalStorage.MOBILE_PHONE, user.getMobile_phone());
		LocalStorage.getInstance().put(LocalStorage.CITY_ID, user.getCity_id());
		LocalStorage.getInstance().put(LocalStorage.PROVINCE_ID, user.getProvince_id());
		LocalStorage.getInstance().put(LocalStorage.CITY_NAME, user.getCity_name());
		LocalStorage.getInstance().put(LocalStorage.PROVINCE_NAME, user.getProvince_name());
		LocalStorage.getInstance().put(LocalStorage.SIGNATURE, user.getSignature());
		LocalStorage.getInstance().put(LocalStorage.SEX, user.getSex());
		LocalStorage.getInstance().put(LocalStorage.ZUJI_COUNT, user.getCount());
		LocalStorage.getInstance().put(LocalStorage.DISTANCE, user.getDistance());
		setUser();
	}

	public static void updateUserInfo(User user) {

		// Each of the eight checked fields is copied to both cache and storage only when it is
		// non-blank and differs from the cache. Example: with "A" cached, "" leaves "A" and "B"
		// writes "B". Fields not checked here, such as id, phone, count and distance, are never
		// changed by this method.
		if (StringUtils.isNotBlank(user.getNickname()) && !user.getNickname().equals(UserUtils.user.getNickname())) {
			UserUtils.user.setNickname(user.getNickname());
			LocalStorage.getInstance().put(LocalStorage.NICKNAME, user.getNickname());
		}
		if (StringUtils.isNotBlank(user.getSignature()) && !user.getSignature().equals(UserUtils.user.getSignature())) {
			UserUtils.user.setSignature(user.getSignature());
			LocalStorage.getInstance().put(LocalStorage.SIGNATURE, user.getSignature());
		}
		if (StringUtils.isNotBlank(user.getSex()) && !user.getSex().equals(UserUtils.user.getSex())) {
			UserUtils.user.setSex(user.getSex());
			LocalStorage.getInstance().put(LocalStorage.SEX, user.getSex());
		}
		if (StringUtils.isNotBlank(user.getCity_id()) && !user.getCity_id().equals(UserUtils.user.getCity_id())) {
			UserUtils.user.setCity_id(user.getCity_id());
			LocalStorage.getInstance().put(LocalStorage.CITY_ID, user.getCity_id());
		}
		if (StringUtils.isNotBlank(user.getCity_name()) && !user.getCity_name().equals(UserUtils.user.getCity_name())) {
			UserUtils.user.setCity_name(user.getCity_name());
			LocalStorage.getInstance().put(LocalStorage.CITY_NAME, user.getCity_name());
		}
		if (StringUtils.isNotBlank(user.getProvince_id()) && !user.getProvince_id().equals(UserUtils.user.getProvince_id())) {
			UserUtils.user.setProvince_id(user.getProvince_id());
			LocalStorage.getInstance().put(LocalStorage.PROVINCE_ID, user.getProvince_id());
		}
		if (StringUtils.isNotBlank(user.getProvince_name()) && !user.getProvince_name().equals(UserUtils.user.getProvince_name())) {
			UserUtils.user.setProvince_name(user.getProvince_name());
			LocalStorage.getInstance().put(LocalStorage.PROVINCE_NAME, user.getProvince_name());
		}
		if (StringUtils.isNotBlank(user.getHead_url()) && !user.getHead_url().equals(UserUtils.user.getHead_url())) {
			UserUtils.user.setHead_url(user.getHead_url());
			LocalStorage.getInstance().put(LocalStorage.HEAD_URL, user.getHead_url());
		}
	}

	public static void logout() {
		LocalStorage.getInstance().clear();
		// Resetting the cache as well stops getLoginUser from returning the previous profile.
		user = new User();
	}

}
