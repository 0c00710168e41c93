/*
 * Binds feed entries to two row layouts in a RecyclerView: view type 16 shows only a title, and
 * view type 17 builds a full row from a FeedItem. For type 17 rows the item's ftype string picks
 * the avatar source, the title template, whether a button or a time label shows, and how the
 * content text is built. The base adapter calls convert for each row, which hands off to bindItem.
 * bindItem parses ftype on every bind through parseFeedType, and parses the creation time through
 * parseTime before formatting. Row buttons are registered as child clicks, so the host's
 * child-click listener receives the tapped row's position.
 */
package com.pridatra.videoliveplatform.fleet.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.model.bean.feed.FeedItem;
import com.pridatra.videoliveplatform.util.TimeFormatter;

import tv.panda.videoliveplatform.service.ImageLoader;

public class FleetFeedMuListAdapter extends BaseMultiItemQuickAdapter<FeedMuItem, BaseViewHolder> {
    private ImageLoader imageLoader;
    private Context context;

    /**
     * The base adapter gets null data, so the list starts empty until data is set. Only view types
     * 16 and 17 get a layout here.
     */
    public FleetFeedMuListAdapter(ImageLoader imageService, Context context) {
        super(null);
        this.context = context;
        this.imageLoader = imageService;

        addItemType(16, R.layout.fleet_feed_item_add_layout);
        addItemType(17, R.layout.fleet_feed_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FeedMuItem feedMuItem) {
        bindItem(baseViewHolder, feedMuItem);
    }


    /**
     * The row's view type, not ftype, chooses the branch. A holder of any other view type is left
     * as it is.
     */
    protected void bindItem(BaseViewHolder helper, FeedMuItem feedMuItem) {
        switch (helper.getItemViewType()) {
            case 16:
                TextView tvTitle = helper.getView(R.id.tv_title_fleet_feed_item_add_layout);
                tvTitle.setText(feedMuItem.getItem().title);
                // Registers the button so a tap reaches the adapter's child-click listener with
                // this row's position.
                helper.addOnClickListener(R.id.btn_time_fleet_top_feed_item_layout);
                break;
            case 17:
                FeedItem item = feedMuItem.getItem();
                tvTitle = helper.getView(R.id.tv_title_fleet_feed_item_layout);
                TextView tvContent = helper.getView(R.id.tv_content_fleet_feed_item_layout);
                TextView tvTime = helper.getView(R.id.tv_time_fleet_feed_item_layout);
                Button btnRight = helper.getView(R.id.btn_time_fleet_feed_item_layout);
                ImageView ivHead = helper.getView(R.id.iv_head_fleet_feed_item_layout);
                helper.addOnClickListener(R.id.btn_time_fleet_feed_item_layout);
                // Each avatar is taken only when its holder object is non-null and its URL is
                // non-empty; otherwise the empty string stays and the load below is skipped.
                String infoImg = "";

                if (item.userinfo != null && !TextUtils.isEmpty(item.userinfo.avatar))
                    infoImg = item.userinfo.avatar;

                String infoImg1 = "";
                if (item.ext != null && !TextUtils.isEmpty(item.ext.group_avatar))
                    infoImg1 = item.ext.group_avatar;

                // Parsed once per bind; a missing or non-numeric ftype gives -1, which falls into
                // the default branches of the switches below.
                int feedType = parseFeedType(item.ftype);

                String infoText = "";
                if (item.userinfo != null && !TextUtils.isEmpty(item.userinfo.nickName))
                    infoText = item.userinfo.nickName;

                // Types 1, 2, 3 and 5 show the user's avatar and type 4 shows the group avatar. No
                // image is loaded for other types or when the chosen URL is empty; the placeholder is
                // shown instead.
                ivHead.setImageResource(R.drawable.car_level_default_bg);
                // The placeholder set just above also clears any avatar left in the ImageView by a
                // recycled row before a new load begins.
                switch (feedType) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                        if (!TextUtils.isEmpty(infoImg))
                            imageLoader.loadImage(ivHead, R.drawable.car_level_default_bg, infoImg, true);
                        break;
                    case 4:
                        if (!TextUtils.isEmpty(infoImg1))
                            imageLoader.loadImage(ivHead, R.drawable.car_level_default_bg, infoImg1, true);
                        break;
                }


                // Example: ftype "3" with nickname "Ann" formats fleet_item_title_info with "Ann".
                // A missing userinfo formats the template with an empty name. Unknown types show
                // item.title, or nothing when it is empty.
                switch (feedType) {
                    case 1:
                    case 2:
                        tvTitle.setText(String.format(context.getString(R.string.fleet_item_title_check_room_info), infoText));
                        break;
                    case 3:
                        tvTitle.setText(String.format(context.getString(R.string.fleet_item_title_info), infoText));
                        break;
                    case 4:
                        tvTitle.setText(context.getString(R.string.fleet_item_title_bonus));
                        break;
                    case 5:
                        tvTitle.setText(String.format(context.getString(R.string.fleet_item_title_receive_bonus), infoText));
                        break;
                    default:
                        tvTitle.setText(!TextUtils.isEmpty(item.title) ? item.title : "");
                        break;
                }


                // Each branch sets the visibility of both the button and the time label, because a
                // recycled row may still hold the other state. Type 1 labels the button with the
                // look text and type 4 with the bonus-start text.
                if (feedType == 1 || feedType == 4) {
                    btnRight.setVisibility(View.VISIBLE);
                    tvTime.setVisibility(View.GONE);
                    tvTime.setText("");
                    if (feedType == 1) {
                        btnRight.setText(context.getString(R.string.fleet_feed_button_look_text));
                    } else {
                        btnRight.setText(context.getString(R.string.fleet_bonus_start));
                    }
                } else if (feedType == 2 || feedType == 3 || feedType == 5) {
                    btnRight.setVisibility(View.GONE);
                    tvTime.setVisibility(View.VISIBLE);
                    // A missing or non-numeric createtime reaches TimeFormatter as 0.
                    tvTime.setText(TimeFormatter.formatTime(parseTime(item.createtime), context));
                } else {
                    btnRight.setVisibility(View.GONE);
                    tvTime.setVisibility(View.VISIBLE);
                    tvTime.setText(TimeFormatter.formatTime(parseTime(item.createtime), context));
                }

                if (feedType == 1) {//当前直播
                    // The content template is filled with content, then target, each replaced by
                    // an empty string when missing.
                    tvContent.setText(String.format(context.getString(R.string.fleet_content_target), !TextUtils.isEmpty(item.content) ? item.content : "", !TextUtils.isEmpty(item.target) ? item.target : ""));
                } else {
                    tvContent.setText(!TextUtils.isEmpty(item.content) ? item.content : "");
                }

                break;
        }
    }

    /**
     * Returns 0 for null, empty or non-numeric input; a parse failure is printed and swallowed.
     * Example: "1500000000" gives 1500000000 and "abc" gives 0.
     */
    private static long parseTime(String time) {
        long levelTemp = 0;
        if (!TextUtils.isEmpty(time)) {
            try {
                levelTemp = Long.parseLong(time);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return levelTemp;
    }

    /**
     * Returns -1 when ftype is null, empty or not an integer. Example: "4" gives 4 and "x" gives
     * -1.
     */
    private static int parseFeedType(String ftype) {
        int levelTemp = -1;
        if (!TextUtils.isEmpty(ftype)) {
            try {
                levelTemp = Integer.parseInt(ftype);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return levelTemp;
    }

}
