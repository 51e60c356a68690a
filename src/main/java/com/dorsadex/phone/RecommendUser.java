/*
 * A user record whose equals and hashCode use only user_id. Two objects with the same id count as
 * one in a HashSet or in List.contains, even if their nickname, avatar or signature differ.
 */
package com.dorsadex.phone;

/**
 * 推荐或搜索到的用户，以user_id判断是否为同一个用户
 */
public class RecommendUser {

	private String user_id;
	private String head_url;
	private String nickname;
	private String signature;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getHead_url() {
		return head_url;
	}

	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof RecommendUser)) {
			return false;
		}
		String other = ((RecommendUser) o).user_id;
		// Two users with null ids are equal, and a null id never equals a non-null one.
		return user_id == null ? other == null : user_id.equals(other);
	}

	@Override
	public int hashCode() {
		// Matches equals: equal ids give equal hashes, and a null id hashes to 0.
		return user_id == null ? 0 : user_id.hashCode();
	}
}
