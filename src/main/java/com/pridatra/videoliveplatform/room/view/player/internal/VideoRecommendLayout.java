/*
 * Shows three recommended live rooms side by side and opens the one the user taps.
 * setRecommendVideo binds the first three list entries to the three item views, keeps the list for
 * clicks, and sizes the items through layoutItems, which shows all three in fullscreen and only
 * two otherwise. A tap reports a statistics event, then either sends a local enter-room broadcast
 * or starts the room through LiveRoomNavigator, depending on whether the entry has a style type.
 */
package com.pridatra.videoliveplatform.room.view.player.internal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.list.SubLiveItemInfo;
import com.pridatra.videoliveplatform.receiver.EnterRoomReceiver;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

import java.util.List;

public class VideoRecommendLayout extends LinearLayout implements View.OnClickListener {
    private RecommendItemLayout firstItem;
    private RecommendItemLayout secondItem;
    private RecommendItemLayout thirdItem;
    private List<SubLiveItemInfo> items;
    private Activity activity;

    public VideoRecommendLayout(Context context) {
        super(context);
        init();
    }

    public VideoRecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoRecommendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoRecommendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The cast requires the context to be an Activity, or construction fails.
        activity = (Activity) getContext();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        inflate(getContext(), R.layout.room_layout_video_recommend, this);
        firstItem = (RecommendItemLayout) findViewById(R.id.layout_rec_item0);
        secondItem = (RecommendItemLayout) findViewById(R.id.layout_rec_item1);
        thirdItem = (RecommendItemLayout) findViewById(R.id.layout_rec_item2);

        firstItem.setOnClickListener(this);
        secondItem.setOnClickListener(this);
        thirdItem.setOnClickListener(this);
    }

    public void setRecommendVideo(List<SubLiveItemInfo> list, boolean fullscreen) {
        // Lists shorter than three are ignored, keeping the previous bindings and list; a longer
        // list is stored whole, but only indices 0 to 2 are used.
        if (list == null || list.size() < 3) return;
        // 仅处理前三个
        items = list;
        for (int i = 0; i < 3; i++) {
            // getChildAt relies on the inflated layout's first three children being the item
            // views, in the same order as the three ids.
            RecommendItemLayout itemView = (RecommendItemLayout) getChildAt(i);
            itemView.bindItem(list.get(i));
        }
        layoutItems(fullscreen);
    }

    public void layoutItems(boolean fullscreen) {
        int count = fullscreen ? 3 : 2;
        int tmp = DisplayUtils.dpToPx(getContext(), fullscreen ? 15 : 5);
        int width = getWidth();
        // At density 3 in fullscreen on a 1920-pixel-wide view, the gap is 45 and the side margin
        // 129, giving (1920 - 90 - 258) / 3 = 524; outside fullscreen on 1080 pixels the gap of 15
        // is also the side margin, giving (1080 - 15 - 30) / 2 = 517.
        width = (width - (count - 1) * tmp - (fullscreen ? DisplayUtils.dpToPx(getContext(), 43.0f) : tmp) * 2) / count;
        for (int i = 0; i < 3; i++) {
            RecommendItemLayout itemView = (RecommendItemLayout) getChildAt(i);
            LayoutParams lp = (LayoutParams) itemView.getLayoutParams();
            // The first item keeps its own left margin, and each later item is spaced by one gap.
            if (i > 0) lp.leftMargin = tmp;
            lp.width = width;
            itemView.setLayoutParams(lp);
        }
        // The third item is sized in the loop even when hidden, so switching to fullscreen only
        // needs to show it.
        if (fullscreen) {
            thirdItem.setVisibility(VISIBLE);
        } else {
            thirdItem.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_rec_item0:
                onItemSelected(0);
                break;
            case R.id.layout_rec_item1:
                onItemSelected(1);
                break;
            case R.id.layout_rec_item2:
                onItemSelected(2);
                break;
        }
    }

    private void onItemSelected(int index) {
        // Returns early on a click that arrives before setRecommendVideo has stored a full list.
        if (items == null || items.size() < 3 || index < 0 || index > 2)
            return;
        AppServices pandaApp = (AppServices) activity.getApplicationContext();
        // The reported value is the 1-based position, so the first item reports "1".
        pandaApp.getStatisticService().reportEvent(pandaApp,"","10201","",String.valueOf(index+1));
        SubLiveItemInfo liveItemInfo = items.get(index);
        String style_type = liveItemInfo.style_type;
        String roomId = liveItemInfo.id;
        Bundle bundle = new Bundle();
        // When the entry has a classification, its ename travels as "cate" on both paths.
        if (liveItemInfo.classification != null) {
            bundle.putString("cate", liveItemInfo.classification.ename);
        }
        // An empty or null style_type enters the room through a local broadcast with action "room"
        // and the room id under "idRoom"; otherwise LiveRoomNavigator opens it with
        // FLAG_ACTIVITY_CLEAR_TOP.
        if (TextUtils.isEmpty(style_type)) {
            Intent intent = new Intent();
            intent.setClass(activity, EnterRoomReceiver.class);
            intent.setAction("room");
            intent.putExtra("idRoom", roomId);
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        } else {
            LiveRoomNavigator.startLiveRoom(getContext(), roomId, style_type, "2", bundle,                                          Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }
}
