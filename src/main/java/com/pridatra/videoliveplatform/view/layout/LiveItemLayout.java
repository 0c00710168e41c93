/*
 * Fills one streamer card with a tag badge, room title, host nickname, viewer count and cover
 * picture, with one bind method for each item model that the lists use. Every bind method returns
 * early on a null item and then fills the same views; bindItem skips the badge when haveTag is
 * false. bindLiveItem, bindMultiCateItem and bindSubItem also install a click listener that opens
 * the room and records a statistics event in preferences and the statistic service; bindItem and
 * bindSearchItem install none. bindTag uses the label's view tag as a key, so a badge image that
 * arrives after the card was rebound cannot overwrite the newer state.
 */
package com.pridatra.videoliveplatform.view.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.a.g_2;
import com.a.a.h.a.c_2;
import com.a.a.h.b.g;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.SubLiveItemAdapter;
import com.pridatra.videoliveplatform.util.ConfigUtil;
import com.pridatra.videoliveplatform.fragment.LiveItemListFragment;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.list.LiveItemInfo;
import com.pridatra.videoliveplatform.model.list.MultiCateLiveItemInfo;
import com.pridatra.videoliveplatform.model.list.SearchItemInfo;
import com.pridatra.videoliveplatform.model.list.SubLiveItemInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import tv.panda.utils.NumberFormatUtils;
import tv.panda.utils.PreferenceUtils;
import tv.panda.videoliveplatform.VideoLiveApp;

/**
 * 主播列表项布局
 */
public class LiveItemLayout extends LinearLayout {

    private TextView labelView;
    private TextView titleView;
    private TextView nameView;
    private TextView fansCountView;
    private ImageView picView;
    /**
     * Result of inflating with this as the root, so it is this layout itself and each click
     * listener set on it covers the whole card.
     */
    private View itemView;

    public LiveItemLayout(Context context) {
        super(context);
        initViews();
    }

    public LiveItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        itemView = inflate(getContext(), R.layout.layout_live_item_internal, this);
        labelView = (TextView) findViewById(R.id.label);
        titleView = (TextView) findViewById(R.id.tv_title);
        nameView = (TextView) findViewById(R.id.tv_name);
        fansCountView = (TextView) findViewById(R.id.tv_fans_count);
        picView = (ImageView) findViewById(R.id.iv_pic);
    }


    /**
     * @param tag       tag名
     * @param tagColor  标签背景图标识
     * @param tagSwitch 标签开关，为"3"或"4"时显示此tag
     */
    public void bindTag(final String tag, final String tagColor, String tagSwitch){
        // The badge is shown only when tagColor is non-empty and tagSwitch is exactly "3" or "4".
        // A tagSwitch of "2", or an empty tagColor, takes the else branch, which clears the tag,
        // background and text and hides the label with GONE.
        if (!TextUtils.isEmpty(tagColor)&&!TextUtils.isEmpty(tagSwitch)&&(tagSwitch.equals("3") || tagSwitch.equals("4"))) {
            // The view tag records which badge color this card is currently waiting for; the else
            // branch resets it to null.
            labelView.setTag(tagColor);
            g target = new g() {

                @Override
                public void onResourceReady(Object resource, c_2 transition) {
                    applyBitmap((Bitmap)resource, transition);
                }

                public void applyBitmap(Bitmap bitmap, c_2 transition) {
                    try {
                        // Checked when the bitmap arrives. If the card has since been bound with
                        // another color, or its tag was cleared, the late bitmap is dropped.
                        if (labelView.getTag() instanceof String && ((String) labelView.getTag()).equals(tagColor)) {
                            BitmapDrawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
                            labelView.setBackgroundDrawable(drawable);
                            // The label text is only replaced when tag is non-empty.
                            if (!TextUtils.isEmpty(tag)) {
                                labelView.setText(tag);
                            }
                            // The label becomes visible only once its background bitmap has been
                            // applied.
                            labelView.setVisibility(VISIBLE);
                        }
                    } catch (Exception e) {
                        // 忽略设置标签时的异常
                    }
                }
            };
            // The badge image URL is built from tagColor, and the loaded result is delivered to
            // the target defined above.
            g_2.b(getContext().getApplicationContext()).a(ConfigUtil.buildTagImageUrl(tagColor)).h().a(target);
        }else{
            labelView.setTag(null);
            labelView.setVisibility(GONE);
            labelView.setBackgroundDrawable(null);
            labelView.setText("");
        }
    }

    public void bindLiveItem(final VideoLiveApp app, final LiveItemInfo item, final WeakReference<LiveItemListFragment.OnOpenLiveRoomListener> listenerRef) {
        if (item == null) {
            return;
        }

        bindTag(item.tag,item.tag_color,item.tag_switch);

        titleView.setText(item.name);

        // A null userinfo clears the name, so a reused card does not keep the previous item's
        // nickname.
        if (item.userinfo != null) {
            nameView.setText(item.userinfo.nickName);
        } else {
            nameView.setText(null);
        }

        fansCountView.setText(NumberFormatUtils.format(item.person_num));

        // Without pictures or with an empty img, the default list background is set directly and
        // no image is loaded.
        if (item.pictures != null && !TextUtils.isEmpty(item.pictures.img)) {
            app.getImageService().loadImage(picView, R.drawable.home_list_item_bg, item.pictures.img, false);
        } else {
            picView.setImageResource(R.drawable.home_list_item_bg);
        }

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is held weakly. If it is null or already collected, the click does
                // nothing, and no statistics are recorded either.
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onOpenLiveRoom(item.id, item.display_type);

                    // Statistics are recorded only when the Share_ACTION preference is anything
                    // other than "0"; a missing preference defaults to "0", so no statistics are
                    // recorded then. Before the report, the room key preference is set to ACTION
                    // and Action_OtherCategories joined with a dash.
                    if (!"0".equals(PreferenceUtils.getString(getContext(), RbiCode.Share_ACTION, "0"))) {
                        PreferenceUtils.putString(getContext(), "RBISTATICMANAGE_ROOMID", RbiCode.ACTION + "-" + RbiCode.Action_OtherCategories);
                        app.getStatisticService().report(app, RbiCode.Action_OtherCategories, RbiCode.ACTION);
                    }
                }
            }
        });
    }

    public void bindItem(final VideoLiveApp app, final LiveItemInfo item, boolean haveTag) {
        if (item == null) {
            return;
        }
        // With haveTag false the label is left as a previous bind left it.
        if(haveTag) {
            bindTag(item.tag, item.tag_color, item.tag_switch);
        }
        titleView.setText(item.name);

        if (item.userinfo != null) {
            nameView.setText(item.userinfo.nickName);
        } else {
            nameView.setText(null);
        }

        fansCountView.setText(NumberFormatUtils.format(item.person_num));

        if (item.pictures != null && !TextUtils.isEmpty(item.pictures.img)) {
            // The card's context is cast to Activity for an activity-bound image load, so this
            // card must be created with an Activity context.
            app.getImageService().loadImageForActivity((Activity) getContext(), picView, R.drawable.home_list_item_bg, item.pictures.img, false);
        } else {
            picView.setImageResource(R.drawable.home_list_item_bg);
        }
    }

    public void bindMultiCateItem(final VideoLiveApp app, final MultiCateLiveItemInfo item, final WeakReference<LiveItemListFragment.OnOpenLiveRoomListener> listenerRef, final String type, final int pos) {
        if (item == null) {
            return;
        }

        bindTag(item.tag,item.tag_color,item.tag_switch);

        titleView.setText(item.name);

        if (item.userinfo != null) {
            nameView.setText(item.userinfo.nickName);
        } else {
            nameView.setText(null);
        }

        fansCountView.setText(NumberFormatUtils.format(item.person_num));

        if (item.pictures != null && !TextUtils.isEmpty(item.pictures.img)) {
            app.getImageService().loadImage(picView, R.drawable.home_list_item_bg, item.pictures.img, false);
        } else {
            picView.setImageResource(R.drawable.home_list_item_bg);
        }

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike bindLiveItem, the statistics below run on every click, even when the
                // listener is missing or cleared, and there is no Share_ACTION check.
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onOpenLiveRoom(item.id, item.display_type);
                }
                HashMap<String, String> hashMap = new HashMap<>();
                // The type is compared ignoring case: "hot" records a hot-card action, "like" a
                // guess-you-like entry, and any other value, including null, an other-card action.
                if ("hot".equalsIgnoreCase(type)) { // 热门
                    PreferenceUtils.putString(getContext(), "RBISTATICMANAGE_ROOMID", RbiCode.ACTION + "-" + RbiCode.Action_HotCard);
                    app.getStatisticService().report(app, RbiCode.Action_HotCard, RbiCode.ACTION);
                } else if ("like".equalsIgnoreCase(type)) {  // 猜你喜欢
                    PreferenceUtils.putString(getContext(), "RBISTATICMANAGE_ROOMID", RbiCode.GUESS_YOU_LIKE);
                    // The label is the 1-based position, then "1" if itemename is "hot" in any
                    // case or "2" otherwise, then the room id. For example, pos 0, itemename "HOT"
                    // and id "123" give "1-1-123".
                    app.getStatisticService().report(app, (pos + 1) + "-" + ("hot".equalsIgnoreCase(item.itemename) ? "1" : "2") + "-" + item.id, RbiCode.GUESS_YOU_LIKE);
                } else {  // 其他
                    PreferenceUtils.putString(getContext(), "RBISTATICMANAGE_ROOMID", RbiCode.ACTION + "-" + RbiCode.Action_OtherCard);
                    app.getStatisticService().report(app, RbiCode.Action_OtherCard, RbiCode.ACTION);
                }
            }
        });
    }

    public void bindSearchItem(final VideoLiveApp app, final SearchItemInfo item) {
        if (item == null) {
            return;
        }

        bindTag(item.tag,item.tag_color,item.tag_switch);

        titleView.setText(item.name);

        // Search results carry the nickname directly on the item, so there is no null-userinfo
        // branch here.
        nameView.setText(item.nickname);

        fansCountView.setText(NumberFormatUtils.format(item.person_num));

        if (item.pictures != null && !TextUtils.isEmpty(item.pictures.img)) {
            // Uses the activity-bound image load, so this card must also be created with an
            // Activity context.
            app.getImageService().loadImageForActivity((Activity) getContext(), picView, R.drawable.home_list_item_bg, item.pictures.img, false);
        } else {
            picView.setImageResource(R.drawable.home_list_item_bg);
        }
    }

    public void bindSubItem(final VideoLiveApp app, final SubLiveItemInfo item, final SubLiveItemAdapter.SubItemClickListener listener) {
        if (item == null) {
            return;
        }

        bindTag(item.tag,item.tag_color,item.tag_switch);

        titleView.setText(item.name);

        if (item.userinfo != null) {
            nameView.setText(item.userinfo.nickName);
        } else {
            nameView.setText(null);
        }

        fansCountView.setText(NumberFormatUtils.format(item.person_num));

        if (item.pictures != null && !TextUtils.isEmpty(item.pictures.img)) {
            app.getImageService().loadImage(picView, R.drawable.home_list_item_bg, item.pictures.img, false);
        } else {
            picView.setImageResource(R.drawable.home_list_item_bg);
        }

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole item goes to the listener. A null listener turns off both the callback
                // and the statistics, which use the same Share_ACTION check as bindLiveItem.
                if(listener != null){
                    listener.onItemClick(item);
                    if (!"0".equals(PreferenceUtils.getString(getContext(), RbiCode.Share_ACTION, "0"))) {
                        PreferenceUtils.putString(getContext(), "RBISTATICMANAGE_ROOMID", RbiCode.ACTION + "-" + RbiCode.Action_OtherCategories);
                        app.getStatisticService().report(app, RbiCode.Action_OtherCategories, RbiCode.ACTION);
                    }
                }
            }
        });
    }

}
