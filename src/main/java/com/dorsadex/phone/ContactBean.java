/*
 * Carries one phone contact's name, number and pinyin sort key, whether the number belongs to a
 * registered user, and that user's id and nick. The loader fills it through the setters.
 * ContactListAdapter shows the name and number, derives the letter header from sortKey, and sends
 * the friend request to fanUserId.
 */
package com.dorsadex.phone;

/**
 * 手机通讯录中的一个联系人。按sortKey（姓名拼音）排序，相同时再按号码，放进TreeSet时
 * 姓名拼音与号码都相同的联系人只保留一个。
 */
public class ContactBean implements Comparable<ContactBean> {

	private String desplayName;
	private String phoneNum;
	private String sortKey;
	private Long photoId;
	private String lookUpKey;
	// 号码已注册为本应用的用户
	private boolean isFan;
	/**
	 * Set together with isFan. The adapter only reads it from rows whose isFan is true, because
	 * only those rows show the add button.
	 */
	private String fanUserId;
	private String fanUserNick;

	public String getDesplayName() {
		return desplayName;
	}

	public void setDesplayName(String desplayName) {
		this.desplayName = desplayName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public void setPhotoId(Long photoId) {
		this.photoId = photoId;
	}

	public void setLookUpKey(String lookUpKey) {
		this.lookUpKey = lookUpKey;
	}

	public boolean isFan() {
		return isFan;
	}

	public void setIsFan(boolean isFan) {
		this.isFan = isFan;
	}

	public String getFanUserId() {
		return fanUserId;
	}

	public void setFanUserId(String fanUserId) {
		this.fanUserId = fanUserId;
	}

	public void setFanUserNick(String fanUserNick) {
		this.fanUserNick = fanUserNick;
	}

	@Override
	public int compareTo(ContactBean another) {
		// String.compareTo is case-sensitive, so upper case sorts first: "Zhang" precedes "li"
		// because 'Z' (90) is less than 'l' (108). There is no equals override, so a TreeSet
		// removes duplicates by this ordering while a HashSet would keep both.
		int result = compare(sortKey, another.sortKey);
		return result != 0 ? result : compare(phoneNum, another.phoneNum);
	}

	// null sorts before any text
	private static int compare(String a, String b) {
		if (a == null) {
			return b == null ? 0 : -1;
		}
		return b == null ? 1 : a.compareTo(b);
	}
}
