/*
 * Feeds a sorted contact list into a ListView and builds, once in the constructor, the
 * letter-to-first-row map that QuickAlphabeticBar jumps with. getView recycles rows through
 * ViewHolder and shows a letter header only where the first letter changes. It shows an add button
 * for registered contacts. A click on that button passes the contact's fanUserId to a
 * RecommendAdapter kept only for its addContact call.
 */
package com.dorsadex.phone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsadex.R;

import java.util.HashMap;
import java.util.List;

/**
 * 手机联系人列表。每个字母的第一行上方显示该字母，已注册的联系人显示加好友按钮。
 * 字母到该字母第一行位置的对应关系交给右侧的字母条，用来跳转。
 */
public class ContactListAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater inflater;
	/**
	 * The same list object the caller passed, not a copy. It must already be sorted by sortKey.
	 * The letter map is built only in the constructor, so changing the list later leaves the bar
	 * jumping to stale rows.
	 */
	private List<ContactBean> list;
	/**
	 * Sends the friend request the same way as the recommendation list.
	 */
	private RecommendAdapter friendRequester;

	public ContactListAdapter(Context context, List<ContactBean> list, QuickAlphabeticBar alpha) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.friendRequester = new RecommendAdapter(context, null);
		HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
		// Walking backwards leaves each letter mapped to its first row.
		for (int i = list.size() - 1; i >= 0; i--) {
			// Example: sort keys ["an", "bo", "bai"]. i=2 puts B→2, i=1 overwrites it with B→1,
			// and i=0 puts A→0, so B ends at row 1.
			alphaIndexer.put(getAlpha(list.get(i).getSortKey()), i);
		}
		// The bar skips any letter missing from this map, so a letter with no contacts does not
		// scroll the list.
		alpha.setAlphaIndexer(alphaIndexer);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.em_item_contact_list_item, null);
			holder = new ViewHolder();
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.number = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.add_friend = (ImageView) convertView.findViewById(R.id.phonenumber_add_friend);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContactBean contact = list.get(position);
		holder.name.setText(contact.getDesplayName());
		holder.number.setText(contact.getPhoneNum());

		// The letter header is shown only where the first letter changes from the row above.
		String currentStr = getAlpha(contact.getSortKey());
		// The " " sentinel never equals a getAlpha result, which is always "#" or A–Z, so row 0
		// always shows its header.
		String previousStr = position > 0 ? getAlpha(list.get(position - 1).getSortKey()) : " ";
		if (!previousStr.equals(currentStr)) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(currentStr);
		} else {
			holder.alpha.setVisibility(View.GONE);
		}

		// Rows are recycled, so both branches must set visibility. Otherwise a row reused from a
		// registered contact would keep its add button.
		if (contact.isFan()) {
			holder.add_friend.setVisibility(View.VISIBLE);
			// One listener serves every row, so the tag is how onClick knows which contact was
			// tapped.
			holder.add_friend.setTag(contact);
			holder.add_friend.setOnClickListener(this);
		} else {
			holder.add_friend.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		ContactBean contact = (ContactBean) v.getTag();
		friendRequester.addContact(contact.getFanUserId());
	}

	/**
	 * 取排序字符串的首字母（大写），不是字母的归到"#"
	 */
	static String getAlpha(String sortKey) {
		// Examples: null or "   " gives "#"; " zhang" trims to 'z' and gives "Z"; "3com" gives
		// "#". Any first character outside A–Z after upper-casing, such as 'é' or a Chinese
		// character, also gives "#".
		if (sortKey == null || sortKey.trim().length() == 0) {
			return "#";
		}
		char c = Character.toUpperCase(sortKey.trim().charAt(0));
		if (c >= 'A' && c <= 'Z') {
			return String.valueOf(c);
		}
		return "#";
	}

	/**
	 * Caches the row's views so a recycled row skips findViewById.
	 */
	private static class ViewHolder {
		TextView alpha, name, number;
		ImageView add_friend;
	}
}
