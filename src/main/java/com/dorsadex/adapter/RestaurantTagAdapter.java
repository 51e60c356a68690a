/*
 * Shows restaurant tags as cells, following the same layout and arrow rule as the cuisine class
 * list. A tag counts as chosen when an entry with the same id is in
 * JiYiBiMealInfoActivity.tag_set. The selected colors are applied only when
 * JiYiBiMealInfoActivity.isContainsRestaurantTagByTagObject also returns a tag. The class also
 * provides the static random color picker that RestaurantClassAdapter calls.
 */
package com.dorsadex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsadex.R;
import com.dorsadex.activity.JiYiBiMealInfoActivity;
import com.dorsadex.model.RestaurantTag;

import java.util.Random;

public class RestaurantTagAdapter extends BaseListAdapter<RestaurantTag> {
	private int selectItem = -1;
	LayoutInflater inflater;
	private Context context;
	private boolean is_show_arrow;
	
	public RestaurantTagAdapter(LayoutInflater inflater, Context context) {
		super();
		this.inflater = inflater;
		this.context = context;
	}

	
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	
	/**
	 * @param is_show_arrow the is_show_arrow to set
	 */
	public void setIs_show_arrow(boolean is_show_arrow) {
		this.is_show_arrow = is_show_arrow;
	}


	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Reuses the class-list row layout, so the same view ids are looked up.
			convertView = inflater.inflate(R.layout.item_restaurant_class,
					null);
			holder = new ViewHolder();
			holder.mText = (TextView) convertView.findViewById(R.id.tv);
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
			holder.iv_arrow_bottom = (ImageView) convertView.findViewById(R.id.iv_arrow_bottom);
			holder.iv_tick = (ImageView) convertView.findViewById(R.id.iv_tick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RestaurantTag rt = getItem(position);
		holder.rt = rt;
		// 第8项在需要时显示为下拉箭头
		if (is_show_arrow && position == 7) {
			holder.mText.setVisibility(View.GONE);
			holder.iv_arrow_bottom.setVisibility(View.VISIBLE);
			holder.is_arrow = true;
		}else{
			holder.is_arrow = false;
			holder.mText.setVisibility(View.VISIBLE);
			holder.iv_arrow_bottom.setVisibility(View.GONE);
			holder.mText.setText(rt.getName());
			//如果tag_set中包含  这个对象  那么就修改  这一个选择标签的状态
			boolean is_contains = false;
			// Linear scan matched by id that stops at the first match, read fresh on every bind.
			for(RestaurantTag r:JiYiBiMealInfoActivity.tag_set){
				if(r.getId() == rt.getId()){
					is_contains = true;
					break;
				}
			}
			if(is_contains){
				// Colors are set only when this lookup returns non-null; when it returns null, the
				// row keeps the colors from its earlier bind.
				RestaurantTag selectRT = JiYiBiMealInfoActivity.isContainsRestaurantTagByTagObject(rt);
				if(selectRT!=null){
					int tagRandomSelectedColor = getTagRandomSelectedColor();
					holder.mText.setBackgroundColor(context.getResources().getColor(tagRandomSelectedColor));
					holder.rl.setBackgroundColor(context.getResources().getColor(tagRandomSelectedColor));
					holder.mText.setTextColor(context.getResources().getColor(R.color.white));
				}
			}else{
				holder.mText.setBackgroundColor(context.getResources().getColor(R.color.white));
				holder.rl.setBackgroundColor(context.getResources().getColor(R.color.white));
				holder.mText.setTextColor(context.getResources().getColor(R.color.text_lable));
			}
		}
		return convertView;
	}
	
	/**
	 * Returns a color resource id, not a color value, so callers resolve it with
	 * getResources().getColor. nextInt(4) yields 0 to 3: values 1, 2 and 3 pick colors 2 to 4, and
	 * 0 falls to the default and keeps color 1. Each of the four colors therefore has an equal
	 * chance, and a new Random is made on each call.
	 */
	public static int getTagRandomSelectedColor(){
		int colorRes = R.color.tag_selected_color1;
		int i = new Random().nextInt(4);
		switch (i) {
		case 1:
			colorRes = R.color.tag_selected_color2;
			break;
		case 2:
			colorRes = R.color.tag_selected_color3;
			break;
		case 3:
			colorRes = R.color.tag_selected_color4;
			break;

		default:
			break;
		}
		return colorRes;
	}

	public class ViewHolder {
		public TextView mText;
		ImageView iv_arrow_bottom;
		public RelativeLayout rl;
		public boolean is_arrow;
		public ImageView iv_tick;
		/**
		 * Set on every bind and exposed through getRt, so code holding a row's holder can find the
		 * tag shown in it.
		 */
		RestaurantTag rt;
		public RestaurantTag getRt() {
			return rt;
		}
	}

}
