/*
 * Runs one luck pack widget: a pack image tapped to draw, a ring counting down the remaining time,
 * a combo counter and a close button. Each instance serves one queue, read from the LuckPack
 * styleable's queue attribute. It accepts pack data from LuckpackMsgEvent JSON and from
 * NewLuckpackEvent only for that queue and only when not older than the current pack by last_time.
 * Taps go to NewLuckPackPresenter, which reports back through onStartLottery and onEndLottery. The
 * progress view reports through onCountdown and onEnd. Visibility is recomputed from the pack's
 * status, the close flag and the keyboard flag.
 */
package tv.panda.hudong.library.biz.luckpack;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.ClearModeChangeEvent;
import tv.panda.hudong.library.eventbus.LuckpackMsgEvent;
import tv.panda.hudong.library.eventbus.NewLuckpackEvent;
import tv.panda.hudong.library.eventbus.NewLuckyCloseEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.ui.NumberPictureView;
import tv.panda.hudong.library.utils.GsonUtil;

/**
 * 幸运礼包类：包括礼包、带时间的环形进度条、计数器
 *
 */
public class NewLuckPackLayout extends LinearLayout
        implements NewLuckPackPresenter.OnLotteryListener,
        NewLuckProgressView.OnCountdownListener {
    private static final String TAG = "LuckPackLayout";

    private Context mContext;
    private NewLuckPackPresenter mNewLuckPackPresenter;
    private ImageView imgPack;
    private NumberPictureView npvCount;
    private NewLuckProgressView mNewLuckProgressView;
    private ImageView imgClose;

    /**
     * Current pack. onCountdown and onEndLottery change it in place, and onEndLottery re-posts it
     * in a NewLuckpackEvent, so event receivers may hold this same object.
     */
    private RoomTempStatusInfo.Luckpack mLuckpack;

    private boolean mIsClose;   //礼包关闭标识
    /**
     * Set by setKeyboardVisible; while true the layout stays hidden.
     */
    private boolean mIsKeyboardVisible;

    /**
     * Passed to LuckpackMsgEvent.getMsgBody and to the presenter's lottery call; set through
     * setXid.
     */
    private String xid;
    private int mQueue; //队列，只处理同一队列的礼包

    public NewLuckPackLayout(Context context) {
        this(context, null);
    }

    public NewLuckPackLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewLuckPackLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setData(RoomTempStatusInfo.Luckpack luckpack) {
        mLuckpack = luckpack;
        // A new pack clears an earlier close, so a closed layout reappears when data with status 1
        // arrives.
        mIsClose = false;
        fillData();
    }

    /**
     * Listeners added here get the same lottery callbacks as this layout, which registers itself
     * first in initData.
     */
    public void addOnLotteryListener(NewLuckPackPresenter.OnLotteryListener listener) {
        if (mNewLuckPackPresenter != null) {
            mNewLuckPackPresenter.addOnLotteryListener(listener);
        }
    }

    public void setPackImageResource(int packImageResource) {
        if (imgPack != null) {
            imgPack.setImageResource(packImageResource);
        }
    }

    public void setCloseImageResource(int closeImageResource) {
        if (imgClose != null) {
            imgClose.setImageResource(closeImageResource);
        }
    }

    /**
     * Showing the keyboard hides the layout. Hiding the keyboard restores visibility only if the
     * pack is still active and not closed.
     */
    public void setKeyboardVisible(boolean keyboardVisible) {
        mIsKeyboardVisible = keyboardVisible;
        invalidateVisible();
    }

    public RoomTempStatusInfo.Luckpack getLuckpack() {
        return mLuckpack;
    }

    public int getQueue() {
        return mQueue;
    }

    @Override
    public void onStartLottery() {
        // Taps are ignored until onEndLottery, so only one lottery runs at a time.
        imgPack.setClickable(false);
    }

    @Override
    public void onEndLottery(boolean isSuccess) {
        imgPack.setClickable(true);
        clearWaggleAnim();
        // At progress stage 2 the pack is finished: status 0 makes invalidateVisible hide it on
        // later refreshes. Otherwise one unit is taken off the remaining time and the countdown
        // resumes.
        if (mNewLuckProgressView.getStage() == 2) {
            mLuckpack.status = 0;
            setVisibility(View.GONE);
        } else {
            mLuckpack.s_lefttime--;
            mNewLuckProgressView.continueTime();
            mNewLuckProgressView.startCountdown();
        }
        // Posts the changed pack so NewLuckpackEvent subscribers with the same queue, handled
        // below, refill from it. Its last_time is unchanged, so the >= test there accepts it.
        XYEventBus.getEventBus().post(new NewLuckpackEvent(mLuckpack));
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        initData(attrs);
        initView();
    }

    private void initData(AttributeSet attrs) {
        mNewLuckPackPresenter = new NewLuckPackPresenter();
        mNewLuckPackPresenter.addOnLotteryListener(this);
        if (mContext != null && attrs != null) {
            // Without attrs, as for instances created in code, the queue stays 0.
            TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.LuckPack);
            if (ta != null) {
                mQueue = ta.getInt(R.styleable.LuckPack_queue, 0);
                ta.recycle();
            }
        }
    }

    private void initView() {
        // Inflated with this as root, so the ids below are found among this layout's children.
        LayoutInflater.from(mContext).inflate(R.layout.hd_new_layout_luck_pack, this);
        imgPack = (ImageView) findViewById(R.id.img_pack);
        npvCount = (NumberPictureView) findViewById(R.id.npv_count);
        mNewLuckProgressView = (NewLuckProgressView) findViewById(R.id.lpv_progress);
        imgClose = (ImageView) findViewById(R.id.img_close);

        mNewLuckProgressView.setOnCountdownListener(this);
        imgPack.setOnClickListener(mClickListener);
        imgClose.setOnClickListener(mClickListener);
    }

    private void fillData() {
        // Visibility is settled first, so a pack whose status is not 1 stays hidden even though
        // its countdown is restarted below.
        invalidateVisible();
        if (mLuckpack != null) {
            mNewLuckProgressView.setRemainTime(mLuckpack.s_lefttime);
            mNewLuckProgressView.startCountdown();
            // The counter appears only for combos above 1: combo 1 hides it, and combo 3 shows 3.
            npvCount.setVisibility(mLuckpack.combo > 1 ? View.VISIBLE : View.GONE);
            npvCount.setNumber(mLuckpack.combo);
            // Stops any waggle left from a finished countdown, since a new countdown has just
            // started.
            clearWaggleAnim();
        }
    }

    private void startWaggleAnim() {
        Animation waggleAnim = AnimationUtils.loadAnimation(mContext, R.anim.xy_luck_pack_waggle);
        imgPack.startAnimation(waggleAnim);
    }

    private void clearWaggleAnim() {
        imgPack.clearAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }

    public final void onEventMainThread(LuckpackMsgEvent event) {
        // A null body from getMsgBody means the event is skipped.
        String msgBody = event.getMsgBody(xid);
        if (msgBody != null) {
            RoomTempStatusInfo.Luckpack info = (RoomTempStatusInfo.Luckpack) GsonUtil.fromJson(msgBody, new TypeToken<RoomTempStatusInfo.Luckpack>() {
            }.getType());
            // Equal last_time values replace the current pack and older ones are ignored. With a
            // current last_time of 500, a message with 480 is dropped.
            if (info != null && info.queue == mQueue) {
                if (mLuckpack == null || info.last_time >= mLuckpack.last_time) {
                    // A message pack is treated as active, and its remaining time is derived from
                    // its own fields. s_endtime 1000 and last_time 940 give s_lefttime 60, cast to
                    // int.
                    info.status = 1;
                    info.s_lefttime = (int) (info.s_endtime - info.last_time);
                    setData(info);
                }
            }
        }
    }

    public final void onEventMainThread(ClearModeChangeEvent event) {
        setClearMode();
    }

    /**
     * 设置清屏模式
     */
    private void setClearMode() {
        // Clear mode hides each child rather than the layout itself, so the layout's own
        // visibility rules are untouched. Leaving clear mode makes every child visible, the combo
        // counter included.
        boolean isClearMode = RoomInfoHelper.getInstance().isClearMode();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView != null) {
                if (isClearMode) {
                    childView.setVisibility(View.GONE);
                } else {
                    childView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public final void onEventMainThread(NewLuckpackEvent event) {
        if (event != null) {
            RoomTempStatusInfo.Luckpack luckpack = event.getLuckpack();
            if (luckpack != null && luckpack.queue == mQueue) {
                // Same freshness rule as message events, but status and s_lefttime are taken as
                // given.
                if (mLuckpack == null || luckpack.last_time >= mLuckpack.last_time) {
                    mLuckpack = luckpack;
                    mIsClose = false;
                    fillData();
                }
            }
        }
    }

    public final void onEventMainThread(NewLuckyCloseEvent event) {
        // Only layouts on the same queue as the closed one stop.
        if (event != null && event.mQueue == mQueue) {
            stop();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCountdown(int time) {
        if (mLuckpack != null) {
            // Keeps the pack's remaining time in step with the ring, so onEndLottery and the
            // NewLuckpackEvent it posts carry the current value.
            mLuckpack.s_lefttime = time;
        }
    }

    @Override
    public void onEnd() {
        // When the countdown ends the pack waggles until new data or a lottery result clears the
        // animation.
        startWaggleAnim();
    }

    public void setXid(String xid) {
        this.xid = xid;
    }

    /**
     * Stops the ring, hides the layout and marks it closed. Only new pack data through setData or
     * NewLuckpackEvent clears the flag.
     */
    public void stop() {
        mNewLuckProgressView.stopCountdown();
        setVisibility(View.GONE);
        mIsClose = true;
    }

    public void start() {
        // Waggles only when the ring is not counting down, matching the state onEnd leaves.
        if (!mNewLuckProgressView.isCountdown()) {
            startWaggleAnim();
        }
    }

    /**
     * Does nothing until a pack has been set. The presenter receives whether the ring is still
     * counting, the progress stage plus one, and the pack's gift id and queue.
     */
    private void clickPack() {
        if (mNewLuckPackPresenter != null && mLuckpack != null) {
            boolean isCountdown = mNewLuckProgressView.isCountdown();
            int stage = mNewLuckProgressView.getStage();
            mNewLuckPackPresenter.lottery(mContext, isCountdown, xid, mLuckpack.gift_id,
                    stage + 1, mLuckpack.queue);
        }
    }

    /**
     * Besides stopping itself, posts a NewLuckyCloseEvent for this queue on the default EventBus;
     * a layout that receives it stops if its queue matches.
     */
    private void close() {
        stop();
        EventBus.getDefault().post(new NewLuckyCloseEvent(mQueue));
    }

    /**
     * The layout is visible only when the pack's status is 1, it is not closed and no keyboard is
     * shown; any other combination gives GONE.
     */
    private void invalidateVisible() {
        if (mLuckpack != null
                && mLuckpack.status == 1
                && !mIsClose
                && !mIsKeyboardVisible) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * One listener serves both the pack and the close button, which it tells apart by view id.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_pack) {
                clickPack();
            } else if (id == R.id.img_close) {
                close();
            }
        }
    };
}
