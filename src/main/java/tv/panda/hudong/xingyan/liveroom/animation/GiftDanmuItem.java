package tv.panda.hudong.xingyan.liveroom.animation;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.view.GiftContentLayout;

/**
 * One gift row of GiftContentLayout: the sender, the gift and its count. A row stays for
 * SHOW_TIME ms after its last update, then tells the layout it is finished. Outside the video
 * room a new row also sends the stars towards the anchor's level bar (StarManager), which takes
 * the gift's experience into the progress bar when the last star lands.
 */
public class GiftDanmuItem implements FinishListener {

    private static final long SHOW_TIME = 3000L;

    /** msg and message are one message: the layout merges by msg, the comparator sorts by message. */
    public XYMsg<XYMsg.GiftMsg> msg;
    public XYMsg<XYMsg.GiftMsg> message;
    public int position;
    public View view;

    private final Context context;
    private final GiftContentLayout layout;
    private final boolean isVideoRoom;
    private final boolean isAnchor;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishRunnable = this::finish;
    private String roomId;
    private TextView textView;
    private boolean finished;

    public GiftDanmuItem(Context context, GiftContentLayout layout, XYMsg<XYMsg.GiftMsg> msg, boolean isVideoRoom, boolean isAnchor) {
        this.context = context;
        this.layout = layout;
        this.msg = msg;
        this.message = msg;
        this.isVideoRoom = isVideoRoom;
        this.isAnchor = isAnchor;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void attach(View view, int position) {
        this.view = view;
        this.position = position;
        if (view instanceof ViewGroup) {
            textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(0x99000000);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_hid);
            textView.setPadding(padding * 2, padding, padding, padding);
            ((ViewGroup) view).addView(textView);
        }
        bindText();
    }

    private void bindText() {
        if (textView == null || msg == null || msg.data == null) {
            return;
        }
        String giftName = msg.data.gift_name;
        if (giftName == null && layout != null) {
            GiftInfo info = layout.findGiftInfo(msg.data.gift_id);
            if (info != null) {
                giftName = info.getName();
            }
        }
        String nick = msg.from != null ? msg.from.nick : "";
        int count = msg.data.combo > 0 ? msg.data.combo : msg.data.count;
        textView.setText(nick + " " + context.getString(R.string.xy_gift_danmu_send) + " "
                + (giftName != null ? giftName : "") + " x" + count);
    }

    public void play() {
        if (view == null) {
            finish();
            return;
        }
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(200L).start();
        if (!isVideoRoom && !isAnchor && layout != null) {
            layout.placeDanmu(this);
        }
        restartTimer();
    }

    /** A newer message of the same sender and gift: its count and combo show in this row. */
    public void update(XYMsg<XYMsg.GiftMsg> newMsg) {
        if (newMsg != null && newMsg.data != null && msg.data != null) {
            msg.data.count = newMsg.data.count;
            msg.data.combo = newMsg.data.combo;
        }
        bindText();
        restartTimer();
    }

    public void setPosition(int position) {
        this.position = position;
        if (view != null && view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_bottom)
                    + (context.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_height)
                    + context.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_juli)) * position;
            view.setLayoutParams(lp);
        }
    }

    private void restartTimer() {
        handler.removeCallbacks(finishRunnable);
        handler.postDelayed(finishRunnable, SHOW_TIME);
    }

    public void finish() {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacks(finishRunnable);
        if (layout != null) {
            layout.onDanmuFinished(this);
        }
    }

    @Override
    public void onFinished(GiftDanmuItem item) {
        if (layout != null && item != null && item.msg != null && item.msg.data != null && item.msg.data.level_max > 0) {
            layout.setProgressBar(item.msg);
        }
    }
}
