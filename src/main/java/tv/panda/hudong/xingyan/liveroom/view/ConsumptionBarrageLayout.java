/*
 * Shows paid barrage messages for one xid as animated items that rise into one of two lanes and
 * then scroll off to the left. Bus events are parsed from JSON and tagged with alternating lane
 * indexes 1 and 2. They are then queued on an XYMsgLooper, which passes them one at a time to
 * handleMessage. handleMessage adds and animates an item, then asks for the next message one
 * second later, so several items can be on screen at once. Each item's later stages run on its own
 * DanmuItemHandler: reveal the content, scroll left, then remove the item.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;

import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.eventbus.ConsumptionBarrageMsgEvent;
import tv.panda.hudong.library.eventbus.GiftMsgClearEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.msg.XYMsgHandler;
import tv.panda.hudong.library.giftanim.msg.XYMsgLooper;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.ui.span.XYEmotionSpanMatcher;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.imagelib.ImageHelper;

public class ConsumptionBarrageLayout extends RelativeLayout
        implements XYMsgHandler<XYMsg.ConsumptionBarrageMsg> {

    private Context context;

    /**
     * Holds the on-screen items. It is created in onFinishInflate, so handleMessage needs the view
     * to have been inflated from XML.
     */
    private RelativeLayout danmuContainer;

    /**
     * Queues parsed messages and hands them to handleMessage; onMsgFinished asks it for the next
     * one.
     */
    private XYMsgLooper<XYMsg.ConsumptionBarrageMsg> msgLooper;

    private String xid;
    /**
     * Flips on every accepted message, so consecutive items alternate between lane 1 and lane 2.
     */
    private boolean alternateLane = false;

    private boolean anchor = false;

    /**
     * translationY targets for the two lanes, derived from dimension resources in onFinishInflate.
     */
    private int firstLaneOffset;
    private int secondLaneOffset;

    public ConsumptionBarrageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLooper();

        this.context = context;
    }

    public ConsumptionBarrageLayout(Context context) {
        this(context, null);
    }

    public ConsumptionBarrageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initLooper() {
        msgLooper = new XYMsgLooper<>(this);
    }

    private View inflateDanmuItem() {
        return inflate(getContext(), R.layout.xy_consumption_barrage_danmu_item, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        danmuContainer = (RelativeLayout) inflate(getContext(),
                R.layout.xy_consumption_barrage_danmu_layout, null);

        addView(danmuContainer, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        // Items sit at the container bottom, so negative offsets lift them. With a layout height
        // of 300 and an item height of 60, lane 1 moves by -180 and lane 2 by -240, one item
        // height higher.
        int danmuLayoutHeight = context.getResources().getDimensionPixelSize(R.dimen.consumption_Barrage_layout_height);
        int danmuItemHeight = context.getResources().getDimensionPixelSize(R.dimen.consumption_Barrage_item_height);

        //二道轨道第一行弹幕下坠的距离（换行打印）
        firstLaneOffset = -danmuLayoutHeight + danmuItemHeight * 2;

        //二道轨道第二行弹幕下坠的距离（换行打印）
        secondLaneOffset = -danmuLayoutHeight + danmuItemHeight * 1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration follows attach and detach, so messages are only taken while the view is in
        // a window.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        XYEventBus.getEventBus().unregister(this);
    }

    public void setXid(String xid) {
        this.xid = xid;
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    /**
     * Only a body returned for this xid is used. JSON that doesn't parse into a message is dropped
     * without changing the lane alternation.
     */
    public final void onEventMainThread(ConsumptionBarrageMsgEvent event) {
        String msgBody = event.getMsgBody(xid);

        if (msgBody != null) {
            XYMsg.ConsumptionBarrageMsg body = GsonUtil.fromJson(msgBody,
                    XYMsg.ConsumptionBarrageMsg.class);

            if (body != null) {
                XYMsg<XYMsg.ConsumptionBarrageMsg> msg = new XYMsg<>();

                // The first accepted message goes to lane 1, the next to lane 2, then lane 1
                // again.
                if (alternateLane) {
                    body.ballistic_index = 2;
                } else {
                    body.ballistic_index = 1;
                }

                alternateLane = !alternateLane;

                msg.data = body;

                msgLooper.sendMsg(msg);
            }
        }
    }

    public final void onEventMainThread(GiftMsgClearEvent event) {
        // Clears the looper's messages only when the event applies to this xid.
        if (event.clearAble(xid)) {
            msgLooper.clearMsgs();
        }
    }

    @Override
    public boolean handleMessage(XYMsg<XYMsg.ConsumptionBarrageMsg> msg) {
        if (msg == null) {
            return false;
        }

        XYMsg.ConsumptionBarrageMsg body = msg.data;

        if (body == null) {
            return false;
        }

        View item = inflateDanmuItem();

        if (item != null) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);

            danmuContainer.addView(item, lp);

            bindItem(item, body);

            postDelayed(() -> onMsgFinished(), 1000L);

            return true;
        }

        return false;
    }

    void onMsgFinished() {
        msgLooper.handleNextMsg();
    }

    /**
     * Fills the item's views from the message and starts its rise animation; the reveal and scroll
     * are handed to a DanmuItemHandler one second later.
     */
    private void bindItem(View view, final XYMsg.ConsumptionBarrageMsg body) {
        ImageView ivGuardHead = (ImageView) view.findViewById(R.id.img_guard_head);
        if (ivGuardHead != null) {
            ivGuardHead.setVisibility(GONE);

            // Only the two listed guard types show a head image; any other type, or no guard,
            // leaves it hidden.
            if (body.guard != null) {
                if (body.guard.type.equals("guard_badge_1")) {
                    ivGuardHead.setVisibility(VISIBLE);
                    ivGuardHead.setImageResource(R.drawable.xy_guard_head_month);
                } else if (body.guard.type.equals("guard_badge_2")) {
                    ivGuardHead.setVisibility(VISIBLE);
                    ivGuardHead.setImageResource(R.drawable.xy_guard_head_year_old);
                }
            }
        }


        ImageView ivAvatar = (ImageView) view.findViewById(R.id.img_user_avatar);
        if (ivAvatar != null) {
            ImageHelper.loadCircleImage(ivAvatar, R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar, body.avatar);
        }

        TextView txtNickName = (TextView) view.findViewById(R.id.txt_send_nickName);
        txtNickName.setText(body.nickname);

        if (null != body) {
            // A skin value of 1 picks the skin background; any other value picks the default one.
            view.findViewById(R.id.layout_consumption_danmu_content_body).setBackgroundResource(body.skin == 1 ? R.drawable.xy_combo_gift_marquee_message_info_skin_bg : R.drawable.xy_combo_gift_marquee_message_info_bg);
        }

        TextView txtSendConten = (TextView) view.findViewById(R.id.txt_send_message_content);
        if (txtSendConten != null) {
            String msgStr = body.message;

            SpannableStringBuilder builder = new SpannableStringBuilder(msgStr);

            // The builder goes through XYEmotionSpanMatcher before setText, so the spans it adds
            // are part of the displayed text.
            XYEmotionSpanMatcher.loadGifSpan(txtSendConten, builder, getResources()
                    .getDimensionPixelSize(R.dimen.pay_cmt_emotion_height));

            txtSendConten.setText(builder);
        }


        // Tapping an item opens the sender's user card for this xid, passing the anchor flag.
        view.setOnClickListener(v -> openUserCard(body, v));

        int translationY = 0;

        // Lanes 1 and 2 pick their offset; any other index leaves the item at the container
        // bottom.
        if (1 == body.ballistic_index) {
            translationY = firstLaneOffset;
        } else if (2 == body.ballistic_index) {
            translationY = secondLaneOffset;
        }

        View senderView = view.findViewById(R.id.layout_consumption_danmu_sender);

        // In sequence, the item rises to its lane while the sender view grows from 0 to half size
        // (300 ms). It then grows to 1.5 (300 ms) and settles to full size (500 ms), about 1.1 s
        // in all.
        AnimatorSet scaleSet = new AnimatorSet();

        ObjectAnimator scaleSmallX = ObjectAnimator.ofFloat(senderView, "scaleX", 0.0f, 0.5f);
        scaleSmallX.setDuration(300);
        ObjectAnimator scaleSmallY = ObjectAnimator.ofFloat(senderView, "scaleY", 0.0f, 0.5f);
        scaleSmallX.setDuration(300);
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, "translationY", 0.0f, translationY);
        translationAnimator.setDuration(300);

        scaleSet.play(translationAnimator).with(scaleSmallY).with(scaleSmallX);


        ObjectAnimator scaleAddX = ObjectAnimator.ofFloat(senderView, "scaleX", 0.5f, 1.5f);
        scaleAddX.setDuration(300);
        ObjectAnimator scaleAddY = ObjectAnimator.ofFloat(senderView, "scaleY", 0.5f, 1.5f);
        scaleAddY.setDuration(300);

        scaleSet.play(scaleAddX).with(scaleAddY);
        scaleSet.play(scaleAddX).after(translationAnimator);


        ObjectAnimator scaleResumeX = ObjectAnimator.ofFloat(senderView, "scaleX", 1.5f, 1.0f);
        scaleResumeX.setDuration(500);
        ObjectAnimator scaleResumeY = ObjectAnimator.ofFloat(senderView, "scaleY", 1.5f, 1.0f);
        scaleResumeY.setDuration(500);

        scaleSet.play(scaleResumeX).with(scaleResumeY);
        scaleSet.play(scaleResumeX).after(scaleAddX);

        scaleSet.start();

        // The content reveal starts one second after binding, once the rise and first growth are
        // done.
        new DanmuItemHandler(view).sendEmptyMessageDelayed(0x0, 1000L);
    }

    private void openUserCard(XYMsg.ConsumptionBarrageMsg body, View view) {
        CardHelper.get().startUserCardDialog(getContext(), xid,
                body.rid, anchor, "2", "zbj0004");
    }

    /**
     * Drives one item's later stages through delayed messages and posts: reveal, scroll left,
     * remove. It holds the item through a soft reference, so each stage does nothing if the view
     * has been reclaimed.
     */
    static class DanmuItemHandler extends Handler {

        private SoftReference<View> viewRef;

        public DanmuItemHandler(View itemView) {
            viewRef = new SoftReference<>(itemView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            startEntryAnimation();
        }

        private void startEntryAnimation() {
            View item = viewRef.get();

            if (item == null) {
                return;
            }

            AnimatorSet moveSet = new AnimatorSet();

            View contentView = item.findViewById(R.id.layout_consumption_danmu_content);
            contentView.setVisibility(View.VISIBLE);

            // The head slides down from 70 px above and the body up from 70 px below, meeting in
            // place over 500 ms.
            ObjectAnimator translationHeadAnimator = ObjectAnimator.ofFloat(item.findViewById(R.id.layout_consumption_danmu_content_head), "translationY", -70.0f, 0.0f);
            translationHeadAnimator.setDuration(500);
            ObjectAnimator translationBodyAnimator = ObjectAnimator.ofFloat(item.findViewById(R.id.layout_consumption_danmu_content_body), "translationY", (float) 70, 0.0f);
            translationBodyAnimator.setDuration(500);

            moveSet.play(translationHeadAnimator).with(translationBodyAnimator);

            moveSet.start();
            // The scroll starts just as the reveal ends.
            postDelayed(() -> startScrollAnimation(), 500L);
        }

        final void startScrollAnimation() {
            View item = viewRef.get();

            if (item == null) {
                return;
            }

            ViewGroup parent = (ViewGroup) item.getParent();

            // Moves the item left by the parent's width plus 50 px, so it passes the left edge. A
            // 720 px wide parent gives a target of -770 over 4 s.
            ObjectAnimator scrollAnimator = ObjectAnimator.ofFloat(item,
                    "translationX", 0.0f, (float) -(parent.getWidth()) - 50.0f)
                    .setDuration(4000);
            scrollAnimator.setInterpolator(new LinearInterpolator());
            scrollAnimator.start();

            // Removal waits out the 4 s scroll, so each item is gone about 5.5 s after it was
            // added.
            postDelayed(() -> removeFromParent(), 4000L);

        }

        /**
         * Detaches the item from its container once it has scrolled out.
         */
        final void removeFromParent() {
            View item = viewRef.get();

            if (item == null) {
                return;
            }

            ViewGroup group = (ViewGroup) item.getParent();
            group.removeView(item);
        }
    }
}
