/*
 * The entry point for lucky packs, hidden until a gift message with gift_type "2" arrives for this
 * layout's xid. Then the layout is shown and LuckProgressView starts the countdown at step 0. When
 * a step's countdown ends, the pack wiggles and a frame animation plays. A tap then builds a
 * LuckPackOpenEvent with the one-based step for the event bus and disables further taps. A
 * matching LuckPackFinishedEvent stops the animations and starts the next step, or hides the entry
 * after step 2. setXid must be called for any of this matching to work.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;

import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.videoliveplatform.account.UserManager;
import tv.panda.xingyan.lib.logger.XYLogger;
import tv.panda.xingyan.xingyan_glue.XyResources;
import tv.panda.xingyan.xingyan_glue.eventbus.BindPhoneRequestEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.GiftMsgEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.LuckPackFinishedEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.LuckPackOpenEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.XYEventBus;
import tv.panda.xingyan.xingyan_glue.eventbus.XidMatchEvent;
import tv.panda.xingyan.xingyan_glue.giftanimlib.model.XYMsg;
import tv.panda.xingyan.xingyan_glue.giftanimlib.utils.GiftJsonParser;
import tv.panda.xingyan.xingyan_glue.preference.RoomInfoHelper;

/**
 * 幸运红包领取入口
 */
public class LuckPackLayout extends LinearLayout implements LuckProgressView.ProgressListener {
    /**
     * Used to match incoming events to this room; it stays null until setXid is called.
     */
    private String xid;
    private ImageView packImage;
    private LuckProgressView progressView;
    private FrameAnimView frameAnim;
    private Context hostContext;

    public LuckPackLayout(Context context) {
        super(context);
        init(context);
    }

    public LuckPackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LuckPackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.hostContext = context;
        initViews();
    }

    /**
     * Field initializers run after the superclass constructor and before init, so this listener
     * already exists when initViews attaches it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == XyResources.Id.img_pack) {
                XYLogger.t("LuckPackLayout").e("Click imgPack");
                UserManager userManager = ((VideoLiveApplication) getContext().getApplicationContext()).getUserManager();
                // A user who is not logged in is only sent to login; no pack logic runs.
                if (!userManager.isLoggedIn()) {
                    userManager.requestLogin(getContext());
                } else {
                    boolean isFollow = RoomInfoHelper.getInstance().isFollow();
                    // While a countdown is still running, a tap only shows a reminder whose text
                    // depends on whether the room is followed.
                    if (progressView.isRunning()) {
                        if (isFollow) {
                            ToastUtils.show(hostContext, XyResources.StringRes.xy_luck_pack_entry_follow_remind);
                        } else {
                            ToastUtils.show(hostContext, XyResources.StringRes.xy_luck_pack_entry_not_follow_remind);
                        }
                    } else if (RoomInfoHelper.isUnBindPhone()) {
                        // A user without a bound phone gets a bind-phone request instead of
                        // opening the pack.
                        XYEventBus.getEventBus().d(new BindPhoneRequestEvent(XyResources.StringRes.dialog_bind_phone_blessing_bag_dialog));
                    } else {
                        // Tapping stays disabled until a matching XidMatchEvent or
                        // LuckPackFinishedEvent arrives.
                        packImage.setClickable(false);
                        int currIndex = progressView.getCurrentIndex();
                        // The step is sent one-based: currentIndex 0 is sent as "1".
                        XYEventBus.getEventBus().d(new LuckPackOpenEvent(RoomInfoHelper.getInstance().getCurrentXid(), String.valueOf(currIndex + 1)));
                    }
                }
            }
        }
    };

    private void initViews() {
        LayoutInflater.from(hostContext).inflate(XyResources.Layout2.xy_layout_luck_pack,
                this);
        packImage = (ImageView) findViewById(XyResources.Id.img_pack);
        frameAnim = (FrameAnimView) findViewById(XyResources.Id.frame_anim_view);
        progressView = (LuckProgressView) findViewById(XyResources.Id.txt_countdown);
        progressView.setOnLuckProgressListener(this);
        packImage.setOnClickListener(clickListener);
        // The layout starts hidden; only a gift_type "2" message makes it visible.
        setVisibility(GONE);
    }

    /**
     * 抖动动画
     */
    private void startWaggle() {
        Animation animation = AnimationUtils.loadAnimation(hostContext, XyResources.AnimRes.xy_luck_pack_waggle);
        packImage.startAnimation(animation);
        // The frame animation uses the lucky-pack frame ids stored in RoomInfoHelper.
        frameAnim.setFrameIds(RoomInfoHelper.getInstance().getLuckpack_res());
    }

    /**
     * 停止所有动画
     */
    private void stopAnimation() {
        packImage.clearAnimation();
        frameAnim.clearFrames();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        XYEventBus.getEventBus().a(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().c(this);
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(XidMatchEvent event) {
        // Re-enables tapping only for an event that matches this layout's xid.
        if (event.matchXid(xid)) {
            packImage.setClickable(true);
        }
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(LuckPackFinishedEvent event) {
        if (event.matchXid(xid)) {
            packImage.setClickable(true);
            stopAnimation();
            //启动下一次进度
            int currIndex = progressView.getCurrentIndex();
            // Steps run from 0 to 2. Finishing step 2 hides the entry; otherwise, for example,
            // index 1 starts step 2, counting from 40 down to 0.
            if (currIndex == 2) {
                setVisibility(GONE);
            } else {
                progressView.startProgress(currIndex + 1);
            }
        }
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(GiftMsgEvent giftEvent) {
        // A null body means the message is not for this xid.
        String msgBody = giftEvent.getMsgBody(xid);
        if (msgBody == null) {
            return;
        }
        XYMsg msg = (XYMsg) GiftJsonParser.fromJson(msgBody, new TypeToken<XYMsg<XYMsg.GiftMsg>>() {
        }.getType());
        if (msg == null) {
            return;
        }
        XYMsg.GiftMsg body = (XYMsg.GiftMsg) msg.data;
        if (body == null) {
            return;
        }
        String giftType = body.gift_type;
        // Only gift_type "2" acts. It restarts from step 0 even if a countdown is already running,
        // and clears any animation in progress.
        if ("2".equals(giftType)) {
            setVisibility(VISIBLE);
            progressView.startProgress(0);
            stopAnimation();
        }
    }

    @Override
    public void onProgressStep(int progressNo) {
        // Every step end starts the wiggle; the step number is not used.
        startWaggle();
    }

    public void setXid(String xid) {
        this.xid = xid;
    }

    public void reset() {
        // Stopping clears the running flag, so the countdown that was cut short never calls
        // onProgressStep.
        progressView.stop();
        setVisibility(GONE);
    }
}
