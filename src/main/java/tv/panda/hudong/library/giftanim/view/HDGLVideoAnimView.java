package tv.panda.hudong.library.giftanim.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.List;

import tv.panda.alphaplayer.AlphaSurfaceView;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.eventbus.GiftMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.giftanim.msg.XYMsgHandler;
import tv.panda.hudong.library.giftanim.msg.XYMsgLooper;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * Plays gift effects from a message queue, one video at a time. Each message is queued once per
 * EffectControl.repeat, and each playback is sized against the parent view.
 */
public class HDGLVideoAnimView extends AlphaSurfaceView implements AlphaSurfaceView.VideoAnimListener,
    XYMsgHandler<XYMsg.GiftMsg>, BigAnimView {
    private static final String TAG = "XYGLVideoAnimView";
    private XYMsgLooper<XYMsg.GiftMsg> mXYMsgLooper;
    private int location;
    private GiftTemplateController giftTemplateController;
    private String xid;
    private BigAnimViewCompat.DisplayType displayType = BigAnimViewCompat.DisplayType.XY_LIVE_ROOM;
    private boolean enable = true;

    public HDGLVideoAnimView(Context context) {
        // The cast picks the AttributeSet constructor; a bare null would also match the
        // DisplayType overload.
        this(context, (AttributeSet) null);
    }

    public HDGLVideoAnimView(Context context, BigAnimViewCompat.DisplayType displayType) {
        // displayType is set after init(), so it overrides the XY_LIVE_ROOM default.
        this(context);
        this.displayType = displayType;
    }

    public HDGLVideoAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mXYMsgLooper = new XYMsgLooper<>(this);
        setVideoAnimListener(this);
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
        // Releases the player after unregistering, so no event can start playback on a detached
        // view.
        Release();
    }

    /**
     * 动画开始播放
     */
    public final void onEventMainThread(GiftMsgEvent msgEvent) {
        XYMsg<XYMsg.GiftMsg> xyGiftMsg = msgEvent.getXyGiftMsg(xid);
        playGiftAnim(xyGiftMsg);
    }

    private void playGiftAnim(XYMsg<XYMsg.GiftMsg> giftMsg) {
        if (giftMsg == null) {
            return;
        }
        // Passes only in XY_VIDEO_ROOM or for messages not sent locally. In other display types,
        // the user's own gifts are skipped here.
        if (!(displayType == BigAnimViewCompat.DisplayType.XY_VIDEO_ROOM || !giftMsg.isLocalSend)) {
            return;
        }
        XYMsg.GiftMsg data = giftMsg.data;
        if (data == null) {
            return;
        }
        // Only messages with cmbact "1" are queued; all others are dropped.
        if (!"1".equals(data.cmbact)) {
            return;
        }
        if ("2".equals(data.gift_type)) {
            // 插到第一个非此类型的特效之前，没有则插到队尾
            List<XYMsg<XYMsg.GiftMsg>> xyMsgList = mXYMsgLooper.getXyMsgList();
            // Is the queue size when every queued entry is type "2", so the message goes after
            // them.
            int len = 0;
            if (xyMsgList != null) {
                int size = xyMsgList.size();
                len = size;
                for (int i = 0; i < size; i++) {
                    XYMsg<XYMsg.GiftMsg> giftMsgXYMsg = xyMsgList.get(i);
                    if (giftMsgXYMsg != null && giftMsgXYMsg.data != null && !"2"
                        .equals(giftMsgXYMsg.data.gift_type)) {
                        len = i;
                        break;
                    }
                }
            }
            // Even when enabled, this only queues the message. While disabled, messages are still
            // queued, but startPlay refuses them.
            insertMsg(giftMsg, len);
        } else {
            if (displayType == BigAnimViewCompat.DisplayType.XY_VIDEO_ROOM) {
                // 自己的动画插到队首
                if (giftMsg.isLocalSend) {
                    insertMsg(giftMsg, 0);
                } else {
                    sendMsg(giftMsg);
                }
            } else {
                // Compares only against the last queued message. An equal gift_id earlier in the
                // queue does not block this one.
                if (mXYMsgLooper.getLen() > 0) {
                    XYMsg<XYMsg.GiftMsg> lastMsg = mXYMsgLooper.getLastMsg();
                    if (lastMsg.data != null) {
                        if (lastMsg.data.gift_id != null) {
                            if (lastMsg.data.gift_id.equals(data.gift_id)) {
                                // 防止连续两个同样的动画
                                return;
                            }
                        }
                    }
                }
                sendMsg(giftMsg);
            }
        }
    }

    /**
     * 插特效数组
     *
     * @param giftMsg 特效
     */
    private void insertMsg(XYMsg<XYMsg.GiftMsg> giftMsg, int index) {
        // Without a controller, or with repeat <= 0, the message is silently dropped. Inserting
        // repeat times at one index leaves the copies next to each other.
        if (giftMsg != null && giftMsg.data != null) {
            GiftInfo.EffectControl effectControl = getEffectControl(giftMsg.data.gift_id);
            if (effectControl != null && effectControl.repeat > 0) {
                for (int i = 0; i < effectControl.repeat; i++) {
                    mXYMsgLooper.insertMsg(giftMsg, index);
                }
            }
        }
    }

    /**
     * 发特效数组
     *
     * @param giftMsg 特效
     */
    private void sendMsg(XYMsg<XYMsg.GiftMsg> giftMsg) {
        if (giftMsg != null && giftMsg.data != null) {
            GiftInfo.EffectControl effectControl =
                getEffectControl(giftMsg.data.gift_id);
            // repeat 3 appends three copies, so the effect plays three times in a row.
            if (effectControl != null && effectControl.repeat > 0) {
                for (int i = 0; i < effectControl.repeat; i++) {
                    mXYMsgLooper.sendMsg(giftMsg);
                }
            }
        }
    }

    /**
     * 开始播放特效
     *
     * @param giftMsg 特效
     * @return 是否开始播放
     */
    private boolean startPlay(XYMsg.GiftMsg giftMsg) {
        if (!enable) {
            return false;
        }
        if (giftMsg == null) {
            return false;
        }
        boolean isPlaySuc = false;
        String effectDirPath = getNewEffectDirPathById(giftMsg.gift_id);
        // Set before playback because onStart -> resizeView reads location.
        location = getLocationById(giftMsg.gift_id);
        // With no effect directory, this returns false and logs no stat.
        if (!TextUtils.isEmpty(effectDirPath)) {
            if (SetVideo(effectDirPath + "/" + "1.mp4", effectDirPath + "/" + "2.mp4")) {
                if (Play()) {
                    isPlaySuc = true;
                }
            }
            if (!isPlaySuc) {
                String giftExt = giftMsg.gift_id;
                // Logs a stat with the gift id when the video cannot be set or started.
                DotUtil.dotCommon((AppServices) getContext().getApplicationContext(), giftExt, "zbjs0009");
            }
        }
        return isPlaySuc;
    }

    @Override
    public boolean handleMessage(XYMsg<XYMsg.GiftMsg> msg) {
        if (msg == null) {
            return false;
        }
        XYMsg.GiftMsg effect = msg.data;
        if (effect == null) {
            return false;
        }
        return startPlay(effect);
    }

    @Override
    public void onStart() {
        // Resizing happens here, once playback has started, because it needs the video size.
        setVisibility(VISIBLE);
        resizeView();
    }

    /**
     * 宽高自适应
     */
    private void resizeView() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup == null) {
            return;
        }

        int pWidth = viewGroup.getMeasuredWidth();
        int pHeight = viewGroup.getMeasuredHeight();
        // An unmeasured parent or an unknown video size leaves the previous layout params in
        // place.
        if (pWidth == 0 || pHeight == 0) {
            return;
        }

        //父容器的宽高比
        float pRatio = (float) pWidth / pHeight;
        //获取宽高
        int videoWidth = getVideoWidth();
        int videoHeight = getVideoHeight();
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        //获取视频的宽高比
        float videoRatio = (float) videoWidth / videoHeight;
        //获取目标尺寸
        int dWidth = pWidth;
        // Width-fill default, kept by unknown location values. Multiplying before dividing keeps
        // integer precision. For example, parent 1080x1920 and video 720x1280 give 1080*1280/720 =
        // 1920.
        int dHeight = pWidth * videoHeight / videoWidth;

        int marginLeft = (pWidth - dWidth) / 2;
        int marginTop = (pHeight - dHeight) / 2;
        // 根据礼物模板的位置设置显示
        switch (location) {
            case 1:
                // 顶部
                dWidth = pWidth;
                dHeight = pWidth * videoHeight / videoWidth;
                marginLeft = 0;
                marginTop = 0;
                break;
            case 2:
                // 居中
                dWidth = pWidth;
                dHeight = pWidth * videoHeight / videoWidth;
                marginLeft = 0;
                marginTop = (pHeight - dHeight) / 2;
                break;
            case 3:
                // 底部
                dWidth = pWidth;
                dHeight = pWidth * videoHeight / videoWidth;
                marginLeft = 0;
                marginTop = pHeight - dHeight;
                break;
            case 0:
                // 等比缩放，完整显示在父容器内
                if (videoRatio < pRatio) {
                    dHeight = pHeight;
                    dWidth = pHeight * videoWidth / videoHeight;
                    marginLeft = (pWidth - dWidth) / 2;
                    marginTop = 0;
                } else {
                    dWidth = pWidth;
                    dHeight = pWidth * videoHeight / videoWidth;
                    marginLeft = 0;
                    marginTop = (pHeight - dHeight) / 2;
                }
                break;
            default:
                break;
        }
        // These display types override the location layout. The video is scaled to fit entirely
        // inside the parent and centred. For example, parent 1080x1920 and video 1080x1080 give
        // 1080x1080 with marginTop 420.
        if (displayType == BigAnimViewCompat.DisplayType.XX_LIVE_ROOM
            || displayType == BigAnimViewCompat.DisplayType.XX_ANCHOR_ROOM) {
            if (videoRatio > pRatio) {
                dHeight = pWidth * videoHeight / videoWidth;
                dWidth = pWidth;
                marginLeft = 0;
                marginTop = (pHeight - dHeight) / 2;
            } else {
                dHeight = pHeight;
                dWidth = pHeight * videoWidth / videoHeight;
                marginLeft = (pWidth - dWidth) / 2;
                marginTop = 0;
            }
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = dWidth;
        layoutParams.height = dHeight;
        // Margins are applied only when the parent uses margin-aware params; otherwise only the
        // size changes.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = marginLeft;
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = marginTop;
        }
        setLayoutParams(layoutParams);
        requestLayout();
    }

    @Override
    public void onEnd() {
        setVisibility(INVISIBLE);
        // Hides the view and advances the queue; this is the only place the next message is
        // requested.
        mXYMsgLooper.handleNextMsg();
    }

    @Override
    public void clear() {
        mXYMsgLooper.clearMsgs();
    }

    /**
     * 根据礼物id获得新的特效所在路径
     *
     * @param id
     */
    private String getNewEffectDirPathById(String id) {
        return giftTemplateController == null ? null : giftTemplateController.getNewEffectDirPathById(id);
    }

    int getLocationById(String id) {
        return giftTemplateController == null ? 0 : giftTemplateController.getLocationById(id);
    }

    private GiftInfo.EffectControl getEffectControl(String giftId) {
        return giftTemplateController == null ? null : giftTemplateController.getEffectControl(giftId);
    }

    @Override
    public void setGiftTemplateController(GiftTemplateController giftTemplateController) {
        this.giftTemplateController = giftTemplateController;
    }

    @Override
    public void setXid(String xid) {
        this.xid = xid;
    }

    @Override
    public void setDisplayType(BigAnimViewCompat.DisplayType displayType) {
        this.displayType = displayType;
    }

    @Override
    public void resume() {
        Resume();
    }

    @Override
    public void pause() {
        Pause();
    }

    @Override
    public void onSizeChange() {
        resizeView();
    }

    @Override
    public void setEnable(boolean enable) {
        this.enable = enable;
        // Releases the player immediately. Setting true again only clears the flag, so the next
        // startPlay sets up a new video.
        if (!enable) {
            Release();
        }
    }
}
