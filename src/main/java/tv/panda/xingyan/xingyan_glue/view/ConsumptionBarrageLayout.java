/*
 * Shows paid barrage messages for the room whose xid was given to setXid, using two lanes that
 * take turns. Channel events from the event bus are parsed into messages, given a lane index of 1
 * or 2, and queued on a MessageLooper, which hands them back through handleMessage. handleMessage
 * adds one inflated item at the bottom of the root layout, runs its entry animation and asks the
 * looper for the next message one second later. A DanmuItemHandler bound to each item then reveals
 * the content, slides the item out and removes it. Event bus registration follows attach and
 * detach, so events arrive only while the view is in a window.
 */
package tv.panda.xingyan.xingyan_glue.view;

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

import tv.panda.account.util.UrlUtils;
import tv.panda.imagelib.ImageLoaderUtils;
import tv.panda.xingyan.xingyan_glue.R;
import tv.panda.xingyan.xingyan_glue.controller.ClientController;
import tv.panda.xingyan.xingyan_glue.eventbus.ChannelCmdEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.GiftMsgClearEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.XYEventBus;
import tv.panda.xingyan.xingyan_glue.helper.EmotionTextHelper;
import tv.panda.xingyan.xingyan_glue.looper.MessageHandler;
import tv.panda.xingyan.xingyan_glue.looper.MessageLooper;
import tv.panda.xingyan.xingyan_glue.model.XYMsg;
import tv.panda.xingyan.xingyan_glue.utils.JsonUtils2;
import tv.panda.xingyan.xingyan_glue.utils.LevelUtils;

/**
 * Parent view for paid barrage items; it is its own looper callback, so queued messages come back
 * here to be drawn.
 */
public class ConsumptionBarrageLayout extends RelativeLayout implements MessageHandler<XYMsg.ConsumptionBarrageMsg> {

    private static final String TAG = "ConsumptionBarrageLayout";
    //Msg循环工具
    private MessageLooper<XYMsg.ConsumptionBarrageMsg> mXYMsgLooper;
    //添加item的rootview
    private RelativeLayout mRootView;
    //两条弹道的纵向偏移
    private int mFirstBallisticOffsetY;
    /**
     * Negative translationY values that lift a bottom-aligned item into lane 1 or lane 2; set in
     * onFinishInflate.
     */
    private int mSecondBallisticOffsetY;
    /**
     * Room id passed to getMsgBody, clearAble and the user card, so only this room's events are
     * shown or cleared.
     */
    private String xid;

    //在第一、二条弹道之间交替
    private boolean mFirstBallistic = false;

    private Context mContext;


    public ConsumptionBarrageLayout(Context context) {
        this(context, null);
    }

    public ConsumptionBarrageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsumptionBarrageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        this.mContext = context;
    }

    private void init() {
        mXYMsgLooper = new MessageLooper<>(this);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Items are added to this inflated root, not to the outer layout, so clearing the queue
        // leaves items already on screen alone.
        mRootView = (RelativeLayout) inflate(getContext(), R.layout.xy_consumption_barrage_danmu_layout, null);
        addView(mRootView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        int barrageHeight = mContext.getResources().getDimensionPixelSize(R.dimen.consumption_Barrage_layout_height);
        int itemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.consumption_Barrage_item_height);
        // Lane offsets are measured up from the bottom; with barrageHeight 200 and itemHeight 60,
        // lane 1 is -200+120 = -80 and lane 2 is -200+60 = -140, so lane 2 sits one item height
        // above lane 1.
        mFirstBallisticOffsetY = -barrageHeight + itemHeight * 2;
        mSecondBallisticOffsetY = -barrageHeight + itemHeight;
    }

    private View addItemView() {
        return inflate(getContext(), R.layout.xy_consumption_barrage_danmu_item, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached; the matching unregister in onDetachedFromWindow stops
        // events reaching a detached view.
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

    /*
    *eventbus监听
     */

    public final void onEventMainThread(ChannelCmdEvent event) {
        // A null body means the event carries nothing for this xid, and it is ignored.
        String body = event.getMsgBody(xid);
        if (body != null) {
            XYMsg.ConsumptionBarrageMsg msg = (XYMsg.ConsumptionBarrageMsg) JsonUtils2.fromJson(body, XYMsg.ConsumptionBarrageMsg.class);
            if (msg != null) {
                XYMsg<XYMsg.ConsumptionBarrageMsg> msgData = new XYMsg<>();
                // mFirstBallistic starts false, so messages get lanes 1, 2, 1, 2... in arrival
                // order, whatever their content.
                if (mFirstBallistic) {
                    msg.ballistic_index = 2;//此值为1或2
                } else {
                    msg.ballistic_index = 1;//此值为1或2
                }
                mFirstBallistic = !mFirstBallistic;
                msgData.data = msg;
                mXYMsgLooper.addMessage(msgData);
            }
        }
    }

    public final void onEventMainThread(GiftMsgClearEvent clear) {
        if (clear.clearAble(xid)) {
            // Drops messages still waiting in the looper; items already animating finish on their
            // own timers.
            mXYMsgLooper.clear();
            return;
        }
    }

    /*
	   * 收到消息处理
	    */

    @Override
    public boolean handleMessage(XYMsg<XYMsg.ConsumptionBarrageMsg> msg) {
        // Null envelopes or payloads are turned down with false before any view is created.
        if (msg == null) return false;

        //添加view并执行动画
        XYMsg.ConsumptionBarrageMsg _msg = msg.data;
        if (_msg == null) {
            return false;
        }
        //添加view
        View itemView = addItemView();

        if (itemView != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Every item starts at the bottom of the root; the lane is chosen later only by the
            // translationY offset.
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            mRootView.addView(itemView, layoutParams);
            //执行动画
            doBarrageItemAnimation(itemView, _msg);
            // Items start one second apart; the next item begins while this one is still in its
            // entry animation.
            postDelayed(() -> mXYMsgLooper.handleNext(), 1000);
            return true;
        } else {
            return false;
        }

    }

    /**
     * Binds the message to the item's views and starts the sender's entry animation. Translation
     * and a 0 to 0.5 scale run over 300 ms, then 0.5 to 1.5 over 300 ms, then 1.5 to 1.0 over 500
     * ms, so the last step starts at 600 ms. A handler is also set to reveal the content after
     * 1000 ms.
     */
    private void doBarrageItemAnimation(View itemView, XYMsg.ConsumptionBarrageMsg msg) {
        //守护头像
        ImageView guardHead = (ImageView) itemView.findViewById(R.id.img_guard_head);
        if (guardHead != null) {
            // Hidden by default and shown only for the two badge types checked below, so an
            // unknown type or a missing guard shows no head.
            guardHead.setVisibility(View.GONE);
            if (msg.guard != null) {
                if (msg.guard.type.equals("guard_badge_1")) {
                    guardHead.setVisibility(View.VISIBLE);
                    guardHead.setImageResource(R.drawable.xy_guard_head_month);
                } else if (msg.guard.type.equals("guard_badge_2")) {
                    guardHead.setVisibility(View.VISIBLE);
                    guardHead.setImageResource(R.drawable.xy_guard_head_year_old);
                }
            }
        }
        ImageView imgUserAvatar = (ImageView) itemView.findViewById(R.id.img_user_avatar);
        if (imgUserAvatar != null) {
            ImageLoaderUtils.loadCircleImage(imgUserAvatar, R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar, msg.avatar);
        }
        //等级
        ImageView imgUserLevel = (ImageView) itemView.findViewById(R.id.img_user_level);
        if (imgUserLevel != null) {
            String iconUrl = UrlUtils.getImageUrl(msg.level_icon);
            // Level falls back to 0 when msg.level is not a number, and LevelUtils then picks the
            // drawable for level 0.
            int level = 0;
            try {
                level = Integer.parseInt(msg.level);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            int dw = LevelUtils.getLevelDrawable(level);
            ImageLoaderUtils.loadImage(imgUserLevel, R.drawable.xy_user_info_user_default_avatar, dw, iconUrl);
            TextView txtSendNickName = (TextView) itemView.findViewById(R.id.txt_send_nickName);
            txtSendNickName.setText(msg.nickname);
        }

        //弹幕内容
        TextView txtMsgContent = (TextView) itemView.findViewById(R.id.txt_send_message_content);
        if (txtMsgContent != null) {
            String text = msg.message;
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // Emotion codes in the text are swapped for images sized to pay_cmt_emotion_height
            // before the text is set.
            EmotionTextHelper.replaceEmotions(txtMsgContent, builder, getResources().getDimensionPixelSize(R.dimen.pay_cmt_emotion_height));
            txtMsgContent.setText(builder);
        }

        // Tapping anywhere on the item opens the sender's user card, using rid from the message
        // and this layout's xid.
        itemView.setOnClickListener(v -> {
            ClientController.getInstance().startUserCardDialog(getContext(), xid, msg.rid, false, "zbj0004");
        });
        //弹幕动画
        int offset = 0;
        //计算偏移

        if (1 == msg.ballistic_index) {
            offset = mFirstBallisticOffsetY;
        } else if (2 == msg.ballistic_index) {
            offset = mSecondBallisticOffsetY;
        }

        View senderContent = itemView.findViewById(R.id.layout_consumption_danmu_sender);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator_sx0 = ObjectAnimator.ofFloat(senderContent, "scaleX", 0f, 0.5f);
        objectAnimator_sx0.setDuration(300);
        ObjectAnimator objectAnimator_sy0 = ObjectAnimator.ofFloat(senderContent, "scaleY", 0f, 0.5f);
        objectAnimator_sx0.setDuration(300);
        ObjectAnimator objectAnimatorAll = ObjectAnimator.ofFloat(itemView, "translationY", 0, offset);
        objectAnimatorAll.setDuration(300);

        // Step 1: lift into the lane and grow the sender block from 0 to 0.5 at the same time.
        animatorSet.play(objectAnimatorAll).with(objectAnimator_sy0).with(objectAnimator_sx0);
        ObjectAnimator objectAnimator_sx1 = ObjectAnimator.ofFloat(senderContent, "scaleX", 0.5f, 1.5f);
        objectAnimator_sx1.setDuration(300);
        ObjectAnimator objectAnimator_sy1 = ObjectAnimator.ofFloat(senderContent, "scaleY", 0.5f, 1.5f);
        objectAnimator_sy1.setDuration(300);
        animatorSet.play(objectAnimator_sx1).with(objectAnimator_sy1);
        // Step 2 follows step 1 through objectAnimatorAll, so the 0.5 to 1.5 growth starts once
        // the lift ends.
        animatorSet.play(objectAnimator_sx1).after(objectAnimatorAll);

        ObjectAnimator objectAnimator_sx2 = ObjectAnimator.ofFloat(senderContent, "scaleX", 1.5f, 1.0f);
        objectAnimator_sx2.setDuration(500);
        ObjectAnimator objectAnimator_sy2 = ObjectAnimator.ofFloat(senderContent, "scaleY", 1.5f, 1.0f);
        objectAnimator_sy2.setDuration(500);
        animatorSet.play(objectAnimator_sx2).with(objectAnimator_sy2);
        // Step 3 follows step 2 and settles the sender block from 1.5 back to full size over 500
        // ms.
        animatorSet.play(objectAnimator_sx2).after(objectAnimator_sx1);


        animatorSet.start();
        //弹幕内容
        DanmuItemHandler handler = new DanmuItemHandler(itemView);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /*
     * 弹幕内容显示控制
     */
    static class DanmuItemHandler extends Handler {

        /**
         * Soft reference to the item, so a pending message does not strongly hold the view; each
         * step does nothing once it has been cleared.
         */
        private SoftReference<View> viewRef;

        public DanmuItemHandler(View owner) {
            super();
            viewRef = new SoftReference<>(owner);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message, whatever its what value, starts the reveal, then the slide-out 500 ms
            // later and the removal 4000 ms after that.
            showContent();
        }

        private void showContent() {
            View itemView = viewRef.get();
            if (itemView != null) {
                AnimatorSet animatorSet = new AnimatorSet();
                View imgLever = itemView.findViewById(R.id.img_user_level);
                // The level icon grows from 0 to full size while the content head and body slide
                // in, all over 500 ms.
                imgLever.setVisibility(View.VISIBLE);
                ObjectAnimator objectAnimator_sx0 = ObjectAnimator.ofFloat(imgLever, "scaleX", 0f, 1f);
                objectAnimator_sx0.setDuration(500);
                ObjectAnimator objectAnimator_sy0 = ObjectAnimator.ofFloat(imgLever, "scaleY", 0f, 1f);
                objectAnimator_sy0.setDuration(500);
                animatorSet.play(objectAnimator_sx0).with(objectAnimator_sy0);
                View contentLayout = itemView.findViewById(R.id.layout_consumption_danmu_content);
                contentLayout.setVisibility(View.VISIBLE);
                // The head drops in from 70 px above and the body rises from 70 px below, so both
                // meet at their laid-out spots.
                ObjectAnimator objectAnimatorFromTop01 = ObjectAnimator.ofFloat(itemView.findViewById(R.id
                        .layout_consumption_danmu_content_head), "translationY", -70, 0);
                objectAnimatorFromTop01.setDuration(500);
                ObjectAnimator objectAnimatorFromTop02 = ObjectAnimator.ofFloat(itemView.findViewById(R.id
                        .layout_consumption_danmu_content_body), "translationY", 70, 0);
                objectAnimatorFromTop02.setDuration(500);
                animatorSet.play(objectAnimatorFromTop01).with(objectAnimatorFromTop02).with(objectAnimator_sx0).with
                        (objectAnimator_sy0);
                animatorSet.start();

                // Slide-out starts as the 500 ms reveal ends.
                postDelayed(() -> slideOut(), 500);
            }
        }


        /*
         * 弹幕滑出动画
         */
        final void slideOut() {
            View itemView = viewRef.get();
            if (itemView != null) {
                // Moves the item left by its parent's width plus 50 px over 4 s at a steady speed;
                // with a 1080 px parent the end value is -1130.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(itemView, "translationX", 0, -((ViewGroup)
                        itemView.getParent()).getWidth() - 50).setDuration(4000);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.start();
                // Removal is timed to the end of the 4000 ms slide, so the item leaves the root
                // only after it has moved off to the left.
                postDelayed(() -> removeFromParent(), 4000);
            }

        }

        /*
         * 从rootview中移除
         */
        final void removeFromParent() {
            // Acts only while the soft reference still holds the item.
            View itemView = viewRef.get();
            if (itemView != null) {
                ((ViewGroup)itemView.getParent()).removeView(itemView);
            }

        }

    }
}
