/*
 * Holds one feed record filled through setters, and defines its order through compareTo. Newer
 * sendTime comes first. Within the same second, a longer numeric id comes first, then the larger
 * id by string comparison. Records that compare as 0 count as duplicates in sorted sets.
 */
package com.dorsadex.eat;

/**
 * 食友圈的一条记录。按发布时间从新到旧排序，时间相同再按id从大到小；放进TreeSet时id与时间都相同的
 * 记录只保留一条。
 */
public class EatCircle implements Comparable<EatCircle> {

	private String id;
	private String money;
	// 发布时间，单位秒
	private long sendTime;
	private int score;
	private String text;
	private String userId;
	private String userHeader;
	private String userNick;
	private String videoUrl;
	// 没有标签或图片的记录也可以直接读length
	private String[] tag = new String[0];
	private String type;
	/**
	 * Unlike tag and picsSmall, pics has no empty default, so it is null until setPics is called.
	 */
	private String[] pics;
	private String[] picsSmall = new String[0];

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserHeader() {
		return userHeader;
	}

	public void setUserHeader(String userHeader) {
		this.userHeader = userHeader;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String[] getTag() {
		return tag;
	}

	public void setTag(String[] tag) {
		this.tag = tag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String[] getPics() {
		return pics;
	}

	public void setPics(String[] pics) {
		this.pics = pics;
	}

	public String[] getPicsSmall() {
		return picsSmall;
	}

	public void setPicsSmall(String[] picsSmall) {
		this.picsSmall = picsSmall;
	}

	@Override
	public int compareTo(EatCircle another) {
		if (sendTime != another.sendTime) {
			// For example, 1700 vs 1600 returns -1, so the record sent at 1700 sorts first.
			return sendTime > another.sendTime ? -1 : 1;
		}
		// A null id sorts before any non-null id, and two null ids compare as equal.
		if (id == null) {
			return another.id == null ? 0 : -1;
		}
		if (another.id == null) {
			return 1;
		}
		// id是数字串：同一秒发的，id大的（后发的）在前
		int byLength = Integer.compare(another.id.length(), id.length());
		return byLength != 0 ? byLength : another.id.compareTo(id);
	}
}
