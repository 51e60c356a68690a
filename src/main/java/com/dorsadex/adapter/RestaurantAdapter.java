/*
 * Binds restaurant records to list rows showing the creator's nickname and avatar, record count,
 * name, address, distance, creation date, taste rating and picture. getView inflates a row once
 * and caches its views in a ViewHolder kept as the view's tag, then refills every field from the
 * item at that position on each bind. Tapping either the picture or the record-count area calls
 * toRestaurantFootList, which reads the restaurant from the holder tagged on the tapped view and
 * opens its record list. Images load through the shared ImageLoader, with the application image
 * base URL put before each stored path.
 */
package com.dorsadex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldanex.common.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.R;
import com.dorsadex.activity.RestaurantZuJiListActivity;
import com.dorsadex.model.ShiJiRestaurant;

import org.apache.commons.lang3.StringUtils;

/**
 * 餐厅  adapter
 *
 */
public class RestaurantAdapter extends BaseListAdapter<ShiJiRestaurant> {

    /**
     * Inflates new rows; supplied by the caller together with the context.
     */
    LayoutInflater inflater;
    /**
     * Used to start the record list activity from a row tap.
     */
    private Context context;

    public RestaurantAdapter(LayoutInflater inflater, Context context) {
        super();
        this.inflater = inflater;
        this.context = context;
    }

    @SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_restaurant, null);

            holder = new ViewHolder();
            holder.tv_create_user_nickname = (TextView) view.findViewById(R.id.tv_create_user_nickname);
            holder.tv_zuji_count = (TextView) view.findViewById(R.id.tv_zuji_count);
            holder.tv_restaurant_name = (TextView) view.findViewById(R.id.tv_restaurant_name);
            holder.tv_restaurant_address = (TextView) view.findViewById(R.id.tv_restaurant_address);
            holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            holder.tv_create_time = (TextView) view.findViewById(R.id.tv_create_time);
            holder.iv_restaurant_pic = (ImageView) view.findViewById(R.id.iv_restaurant_pic);
            holder.rb_delicious = (RatingBar) view.findViewById(R.id.rb_delicious);
            holder.rl_to_zuji = (RelativeLayout) view.findViewById(R.id.rl_to_zuji);
            
            holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
            
            // Storing the holder as the tag lets a recycled view skip inflation and the view
            // lookups in later calls.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ShiJiRestaurant sr = getItem(position);
        // The current item is written to the holder on every bind, so the click listeners read the
        // restaurant now shown and not the one the recycled view held when it was first built.
        holder.shiJiRestaurant = sr;
        // The nickname and avatar are set only when a creator is attached; otherwise a recycled
        // row's are emptied. The avatar URL is the application image base URL followed by the
        // creator's head path.
        if(sr.getCreate_user() != null){
        	holder.tv_create_user_nickname.setText(sr.getCreate_user().getNickname());
        	String head_uri = ProfessonFanApplication.getInstance().getImgUrl() + sr.getCreate_user().getHead_url();//设置头像对象
        	// The false flag tells the wrapper not to check the view's actual size.
        	ImageAware imageAware = new ImageViewAware(holder.iv_head, false);
        	ImageLoader.getInstance().displayImage(head_uri, imageAware);
        }else{
        	holder.tv_create_user_nickname.setText("");
        	ImageLoader.getInstance().displayImage(null, holder.iv_head);
        }
        holder.tv_zuji_count.setText(sr.getMeal_record_count());
        holder.tv_restaurant_name.setText(sr.getName());
        holder.tv_restaurant_address.setText(sr.getAddress());
        // The distance value is shown as it is, with a kilometre suffix; no rounding or unit
        // conversion happens here.
        holder.tv_distance.setText("距我" + sr.getDistance() + "公里");
        // The creation timestamp is formatted as year-month-day.
        holder.tv_create_time.setText(DateUtils.timestamp2Date(sr.getCreate_time(),"yyyy-MM-dd"));
        holder.rb_delicious.setRating(Float.valueOf(sr.getDelicious_rating_avg()));
        // The holder is tagged on each clickable view so the shared navigation helper can find the
        // restaurant from the tapped view alone.
        holder.rl_to_zuji.setTag(holder);
        holder.rl_to_zuji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder vh = (ViewHolder) v.getTag();
				//点击跳转到某一个餐厅的足迹列表activity
				toRestaurantFootList(vh);
			}
        });
        
        // The restaurant picture is loaded only when its path is not blank; the base URL is
        // prefixed as for the avatar. Without one the row shows the layout's no-picture image.
        if(StringUtils.isNotBlank(sr.getPic_url())){
        	String uri = ProfessonFanApplication.getInstance().getImgUrl() + sr.getPic_url();//设置餐厅图片
        	ImageAware imageAware = new ImageViewAware(holder.iv_restaurant_pic, false);
        	ImageLoader.getInstance().displayImage(uri, imageAware);
        }else{
        	// Cancelling a pending load first keeps an image requested for this view's previous
        	// item from replacing the placeholder set next.
        	ImageLoader.getInstance().cancelDisplayTask(holder.iv_restaurant_pic);
        	holder.iv_restaurant_pic.setImageResource(R.drawable.pictures_no);
        }
        holder.iv_restaurant_pic.setTag(holder);
        holder.iv_restaurant_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder vh = (ViewHolder) v.getTag();
				//点击跳转到某一个餐厅的足迹列表activity
				toRestaurantFootList(vh);
			}
        });
        
        return view;
    }
    
    /**
     * 点击跳转到某一个餐厅的足迹列表activity
     * @param vh
     */
    private void toRestaurantFootList(ViewHolder vh){
    	ShiJiRestaurant sjr = vh.shiJiRestaurant;
		Intent intent = new Intent();
		intent.putExtra("restaurantId", sjr.getId());
		intent.putExtra("restaurant_address", sjr.getAddress());
		intent.putExtra("restaurant_name", sjr.getName());
		intent.putExtra("restaurant_pic", sjr.getPic_url());
		intent.putExtra("distance", sjr.getDistance());
		intent.putExtra("delicious_rating", sjr.getDelicious_rating_avg());
		intent.setClass(context, RestaurantZuJiListActivity.class);
		context.startActivity(intent);
    }
    

    
    /**
     * Caches one row's views plus the restaurant last bound to it; one instance exists per
     * inflated row and is reused while the row is recycled.
     */
    class ViewHolder {
       TextView tv_create_user_nickname;
       TextView tv_zuji_count;
       TextView tv_restaurant_name;
       TextView tv_restaurant_address;
       TextView tv_distance;
       TextView tv_create_time;
       ImageView iv_restaurant_pic;
       ImageView iv_head;
       RatingBar rb_delicious;
       RelativeLayout rl_to_zuji;
       ShiJiRestaurant shiJiRestaurant;
    }
}
