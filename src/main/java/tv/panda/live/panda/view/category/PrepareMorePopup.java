/*
 * Displays a drop-down menu popup whose rows each have an icon, a title and an optional red dot,
 * laid out in a vertical RecyclerView. Entries are kept in a TreeSet ordered by itemId, so they
 * appear in id order regardless of the order they were added; addItem and addItems change the set
 * and refresh the adapter. PrepareMoreItemSource builds the five standard entries, all sharing one
 * listener that opens the matching activity and dismisses the popup. The adapter reads the set on
 * every bind, and tapping a row calls that item's own listener.
 */
package tv.panda.live.panda.view.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import tv.panda.live.detail.activity.AnchorDetailActivity;
import tv.panda.live.detail.activity.AnchorDetailAnnouncementActivity;
import tv.panda.live.detail.activity.SimpleWebViewActivity;
import tv.panda.live.detail.api.PageUrls;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.activity.ManagerActivity;
import tv.panda.live.panda.SettingActivity;
import tv.panda.live.util.ViewUtil;
import tv.panda.stream.LiveStreamManager;

public class PrepareMorePopup extends PopupWindow {
    /**
     * Equal itemIds compare as 0, so adding an item whose id is already present keeps the existing
     * item and drops the new one.
     */
    private final TreeSet<PrepareMoreItem> items = new TreeSet<>(ItemComparator.getInstance());
    private PrepareMoreAdapter adapter;

    /**
     * createContentView has to run here because it creates the adapter that addItem, addItems and
     * refresh all notify.
     */
    public PrepareMorePopup(Context context) {
        super(context);
        setContentView(createContentView(context));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        // Being focusable lets the popup take key and touch focus while it is shown.
        setFocusable(true);

        setAnimationStyle(R.style.pl_libpanda_prepare_more_popupWindow_anim_style);
    }

    /**
     * These ids double as sort keys, so rows are listed from 1 (setting) through 5 (anchor info).
     */
    private static final int SETTING = 1;
    private static final int MANAGE = 2;
    private static final int INCOME_DETAIL = 3;
    private static final int LIVE_ANNOUNCEMENT = 4;
    private static final int ANCHOR_INFO = 5;

    /**
     * A mutable holder: refreshSettingItem changes redDot in place, and when the item is bound, an
     * iconRes above 0 takes priority over iconUrl.
     */
    public static class PrepareMoreItem {
        public int itemId;
        public int iconRes;
        public String iconUrl;
        public CharSequence title;
        public boolean redDot;
        public PrepareMoreItemListener listener;

        public PrepareMoreItem(int itemId, int iconRes, String iconUrl, CharSequence title, boolean redDot, PrepareMoreItemListener listener) {
            this.itemId = itemId;
            this.iconRes = iconRes;
            this.iconUrl = iconUrl;
            this.title = title;
            this.redDot = redDot;
            this.listener = listener;
        }
    }

    public interface PrepareMoreItemListener {
        public void onItemClick(PrepareMoreItem item);
    }

    /**
     * Holds the activity and popup weakly, so the shared listener does not keep them reachable.
     */
    public static class PrepareMoreItemSource extends PrepareMoreBase {
        WeakReference<Activity> activityRef;
        WeakReference<PrepareMorePopup> popupRef;

        /**
         * Must be called before any of the returned items is clicked, because the listener reads
         * the references stored here, and each call replaces them. Of the five items, only the
         * setting item's red dot is read, from SettingActivity.
         */
        public List<PrepareMoreItem> buildItems(Activity activity, PrepareMorePopup popup) {
            this.activityRef = new WeakReference<>(activity);
            this.popupRef = new WeakReference<>(popup);

            List<PrepareMoreItem> result = new ArrayList<>();
            result.add(new PrepareMoreItem(SETTING, R.drawable.pl_libpanda_prepare_more_item_setting, "", activity.getString(R.string.pl_libpanda_tv_prepare_more_item_setting), SettingActivity.hasRedDot(), listener));
            result.add(new PrepareMoreItem(MANAGE, R.drawable.pl_libpanda_prepare_more_item_room_manage, "", activity.getString(R.string.pl_libpanda_tv_prepare_more_item_room_manage), false, listener));
            result.add(new PrepareMoreItem(INCOME_DETAIL, R.drawable.pl_libpanda_prepare_more_item_income_detail, "", activity.getString(R.string.pl_libpanda_tv_prepare_more_item_income_detail), false, listener));
            result.add(new PrepareMoreItem(LIVE_ANNOUNCEMENT, R.drawable.pl_libpanda_prepare_more_item_announcement, "", activity.getString(R.string.pl_libpanda_tv_prepare_more_item_live_announcement), false, listener));
            result.add(new PrepareMoreItem(ANCHOR_INFO, R.drawable.pl_libpanda_prepare_more_item_anchor_info, "", activity.getString(R.string.pl_libpanda_tv_prepare_more_item_anchor_info), false, listener));
            return result;
        }

        /**
         * Although declared after buildItems, this is initialized when the source is constructed,
         * so it is already non-null when buildItems passes it to the items.
         */
        private PrepareMoreItemListener listener = new PrepareMoreItemListener() {
            @Override
            public void onItemClick(PrepareMoreItem item) {
                Activity activity = activityRef.get();
                PrepareMorePopup prepareMorePopup = popupRef.get();
                // If either reference has been collected, the tap does nothing and the popup stays
                // open.
                if (activity == null || prepareMorePopup == null) return;
                switch (item.itemId) {
                    case SETTING:
                        Intent intent = new Intent(activity, SettingActivity.class);
                        // The caller's own "mode" extra is forwarded only when getFrom() returns
                        // 1; it defaults to 2 if the caller's intent lacks it.
                        if (LiveStreamManager.getInstance().getFrom() == 1) {
                            intent.putExtra("mode", activity.getIntent().getIntExtra("mode", 2));
                        }
                        activity.startActivity(intent);
                        break;
                    case MANAGE:
                        Intent intent2 = new Intent(activity, ManagerActivity.class);
                        activity.startActivity(intent2);
                        break;
                    case INCOME_DETAIL:
                        Intent intent3 = new Intent();
                        intent3.putExtra("url", PageUrls.getIncomeDetailUrl());
                        intent3.putExtra("title", activity.getString(tv.panda.live.detail.R.string.pl_libdetail_my_detail_title_earn_detail));
                        intent3.setClass(activity, SimpleWebViewActivity.class);
                        activity.startActivity(intent3);
                        break;
                    case LIVE_ANNOUNCEMENT:
                        Intent intent4 = new Intent(activity, AnchorDetailAnnouncementActivity.class);
                        activity.startActivity(intent4);
                        break;
                    case ANCHOR_INFO:
                        Intent intent5 = new Intent(activity, AnchorDetailActivity.class);
                        activity.startActivity(intent5);
                        break;
                }
                // This runs for every id, including ids with no case above, so an unrecognized
                // item still closes the popup.
                prepareMorePopup.dismiss();
            }
        };
    }

    public static abstract class PrepareMoreBase {
    }

    /**
     * Wraps a vertical RecyclerView in a FrameLayout with the background and dividers applied; the
     * adapter field is assigned here.
     */
    private View createContentView(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = new RecyclerView(context);
        adapter = new PrepareMoreAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundResource(R.drawable.pl_libpanda_prepare_more_bg);
        recyclerView.setLayoutParams(lp);

        DividerItemDecoration ddddd = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        // ColorDrawable reports no intrinsic height of its own, and DividerItemDecoration sizes
        // each divider from that height, so this override produces a 0.5dp line.
        ddddd.setDrawable(new ColorDrawable(Color.parseColor("#1BFFFFFF")) {
            @Override
            public int getIntrinsicHeight() {
                return ViewUtil.dip2px(context, 0.5f);
            }
        });
        recyclerView.addItemDecoration(ddddd);
        frameLayout.addView(recyclerView);
        return frameLayout;
    }

    /**
     * A null collection is ignored, and items whose itemId is already in the set are dropped by
     * it.
     */
    public void addItems(Collection<PrepareMoreItem> items) {
        if (items != null) {
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    public void addItem(PrepareMoreItem item) {
        if (item != null) {
            this.items.add(item);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Scans in id order and returns null when no item has the given id.
     */
    public PrepareMoreItem findItem(int itemId) {
        PrepareMoreItem result = null;
        for (PrepareMoreItem item : items) {
            if (item.itemId == itemId) {
                result = item;
                break;
            }
        }
        return result;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Re-reads the setting red-dot state and redraws only when it differs from the stored flag;
     * does nothing if the setting item was never added.
     */
    public void refreshSettingItem() {
        PrepareMoreItem item = findItem(SETTING);
        if (item != null) {
            if (item.redDot != SettingActivity.hasRedDot()) {
                item.redDot = SettingActivity.hasRedDot();
                refresh();
            }
        }
    }

    /**
     * Returns the same red-dot state that the setting item displays.
     */
    public static boolean isSettingEnabled() {
        return SettingActivity.hasRedDot();
    }

    private class PrepareMoreAdapter extends RecyclerView.Adapter<PrepareMoreAdapter.PrepareMoreViewHolder> {
        @NonNull
        @Override
        public PrepareMoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PrepareMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pl_libpanda_layout_prepare_more_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull PrepareMoreViewHolder holder, int position) {
            // Converts the set to an array on every bind to reach the element at this position,
            // which follows itemId order.
            holder.bind((PrepareMoreItem) items.toArray()[position]);
        }

        class PrepareMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private PrepareMoreItem item;
            private SimpleDraweeView icon;
            private TextView title;
            private ImageView redDot;

            PrepareMoreViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.sdv_prepare_more_item_icon);
                title = itemView.findViewById(R.id.tv_prepare_more_item_name);
                redDot = itemView.findViewById(R.id.iv_prepare_more_item_reddot);
                itemView.setOnClickListener(this);
            }

            public void bind(PrepareMoreItem item) {
                if (item != null) {
                    this.item = item;
                    // A local drawable resource takes priority; otherwise iconUrl is loaded at the
                    // icon width and height dimensions.
                    if (item.iconRes > 0) {
                        icon.setImageResource(item.iconRes);
                    } else {
                        ImageLoader.getInstance().displayWithDimens(icon,
                                R.dimen.pl_libpanda_live_prepare_more_item_icon_width,
                                R.dimen.pl_libpanda_live_prepare_more_item_icon_height, item.iconUrl);
                    }
                    title.setText(item.title);
                    redDot.setVisibility(item.redDot ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onClick(View v) {
                // item is null until the first bind, so a tap before that is ignored.
                if (item != null && item.listener != null) {
                    item.listener.onItemClick(item);
                }
            }
        }
    }
}
