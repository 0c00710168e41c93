/*
 * Holds the shared live-room views looked up from one root layout and drives the chat and gift
 * lists shown on them. initChatList and initGiftList create the adapters and install touch
 * listeners that record when each list was last touched. The add and insert methods then append a
 * message, reveal that list's title and ask for an auto-scroll. The auto-scroll only happens once
 * the list has gone untouched for more than two whole seconds, so a user reading older entries is
 * not pulled to the bottom. A list's init method must run before any message is added to it,
 * because both adapters start out null.
 */
package tv.panda.live.panda.screenrecord.holder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.panda.R;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.stream.views.danmu.DanmuAdapter;
import tv.panda.live.panda.view.MessageAdapter;
import tv.panda.live.view.LiveRoomRecyclerView;

/**
 * description 直播间内一些公共View
 */

public class LiveRoomPanel {
    public SimpleDraweeView backgroundView;//直播间整体背景大布局
    //直播间人数
    public TextView audienceNumberText;
    //直播间网速
    public TextView netSpeedText;
    //弹幕聊天
    public LiveRoomRecyclerView chatRecyclerView;
    //礼物飘萍
    public LiveRoomRecyclerView giftRecyclerView;
    //人数布局(包括主播和观众)
    public View personNumLayout;
    //弹幕模块标题
    public View messageTitleView;
    //飘萍礼物布局
    public View giftTitleView;

    //弹幕聊天adapter
    DanmuAdapter danmuAdapter = null;
    //飘萍礼物adapter
    MessageAdapter giftAdapter = null;
    //最后一次触摸聊天列表的时间
    long lastChatTime = 0;
    //最后一次触摸礼物列表的时间
    long lastGiftTime = 0;

    /**
     * Each view is looked up once here, so root must already contain all these ids; an id that is
     * absent leaves its field null.
     */
    public LiveRoomPanel(View root) {
        backgroundView = (SimpleDraweeView) root.findViewById(R.id.iv_live_screen_record_v_bg);
        audienceNumberText = (TextView) root.findViewById(R.id.text_audience_number);
        netSpeedText = (TextView) root.findViewById(R.id.netspeed);
        chatRecyclerView = (LiveRoomRecyclerView) root.findViewById(R.id.lv_chat);
        giftRecyclerView = (LiveRoomRecyclerView) root.findViewById(R.id.listview_gift);
        personNumLayout = root.findViewById(R.id.layout_person_num);
        messageTitleView = root.findViewById(R.id.tv_message_title);
        giftTitleView = root.findViewById(R.id.tv_gift_title);
    }

    /**
     * 初始化弹幕聊天list
     */
    public void initChatList(Context context, DanmuAdapter.DanmuListener listener) {
        danmuAdapter = new DanmuAdapter(context, true);
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        chatRecyclerView.setAdapter(danmuAdapter);
        danmuAdapter.setListener(listener);
        // The listener stores the time of the latest touch, and scheduleChatScroll compares it
        // with System.currentTimeMillis() to hold back auto-scrolling while the user is handling
        // the list.
        chatRecyclerView.setRoomRVTouchListener(new LiveRoomRecyclerView.RoomRVTouchListener() {
            @Override
            public void onTouch(long time) {
                lastChatTime = time;
            }
        });
    }

    public void initGiftList(Context context, MessageAdapter.OnMessageClickListener listener) {
        giftAdapter = new MessageAdapter(context, false);
        giftRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        giftRecyclerView.setAdapter(giftAdapter);
        giftAdapter.setListener(listener);
        giftRecyclerView.setRoomRVTouchListener(new LiveRoomRecyclerView.RoomRVTouchListener() {
            @Override
            public void onTouch(long time) {
                lastGiftTime = time;
            }
        });
    }

    private void scheduleChatScroll(final Activity activity) {
        long time = System.currentTimeMillis();
        // Integer division means at least 3000 ms must pass since the last touch: touched at
        // 10000, a message at 12999 gives 2 and no scroll, while one at 13000 gives 3 and scrolls.
        // While lastChatTime is still 0 the gap is the whole clock value, so scrolling always
        // happens until the first touch.
        if ((time - lastChatTime) / 1000 > 2) {
            // Scrolls only when the list has at least two items, and then to the last index; the
            // scroll itself is posted to the UI thread of the given activity.
            if (danmuAdapter.getItemCount() - 1 > 0) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        chatRecyclerView.smoothScrollToPosition(danmuAdapter.getItemCount() - 1);
                    }
                });
            }
        }
    }

    private void scheduleGiftScroll(final Activity activity) {
        long time = System.currentTimeMillis();
        if ((time - lastGiftTime) / 1000 > 2) {
            if (giftAdapter.getItemCount() - 1 > 0) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        giftRecyclerView.smoothScrollToPosition(giftAdapter.getItemCount() - 1);
                    }
                });
            }
        }
    }

    public void addChatMessage(Activity activity, PushMessage msg) {
        danmuAdapter.addPushMessage(msg);
        scheduleChatScroll(activity);
        messageTitleView.setVisibility(View.VISIBLE);
    }

    public void addGiftMessage(Activity activity, PushMessage giftMsg) {
        giftAdapter.addMessage(giftMsg);
        scheduleGiftScroll(activity);
        giftTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * Goes through the adapter's broadcast path rather than addPushMessage, then takes the same
     * auto-scroll and title steps as addChatMessage.
     */
    public void insertChatMessage(Activity activity, PushMessage pushMessage) {
        danmuAdapter.addBroadcastMessage(pushMessage);
        scheduleChatScroll(activity);
        messageTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置网速
     */
    public void setNetSpeed(long netSpeed) {
        netSpeedText.setText(netSpeed + "KB/s");
    }
}
