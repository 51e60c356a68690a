/*
 * Binds EatCircle posts to recycled list rows for the food-circle list. update merges each new
 * page into the list and re-sorts it. getView fills a cached ViewHolder with the text, score
 * stars, price, photo grid, tags and collapsed or expanded state. The ids in openMoreIdSet keep a
 * row's expanded state when its view is reused. Rows with a video get an inline icon and label
 * whose touch opens VideoViewActivity. Photo taps open ImageBrowseActivity.
 */
package com.dorsadex.eat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldanex.common.utils.SystemUtil;
import com.peldanex.common.utils.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.R;
import com.dorsadex.activity.VideoViewActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class EatCircleAdapter extends BaseAdapter implements View.OnClickListener {
    private List<EatCircle> list;

    private Context ctx;
    private LayoutInflater inflater;
    /**
     * Ids of posts whose extra panel is expanded. State is kept per post id rather than per view,
     * because views are reused for other positions.
     */
    private Set<String> openMoreIdSet = new HashSet<String>();
    /**
     * Nine photo slots, filled three per row.
     */
    private int[] picItemIds = {R.id.eat_circle_item_pic1, R.id.eat_circle_item_pic2, R.id.eat_circle_item_pic3,
            R.id.eat_circle_item_pic4, R.id.eat_circle_item_pic5, R.id.eat_circle_item_pic6, R.id.eat_circle_item_pic7
            , R.id.eat_circle_item_pic8, R.id.eat_circle_item_pic9};
    /**
     * Five star images for the score.
     */
    private int[] picSourceIds = {R.id.eat_circle_source_1, R.id.eat_circle_source_2, R.id.eat_circle_source_3,
            R.id.eat_circle_source_4, R.id.eat_circle_source_5};
    private int[] tagIds = {R.id.eat_circle_tag_1, R.id.eat_circle_tag_2, R.id.eat_circle_tag_3, R.id.eat_circle_tag_4};

    public EatCircleAdapter(Context ctx, List<EatCircle> list) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
        this.list = list;
    }

    /**
     * A null batch is ignored. Later batches are appended and then re-sorted through a TreeSet,
     * which requires EatCircle to be Comparable. Entries that its compareTo treats as equal are
     * kept only once, so a post repeated across pages collapses to one row.
     */
    public void update(List<EatCircle> list) {
        if (list != null) {
            if (this.list == null) {
                this.list = list;
            } else {
                this.list.addAll(list);

                TreeSet<EatCircle> sorted = new TreeSet<EatCircle>(this.list);
                this.list.clear();
                this.list.addAll(sorted);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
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
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.em_item_eat_circle_item, null);
            vh = new ViewHolder();
            vh.content = (TextView) convertView.findViewById(R.id.eat_circle_item_content);
            vh.header = (ImageView) convertView.findViewById(R.id.eat_circle_item_header);
            vh.sendtime = (TextView) convertView.findViewById(R.id.eat_circle_item_time);
            vh.type = (TextView) convertView.findViewById(R.id.eat_circle_type);
            vh.name = (TextView) convertView.findViewById(R.id.eat_circle_item_name);
            vh.more = convertView.findViewById(R.id.eat_circle_more_layout);
            vh.hideAll = (ImageView) convertView.findViewById(R.id.hideall);
            vh.money = (TextView) convertView.findViewById(R.id.eat_circle_money);
            vh.pics = new ImageView[picItemIds.length];
            for (int i = 0; i < picItemIds.length; i++) {
                vh.pics[i] = (ImageView) convertView.findViewById(picItemIds[i]);
            }
            vh.source = new ImageView[picSourceIds.length];
            for (int i = 0; i < picSourceIds.length; i++) {
                vh.source[i] = (ImageView) convertView.findViewById(picSourceIds[i]);
            }
            vh.tags = new TextView[tagIds.length];
            for (int i = 0; i < tagIds.length; i++) {
                vh.tags[i] = (TextView) convertView.findViewById(tagIds[i]);
            }
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        EatCircle eatCircle = list.get(position);
        // Two leading spaces are put before the post text.
        String statusText = "  " + eatCircle.getText();
        if (!TextUtils.isEmpty(eatCircle.getVideoUrl())) {
            addVideoClick(vh.content, statusText);
            // The holder is stored on the content view so that the touch listener can find the
            // bound post. A null tag makes a recycled row open no video from an earlier post.
            vh.content.setTag(vh);
        } else {
            vh.content.setText(statusText);
            vh.content.setTag(null);
        }
        vh.sendtime.setText(TimeUtils.formatTimeFromSecond(eatCircle.getSendTime()));
        vh.name.setText(eatCircle.getUserNick());
        int score = eatCircle.getScore();
        // Fills the first score stars. For example, a score of 3 gives stars 0 to 2 pressed and
        // stars 3 and 4 normal. A score of 0 or less leaves all stars normal.
        for (int i = 0; i < vh.source.length; i++) {
            if (i < score) {
                vh.source[i].setImageResource(R.drawable.em_xx_pressed);
            } else {
                vh.source[i].setImageResource(R.drawable.em_xx_normal);
            }
        }
        vh.money.setText("￥" + eatCircle.getMoney());
        vh.type.setText(eatCircle.getType());
        vh.hideAll.setTag(vh);
        vh.hideAll.setOnClickListener(this);
        if (openMoreIdSet.contains(eatCircle.getId())) {
            vh.more.setVisibility(View.VISIBLE);
            vh.hideAll.setImageResource(R.drawable.em_up);
        } else {
            vh.more.setVisibility(View.GONE);
            vh.hideAll.setImageResource(R.drawable.em_down);
        }
        ImageLoader.getInstance().displayImage(eatCircle.getUserHeader(), vh.header, ProfessonFanApplication.getInstance().getDisplayImageOptions());
        for (int i = 0; i < eatCircle.getPicsSmall().length && i < vh.pics.length; i++) {
            vh.pics[i].setVisibility(View.VISIBLE);
            // Fits three photos across the screen after 80 px of margins. For example, a 1080 px
            // width gives (1080 - 80) / 3 = 333 px squares.
            int picSize = (SystemUtil.getScreenWidth(ctx) - 80) / 3;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vh.pics[i].getLayoutParams();
            params.width = picSize;
            params.height = picSize;
            vh.pics[i].setLayoutParams(params);
            vh.pics[i].setOnClickListener(new PicOnClick(ctx, eatCircle.getPics(), i));
            ImageLoader.getInstance().displayImage(eatCircle.getPicsSmall()[i], vh.pics[i], ProfessonFanApplication.getInstance().getDisplayImageOptions());
        }
        // Empty slots up to the end of the last used grid row stay INVISIBLE at full size to keep
        // the alignment. Later slots are GONE. For example, with 4 photos the index is 6, so slots
        // 4 and 5 are invisible and slots 6 to 8 are gone.
        int invisbiltyIndex = getInvisbiltyIndex(eatCircle.getPicsSmall().length);
        for (int i = eatCircle.getPicsSmall().length; i < vh.pics.length; i++) {
            // Clears the click listener from a reused slot, so an empty slot cannot open the
            // previous post's photos.
            vh.pics[i].setOnClickListener(null);
            if (i < invisbiltyIndex) {
                int picSize = (SystemUtil.getScreenWidth(ctx) - 80) / 3;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vh.pics[i].getLayoutParams();
                params.width = picSize;
                params.height = picSize;
                vh.pics[i].setLayoutParams(params);
                vh.pics[i].setVisibility(View.INVISIBLE);
            } else {
                vh.pics[i].setVisibility(View.GONE);
            }
        }
        // At most four tags are shown; extra tags are dropped.
        for (int i = 0; i < eatCircle.getTag().length && i < vh.tags.length; i++) {
            vh.tags[i].setVisibility(View.VISIBLE);
            vh.tags[i].setText(eatCircle.getTag()[i]);
        }
        for (int i = eatCircle.getTag().length; i < vh.tags.length; i++) {
            vh.tags[i].setVisibility(View.GONE);
        }
        // Set last so that the toggle and video handlers act on this row's post.
        vh.data = eatCircle;
        return convertView;
    }

    /**
     * Rounds the photo count up to a full row of three: 0 gives 0, 1 to 3 give 3, 4 to 6 give 6,
     * and 7 or more give 9.
     */
    private int getInvisbiltyIndex(int picCount) {
        return picCount == 0 ? 0 : (picCount < 4 ? 3 : (picCount < 7 ? 6 : 9));
    }

    /**
     * Appends an inline video icon and label to the text. Touches on them are caught with a touch
     * listener that maps the touch position to a character offset.
     */
    private void addVideoClick(TextView content, String statusText) {
        statusText = statusText + "  ";
        content.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial press is checked. Other events fall through to normal handling.
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                Layout layout = ((TextView) v).getLayout();
                String text = ((TextView) v).getText().toString();
                int seevideoIndex = text.indexOf("[sptb]");
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (layout != null) {
                    int line = layout.getLineForVertical(y);
                    int offset = layout.getOffsetForHorizontal(line, x);
                    // Any offset from the "[sptb]" placeholder to the end of the text counts as
                    // the video area. Returning true consumes the press.
                    if (seevideoIndex > 0 && offset >= seevideoIndex && offset < text.length()) {
                        Object tag = v.getTag();
                        if (tag != null) {
                            ViewHolder vh = (ViewHolder) tag;
                            Log.e("ss", vh.data.getVideoUrl() + "");

                            Intent intent = new Intent(ctx, VideoViewActivity.class);
                            intent.putExtra("video_url", vh.data.getVideoUrl());
                            ctx.startActivity(intent);
                        }
                        return true;
                    }
                }
                return false;
            }
        });


        content.setText(statusText);
        Drawable drawable = ctx.getResources().getDrawable(R.drawable.em_sptb);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        // For example, the text "  abc" becomes "  abc  ", length 7. The placeholder covers
        // characters 7 to 13, where the icon replaces it, and the label covers 13 to 19.
        SpannableString spannableString = new SpannableString(statusText + "[sptb]观看美食视频");
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(span, statusText.length(), statusText.length() + "[sptb]".length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The label's clickable span only shows a toast when it fires; the video launch comes from
        // the touch listener above.
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Toast.makeText(ctx, "who hit me", Toast.LENGTH_SHORT).show();

            }
        }, statusText.length() + "[sptb]".length(), statusText.length() + "[sptb]".length() + "观看美食视频".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(spannableString);

    }

    /**
     * Holds a post's full-size URLs and the tapped index, so the browser opens at that photo.
     */
    private static class PicOnClick implements View.OnClickListener {
        Context ctx;
        String[] pics;
        int position;

        public PicOnClick(Context ctx, String[] pics, int position) {
            this.ctx = ctx;
            this.pics = pics;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            ImageBrowseActivity.action(ctx, pics, position);
        }
    }

    @Override
    public void onClick(View v) {
        ViewHolder vh = (ViewHolder) v.getTag();
        if (vh.more.getVisibility() == View.VISIBLE) {
            vh.more.setVisibility(View.GONE);
            vh.hideAll.setImageResource(R.drawable.em_down);
            openMoreIdSet.remove(vh.data.getId());
        } else {
            vh.more.setVisibility(View.VISIBLE);
            vh.hideAll.setImageResource(R.drawable.em_up);
            openMoreIdSet.add(vh.data.getId());
        }
    }

    /**
     * Caches row views so that findViewById runs only when a row is first inflated. data is the
     * post last bound to the row.
     */
    private static class ViewHolder {
        ImageView header;
        TextView name;
        TextView content;
        TextView sendtime;
        ImageView[] pics;
        TextView type;
        TextView money;
        ImageView hideAll;
        View more;
        ImageView[] source;
        public TextView[] tags;
        EatCircle data;
    }
}
