/*
 * Shows room administrator notices as a banner that slides in, scrolls its text when it overflows,
 * and slides out. Notices arrive through setData or through event-bus RoomNoticeMsgEvent bodies
 * whose parsed xid matches this room, and each one is wrapped and queued in RoomNoticeHandler. The
 * handler shows one notice at a time, and the end of the exit animation asks it for the next. When
 * the queue drains, the last notice is posted again after the keep time, so it loops until an
 * empty notice clears it. setXid must be called before any notice is accepted.
 */
package tv.panda.hudong.library.biz.notice;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.ui.span.XYEmotionSpanMatcher;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.Utils;

/**
 * @desc 管理员公告
 */
public class RoomNoticeMarqueeLayout extends HorizontalScrollView {
    private static final String TAG = "WorldMarqueeLayout";

    private View mRoomNoticeMarqueeView;

    private ImageView mRoomNoticeHead;

    private ImageView mRoomNoticeStern;

    private TextView mRoomNoticeContent;

    /**
     * Gates display: it is set true by every send and false by removal, and while it is false
     * handleNoticeMessage refuses every message.
     */
    private boolean isLoopAndStart = false;

    private static final int NOTICE_SEND = 1;

    private static final int NOTICE_DELAY_SEND = 2;

    private RoomNoticeHandler mRoomNoticeHandler;

    private final FrameLayout mContainer;

    /**
     * Read by the handler to decide whether a shown notice may become the one that repeats.
     */
    private boolean isEmpty = true; // 默认为空

    /**
     * Static, so every instance shares one value. setData stores seconds times 1000, and while the
     * value is not positive the repeat delay falls back to NOTICE_TIME.
     */
    private static long INTERVAL_TIME = -1; // 默认为-1

    /**
     * 1000 * 60 * 2 = 120000 ms, the two-minute default repeat delay.
     */
    private static final long NOTICE_TIME = 1000 * 60 * 2;

    private String xid;


    public RoomNoticeMarqueeLayout(Context context) {
        this(context, null);
    }

    public RoomNoticeMarqueeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomNoticeMarqueeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRoomNoticeHandler = new RoomNoticeHandler(this);
        // Clipping is off because the banner starts translated to this layout's right edge and
        // leaves to minus its own width, so it has to draw outside the bounds.
        setClipChildren(false);
        setClipToPadding(false);

        // The single child of the scroll view; banners are added to and removed from it.
        mContainer = new FrameLayout(getContext());

        addView(mContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        mContainer.setClipChildren(false);
        mContainer.setClipToPadding(false);

    }

    @TargetApi(value = 21)
    public RoomNoticeMarqueeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mRoomNoticeHandler = new RoomNoticeHandler(this);
        setClipChildren(false);
        setClipToPadding(false);

        mContainer = new FrameLayout(getContext());

        addView(mContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        mContainer.setClipChildren(false);
        mContainer.setClipToPadding(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment, so onEventMainThread receives notices only while
        // the view is attached.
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

    public void setEmptyNotice(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    /**
     * keepTime is in seconds; for example 30 gives a 30000 ms repeat interval. The current xid is
     * stamped on the notice, so an unset xid makes dispatch reject it.
     */
    public void setData(long keepTime, String message) {
        INTERVAL_TIME = keepTime * 1000;
        XYMsg.RoomNoticeMsg noticeMsg = new XYMsg.RoomNoticeMsg();
        noticeMsg.xid = xid;
        noticeMsg.notice = message;
        sendNoticeMessage(noticeMsg);
    }

    public final void onEventMainThread(RoomNoticeMsgEvent roomNoticeMsgEvent) {
        if (roomNoticeMsgEvent != null) {
            if (roomNoticeMsgEvent.body != null) {
                // Only the xid parsed from the JSON body is compared; the event's own xid and cmd
                // fields are not read here. An empty notice text clears the banner loop.
                XYMsg.RoomNoticeMsg noticeMsg = GsonUtil.fromJson(roomNoticeMsgEvent.body, XYMsg.RoomNoticeMsg.class);
                if (noticeMsg != null && !TextUtils.isEmpty(xid) && xid.equals(noticeMsg.xid)) {
                    if (TextUtils.isEmpty(noticeMsg.notice)) {
                        removeNoticeMessage();
                    } else {
                        sendNoticeMessage(noticeMsg);
                    }
                }
            }
        }
    }

    private void sendNoticeMessage(XYMsg.RoomNoticeMsg noticeMsg) {
        isLoopAndStart = true;
        // Clearing isEmpty lets the handler keep this notice as the repeat candidate once the
        // queue is empty.
        isEmpty = false;
        XYMsg<RoomNoticeMarqueeMsg> xyMsg = new XYMsg<>();
        RoomNoticeMarqueeMsg roomNoticeMarqueeMsg = new RoomNoticeMarqueeMsg(noticeMsg);
        xyMsg.data = roomNoticeMarqueeMsg;
        mRoomNoticeHandler.sendMsg(xyMsg);
    }

    /**
     * Empties the queue, drops the repeat candidate and cancels a pending repeat. A NOTICE_SEND
     * already posted still arrives, but with isLoopAndStart false it is refused, and with nothing
     * queued or saved nothing is rescheduled.
     */
    private void removeNoticeMessage() {
        isLoopAndStart = false;
        isEmpty = true;
        mRoomNoticeHandler.clear();
        mRoomNoticeHandler.removeMessages(NOTICE_DELAY_SEND);
    }

    private static class RoomNoticeHandler extends Handler {
        /**
         * Busy flag, true while a notice is being shown or about to be. New notices wait in the
         * list until it is cleared.
         */
        private boolean isHashNext = false;

        private List<XYMsg<RoomNoticeMarqueeMsg>> xyMsgList = new ArrayList<>();

        /**
         * The last shown notice, posted again as NOTICE_DELAY_SEND once the queue is empty.
         */
        private XYMsg<RoomNoticeMarqueeMsg> roomNoticeMarqueeMsgXYMsg = new XYMsg<>();

        /**
         * The handler reaches the layout only through this SoftReference, and each use checks
         * get() first.
         */
        private SoftReference<RoomNoticeMarqueeLayout> mSoftmarqueeLayout;

        public RoomNoticeHandler(RoomNoticeMarqueeLayout worldMarqueeLayout) {
            mSoftmarqueeLayout = new SoftReference<>(worldMarqueeLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // In both cases a refused message advances straight to the next queue entry so the
            // loop does not stall. NOTICE_DELAY_SEND sets the busy flag first because it only
            // arrives after the queue ran dry and the flag was cleared.
            switch (msg.what) {
                case NOTICE_SEND:
                    if (mSoftmarqueeLayout != null && mSoftmarqueeLayout.get() != null) {
                        if (!mSoftmarqueeLayout.get().handleMessage(msg)) {
                            handleNextMessage();
                        }
                    }
                    break;
                case NOTICE_DELAY_SEND:
                    if (mSoftmarqueeLayout != null && mSoftmarqueeLayout.get() != null) {
                        isHashNext = true;
                        if (!mSoftmarqueeLayout.get().handleMessage(msg)) {
                            handleNextMessage();
                        }
                    }
                    break;
            }
        }

        /**
         * Null messages are ignored, and playback starts at once only when nothing is showing.
         */
        public void sendMsg(XYMsg<RoomNoticeMarqueeMsg> xyMsg) {
            if (xyMsgList != null && xyMsg != null) {
                xyMsgList.add(xyMsg);
                checkAndStartLoop();
            }
        }

        private void checkAndStartLoop() {
            if (!isHashNext) {
                handleNextMessage();
            }
        }

        /**
         * If the queue is empty, it clears the busy flag and schedules the saved notice to repeat.
         * Otherwise it marks busy, cancels any pending repeat so two banners do not overlap, and
         * posts the next notice. That notice becomes the repeat candidate when it was the last one
         * queued and the layout is not empty.
         */
        public void handleNextMessage() {
            XYMsg<RoomNoticeMarqueeMsg> xyMsg = next();
            if (xyMsg == null) {
                isHashNext = false;
                if (roomNoticeMarqueeMsgXYMsg != null) {
                    // For example, after setData(30, ...) the delay is 30000 ms; if setData was
                    // never called it is 120000 ms.
                    long DEFAULT_TIME = INTERVAL_TIME > 0 ? INTERVAL_TIME : NOTICE_TIME;
                    Message message = Message.obtain(this, NOTICE_DELAY_SEND, roomNoticeMarqueeMsgXYMsg);
                    sendMessageDelayed(message, DEFAULT_TIME);
                }
            } else {
                isHashNext = true;
                removeMessages(NOTICE_DELAY_SEND);
                Message message = Message.obtain(this, NOTICE_SEND, xyMsg);
                message.sendToTarget();
                if (!mSoftmarqueeLayout.get().isEmpty && xyMsgList.size() == 0) {
                    roomNoticeMarqueeMsgXYMsg = xyMsg;
                }
            }
        }

        /**
         * Takes the first entry whose wrapped notice is non-null. If none has one, index 0 is
         * still removed and returned, and handleNoticeMessage then refuses it.
         */
        private XYMsg<RoomNoticeMarqueeMsg> next() {
            if (xyMsgList != null && xyMsgList.size() > 0) {
                int position = 0;
                for (int i = 0; i < xyMsgList.size(); i++) {
                    RoomNoticeMarqueeMsg data = xyMsgList.get(i).data;
                    if (data != null) {
                        if (data.roomNoticeMsgXYMsg != null) {
                            position = i;
                            break;
                        }
                    }
                }
                return xyMsgList.remove(position);
            } else {
                return null;
            }
        }

        public void clear() {
            if (xyMsgList != null && xyMsgList.size() > 0) {
                xyMsgList.clear();
            }
            if (roomNoticeMarqueeMsgXYMsg != null) {
                roomNoticeMarqueeMsgXYMsg = null;
            }
        }

    }

    public static class RoomNoticeMarqueeMsg {
        public XYMsg.RoomNoticeMsg roomNoticeMsgXYMsg;

        public RoomNoticeMarqueeMsg(XYMsg.RoomNoticeMsg roomNoticeMsg) {
            this.roomNoticeMsgXYMsg = roomNoticeMsg;
        }
    }

    /**
     * Returns true only when the notice was accepted for display; false makes the handler move on.
     */
    public boolean handleMessage(Message msg) {
        if (msg != null && msg.obj != null) {
            return handleNoticeMessage((XYMsg) msg.obj);
        }
        return false;
    }

    public boolean handleNoticeMessage(XYMsg<RoomNoticeMarqueeMsg> xyMsg) {
        if (isLoopAndStart && xyMsg != null && xyMsg.data != null) {
            if (xyMsg.data.roomNoticeMsgXYMsg != null) {
                return dispatchRoomNoticeMsg(xyMsg.data.roomNoticeMsgXYMsg);
            }
        }
        return false;
    }

    private void removeMarqueeView() {
        if (mRoomNoticeMarqueeView != null && mContainer != null) {
            mContainer.removeView(mRoomNoticeMarqueeView);
        }
    }

    private void addRoomNoticeMarqueeView() {
        // A new banner is inflated for each notice. It stays INVISIBLE until the posted runnable
        // has positioned it, so it is laid out without flashing at its unanimated position.
        mRoomNoticeMarqueeView = inflate(getContext(), R.layout.hd_marquee_room_notice_layout, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The banner is fixed at 310 by 35 dp, which overrides the MATCH_PARENT values above.
        layoutParams.width = Utils.d2p(getContext(), 310);
        layoutParams.height = Utils.d2p(getContext(), 35);
        mContainer.addView(mRoomNoticeMarqueeView, layoutParams);
        mRoomNoticeMarqueeView.setVisibility(View.INVISIBLE);
        mRoomNoticeHead = (ImageView) mRoomNoticeMarqueeView.findViewById(R.id.hd_marquee_room_notice_head);
        mRoomNoticeStern = (ImageView) mRoomNoticeMarqueeView.findViewById(R.id.hd_marquee_room_notice_stern);
        mRoomNoticeContent = (TextView) mRoomNoticeMarqueeView.findViewById(R.id.tv_marquee_room_notice_marquee_content);
    }

    private boolean dispatchRoomNoticeMsg(XYMsg.RoomNoticeMsg roomNoticeMsg) {
        if (roomNoticeMsg != null && !TextUtils.isEmpty(xid) && xid.equals(roomNoticeMsg.xid)) {
            // Removing the previous banner first keeps at most one banner in the container.
            removeMarqueeView();
            addRoomNoticeMarqueeView();

            if (!TextUtils.isEmpty(roomNoticeMsg.notice)) {
                // The notice is parsed as HTML after trimming, and then the emotion matcher adds
                // its spans to the same text.
                Spanned spanned = Html.fromHtml(roomNoticeMsg.notice.trim());
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
                XYEmotionSpanMatcher.loadGifSpan(getContext().getApplicationContext(), mRoomNoticeContent, spannableStringBuilder);
                mRoomNoticeContent.setText(spannableStringBuilder);
            }

            final int DURATION = 2500;

            // Posted so that the widths below are read after the new banner has been laid out.
            post(() -> {
                mRoomNoticeMarqueeView.setVisibility(View.VISIBLE);
                int rootMeasure = getWidth();

                int measure = mRoomNoticeMarqueeView.getWidth();

                // A zero width means the banner was not laid out; it is dropped and the queue
                // advances with no animation.
                if (measure <= 0) {
                    removeMarqueeView();
                    mRoomNoticeHandler.handleNextMessage();
                } else {
                    int addTextWidth = 0;
                    TextPaint paint = mRoomNoticeContent.getPaint();
                    int nTextWidth = (int) paint.measureText(mRoomNoticeContent.getText().toString());
                    // Overflow is text width minus the content view's width, plus its padding. For
                    // example, with text 500 px, view 400 px and padding 10 + 10, 120 px has to
                    // scroll.
                    addTextWidth = nTextWidth - mRoomNoticeContent.getWidth()
                            + mRoomNoticeContent.getPaddingLeft() + mRoomNoticeContent.getPaddingRight();
                    if (addTextWidth > 0) {
                        RelativeLayout rText = (RelativeLayout) findViewById(R.id.tv_marquee_room_notice_marquee_content_layout);
                        if (rText != null) {
                            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) rText.getLayoutParams();
                            // Narrows the content's container by the overflow width.
                            layoutParam.width = rText.getWidth() - addTextWidth;
                            rText.setLayoutParams(layoutParam);
                        }
                    }
                    // Centers the banner. For example, a root of 1080 and a banner of 930 gives
                    // 75; a banner wider than the root gives 0.
                    int leftMargin = (rootMeasure - measure) / 2;
                    if (leftMargin < 0) {
                        leftMargin = 0;
                    }
                    NoticeAnimatorListener animatorListener = new NoticeAnimatorListener(RoomNoticeMarqueeLayout.this);
                    // Slides in from the right edge to the centered position in 2500 ms at
                    // constant speed.
                    ObjectAnimator goinAnimator = ObjectAnimator.ofFloat(mRoomNoticeMarqueeView, "translationX", rootMeasure, leftMargin).setDuration(DURATION);
                    goinAnimator.setInterpolator(new LinearInterpolator());
                    animatorListener.init(mRoomNoticeHandler, mRoomNoticeMarqueeView, leftMargin);
                    if (addTextWidth > 0)
                        animatorListener.putScrollParam(mRoomNoticeContent, addTextWidth);
                    goinAnimator.addListener(animatorListener);
                    goinAnimator.start();

                }
            });


            return true;
        }
        return false;
    }

    /**
     * Runs after the slide-in: an optional text scroll, then the slide-out.
     */
    private class NoticeAnimatorListener implements Animator.AnimatorListener {
        private SoftReference<RoomNoticeHandler> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<RoomNoticeMarqueeLayout> marqueeLayoutSoftReference;
        private SoftReference<TextView> mSoftcontent;

        /**
         * The overflow stays 0 unless putScrollParam was called; xPos is the banner's resting x.
         */
        private int nNarrowingDistance;
        private int xPos;

        public NoticeAnimatorListener(RoomNoticeMarqueeLayout roomTravelViewRootSoft) {
            marqueeLayoutSoftReference = new SoftReference<RoomNoticeMarqueeLayout>(roomTravelViewRootSoft);
        }

        public void init(RoomNoticeHandler XYMsgLooper, View animationView, int p) {
            this.mSoftXYMsgLooper = new SoftReference<RoomNoticeHandler>(XYMsgLooper);
            this.mSoftAnimationView = new SoftReference<View>(animationView);
            xPos = p;
        }

        public void putScrollParam(TextView content, int narrowingDistance) {
            this.mSoftcontent = new SoftReference<TextView>(content);
            this.nNarrowingDistance = narrowingDistance;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        /**
         * The negative right margin lets the text view extend past its parent by the overflow.
         * Translating it left by the same amount over 3000 ms brings the end of the text into
         * view.
         */
        private void executeRoomNoticeScroll() {
            if (mSoftAnimationView != null && mSoftAnimationView.get() != null && mSoftcontent != null && mSoftcontent.get() != null) {
                ViewGroup.MarginLayoutParams mlp = (MarginLayoutParams) mSoftcontent.get().getLayoutParams();
                mlp.rightMargin = -nNarrowingDistance;
                mSoftcontent.get().setLayoutParams(mlp);
                ObjectAnimator scrollAnimator = ObjectAnimator.ofFloat(mSoftcontent.get(), "translationX", 0.0f, -nNarrowingDistance);;
                AnimatorSet scrollSet = new AnimatorSet();
                scrollSet.play(scrollAnimator);
                scrollSet.setDuration(3000);
                scrollSet.start();
            }
        }

        private void translationGiftXOut(int xPos) {
            if (mSoftAnimationView != null && mSoftAnimationView.get() != null) {
                ObjectAnimator comeOutAnimator = ObjectAnimator.ofFloat(mSoftAnimationView.get(), "translationX", xPos,
                        -mSoftAnimationView.get().getWidth()).setDuration(2500);
                // The 3000 ms delay equals the scroll duration, so the exit starts as the scroll
                // ends, or after a 3 s pause when there is no scroll. The banner leaves fully past
                // the left edge.
                comeOutAnimator.setStartDelay(3000);
                comeOutAnimator.start();
                comeOutAnimator.addListener(new ClearAnimatorLisenter(marqueeLayoutSoftReference, mSoftXYMsgLooper));
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Both the scroll and the delayed exit start here, at the end of the slide-in.
            if (nNarrowingDistance > 0) {
                executeRoomNoticeScroll();
            }
            translationGiftXOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * At the end of the exit animation, removes the banner and calls handleNextMessage, which
     * shows the next queued notice or schedules the repeat.
     */
    private static class ClearAnimatorLisenter implements Animator.AnimatorListener {

        private SoftReference<RoomNoticeHandler> mSoftXYMsgLooper;

        private SoftReference<RoomNoticeMarqueeLayout> layoutReference;

        private ClearAnimatorLisenter(SoftReference<RoomNoticeMarqueeLayout> layoutReference,
                                      SoftReference<RoomNoticeHandler> mSoftXYMsgLooper) {
            this.layoutReference = layoutReference;
            this.mSoftXYMsgLooper = mSoftXYMsgLooper;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (layoutReference != null && layoutReference.get() != null) {
                RoomNoticeMarqueeLayout rootView = layoutReference.get();
                rootView.removeMarqueeView();
            }
            if (mSoftXYMsgLooper != null && mSoftXYMsgLooper.get() != null) {
                mSoftXYMsgLooper.get().handleNextMessage();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

}
