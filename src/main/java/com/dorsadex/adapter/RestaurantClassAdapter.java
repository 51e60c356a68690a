/*
 * Shows restaurant cuisine classes as tag cells, all built from one row layout. getView marks a
 * class as chosen when an entry with the same id is in JiYiBiMealInfoActivity.class_id_set. A
 * chosen class gets a random selected color with white text; any other is drawn white with the
 * label text color. When is_show_arrow is set, position 7 shows a down arrow in place of a label.
 * The selected colors come from RestaurantTagAdapter.getTagRandomSelectedColor, which the tag list
 * uses as well.
 */
package com.dorsadex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsadex.R;
import com.dorsadex.activity.JiYiBiMealInfoActivity;
import com.dorsadex.model.RestaurantClass;

public class RestaurantClassAdapter extends BaseListAdapter<RestaurantClass> {
	private int selectItem = -1;
	LayoutInflater inflater;
	private Context context;
	private boolean is_show_arrow;//是否显示那个下拉箭头
	
	public RestaurantClassAdapter(LayoutInflater inflater, Context context) {
		super();
		this.inflater = inflater;
		this.context = context;
	}

	
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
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
		Log.d("debug", "RestaurantClassAdapter getView position:" + position);
		
		RestaurantClass rc = getItem(position);
		holder.rc = rc;
		// 第8项在需要时显示为下拉箭头
		if (is_show_arrow && position == 7) {
			holder.mText.setVisibility(View.GONE);
			holder.iv_arrow_bottom.setVisibility(View.VISIBLE);
			// is_arrow records the row's mode on the holder, so code holding the holder can tell
			// the arrow cell from a class cell. The arrow cell's label text and colors are left as
			// they were.
			holder.is_arrow = true;
		}else{
			holder.mText.setVisibility(View.VISIBLE);
			holder.iv_arrow_bottom.setVisibility(View.GONE);
			holder.is_arrow = false;
			holder.mText.setText(rc.getClass_tag());
			
			//如果class_id_set中包含  这个对象  那么就修改  这一个选择菜系的状态
			boolean is_contains = false;
			// Linear scan matched by id that stops at the first hit. The shared set is read again
			// on every bind, so a change shows once the row is redrawn.
			for(RestaurantClass r:JiYiBiMealInfoActivity.class_id_set){
				if(r.getId() == rc.getId()){
					is_contains = true;
					break;
				}
			}
			if(is_contains){
				// A new random color is drawn on every bind, so a chosen class may change color
				// each time its row is redrawn.
				int tagRandomSelectedColor = RestaurantTagAdapter.getTagRandomSelectedColor();
				holder.mText.setBackgroundColor(context.getResources().getColor(tagRandomSelectedColor));
				holder.rl.setBackgroundColor(context.getResources().getColor(tagRandomSelectedColor));
				holder.mText.setTextColor(context.getResources().getColor(R.color.white));
			}else{
				holder.mText.setBackgroundColor(context.getResources().getColor(R.color.white));
				holder.rl.setBackgroundColor(context.getResources().getColor(R.color.white));
				holder.mText.setTextColor(context.getResources().getColor(R.color.text_lable));
			}
		}
		return convertView;
	}
	

	/**
	 * @param is_show_arrow the is_show_arrow to set
	 */
	public void setIs_show_arrow(boolean is_show_arrow) {
		// Read only inside getView, so it affects only rows bound after this call.
		this.is_show_arrow = is_show_arrow;
	}



	public class ViewHolder {
		ImageView iv_arrow_bottom;
		public TextView mText;
		public RelativeLayout rl;
		public boolean is_arrow;
		public ImageView iv_tick;
		/**
		 * Set on every bind and exposed through getRc, so code holding a row's holder can find the
		 * class shown in it.
		 */
		RestaurantClass rc;
		public RestaurantClass getRc() {
			return rc;
		}
	}

}
