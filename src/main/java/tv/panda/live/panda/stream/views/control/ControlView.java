/*
 * Implements a panel of stream control buttons: it inflates its layout, sends each child's click
 * through onClick and reports it to a ControlListener. Flashlight, mute and mirror keep their
 * on/off state here and swap their top drawable on each toggle. Red dots start from SettingPrefs
 * first-click flags; clicking an item clears its flag, hides its dot and then asks the listener to
 * refresh, so hasAnyRedDot reads the new state. bindStreamView decides sticker visibility from the
 * bound stream view's type. setListener must be called before any click, because every branch but
 * the sticker one calls the listener directly.
 */
package tv.panda.live.panda.stream.views.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Camera.CameraInfo;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmetro.rtc.union.RTCUnionView2;
import com.talmetro.streamsdk.widget.StreamView;

import java.lang.ref.WeakReference;

import tv.panda.BaseStreamView;
import tv.panda.StreamContracts;
import tv.panda.stream.LiveStreamManager;
import tv.panda.live.biz.welfare.WelfareBiz;
import tv.panda.live.biz2.newanchor.NewAnchorTaskRepository;
import tv.panda.live.kstreamer.KStreamView;
import tv.panda.live.panda.R;
import tv.panda.live.panda.stream.views.ItemEnabledCheck;
import tv.panda.live.util.SettingPrefs;

public class ControlView extends FrameLayout implements View.OnClickListener, ItemEnabledCheck {
    private FrameLayout welfareLayout;

    /**
     * Static, so one value is shared by every ControlView; updateGuessVisibility shows the guess
     * entry only while it equals 1.
     */
    public static int guessState = 0;

    public interface ControlListener {
        void onFlashlightToggled(boolean flashlightOn);

        void onMuteToggled(boolean muteOn);

        void onHongbaoClicked();

        void onMirrorToggled(boolean mirrorOn);

        void onRootClicked();

        void onSendMessageClicked();

        void onRtcClicked();

        void onNetworkClicked();

        void onGestureClicked();

        void onStickerClicked();

        void onWelfareClicked();

        void onGuessClicked();

        void onTaskClicked();

        void onFansNotifyClicked();

        void refreshRedDots();
    }

    private boolean muteOn = false;
    private boolean flashlightOn = false;
    /**
     * Starts true, but the mirror button is disabled in initViews until onCameraChanged or
     * setMirror(true, ...) enables it.
     */
    private boolean mirrorOn = true;
    private TextView flashlightView;
    private TextView muteView;
    private TextView mirrorView;
    private ControlListener listener;
    private View guessView;
    private ImageView quizRedDot;
    private ImageView taskRedDot;
    private ImageView fansNotifyRedDot;
    private ImageView lotteryRedDot;
    private boolean unusedFlag = true;
    private ImageView gestureRedDot;
    /**
     * Weak so the panel does not keep the stream view alive; if it has been collected,
     * updateStickerVisibility leaves the sticker item as it is.
     */
    private WeakReference<BaseStreamView> streamViewRef;
    private StreamContracts.StreamConfig streamInitParams;

    public ControlView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public ControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ControlView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.pl_libpanda_view_control, this, true);

        findViewById(R.id.tv_flashlight).setOnClickListener(this);
        findViewById(R.id.tv_network).setOnClickListener(this);
        findViewById(R.id.tv_mute).setOnClickListener(this);
        findViewById(R.id.tv_mirror).setOnClickListener(this);
        findViewById(R.id.tv_send_message).setOnClickListener(this);
        findViewById(R.id.fl_task).setOnClickListener(this);
        findViewById(R.id.fl_welfare).setOnClickListener(this);
        findViewById(R.id.fl_guess).setOnClickListener(this);
        findViewById(R.id.fl_rtc).setOnClickListener(this);
        findViewById(R.id.fl_hongbao).setOnClickListener(this);
        findViewById(R.id.fl_sticker).setOnClickListener(this);
        findViewById(R.id.fl_gesture).setOnClickListener(this);
        findViewById(R.id.fl_root).setOnClickListener(this);
        findViewById(R.id.ll_control).setOnClickListener(this);
        findViewById(R.id.fl_fans_notify).setOnClickListener(this);
        updateRtcVisibility();
        muteView = (TextView) findViewById(R.id.tv_mute);
        flashlightView = (TextView) findViewById(R.id.tv_flashlight);
        mirrorView = (TextView) findViewById(R.id.tv_mirror);
        mirrorView.setEnabled(false);
        guessView = findViewById(R.id.fl_guess);
        quizRedDot = findViewById(R.id.iv_quiz_reddot);
        taskRedDot = findViewById(R.id.iv_task_reddot);
        fansNotifyRedDot = findViewById(R.id.iv_fans_notify_reddot);
        welfareLayout = findViewById(R.id.fl_welfare);
        lotteryRedDot = findViewById(R.id.iv_control_lottery_reddot);
        gestureRedDot = findViewById(R.id.iv_gesture_reddot);

        // The task entry is shown only if the repository already has anchors when the view is
        // built; this class does not check again later.
        if (NewAnchorTaskRepository.getInstance().getAnchors().isEmpty()) {
            findViewById(R.id.fl_task).setVisibility(GONE);
        } else {
            findViewById(R.id.fl_task).setVisibility(VISIBLE);
        }

        // Each dot shows while its first-click flag is still true; the fans-notify flag is the
        // reverse, recording that it was clicked, so its dot shows while the flag is false.
        lotteryRedDot.setVisibility(SettingPrefs.getFirstClickWelfare() ? VISIBLE : GONE);
        gestureRedDot.setVisibility(SettingPrefs.getStorageGestureFirstClick() ? VISIBLE : GONE);
        taskRedDot.setVisibility(SettingPrefs.getFirstClickTask() ? VISIBLE : GONE);
        quizRedDot.setVisibility(SettingPrefs.getFirstClickQuiz() ? VISIBLE : GONE);
        fansNotifyRedDot.setVisibility(SettingPrefs.getHasClickFansNotify() ? GONE : VISIBLE);
    }


    private void updateRtcVisibility() {
        // Models are matched case-insensitively; on any other device the RTC entry is visible only
        // when the page index is 1.
        String model = Build.MODEL;
        // RTC entry is always hidden on these device models
        if ("M3".equalsIgnoreCase(model) || "MX4".equalsIgnoreCase(model)
                || "HM NOTE 1LTETD".equalsIgnoreCase(model) || "Nexus 6".equalsIgnoreCase(model)
                || "CHE-TL00".equalsIgnoreCase(model) || "Lenovo K50-t5".equalsIgnoreCase(model)) {
            findViewById(R.id.fl_rtc).setVisibility(GONE);
        } else {
            findViewById(R.id.fl_rtc).setVisibility(LiveStreamManager.getInstance().getPageIndex() == 1 ? VISIBLE : GONE);
        }
    }

    public void bindStreamView(BaseStreamView streamView, StreamContracts.StreamConfig initParams) {
        streamViewRef = new WeakReference<>(streamView);
        streamInitParams = initParams;
        // Sticker visibility is recomputed on every bind, so rebinding with a new view type or
        // config updates it.
        updateStickerVisibility();
    }

    private void updateStickerVisibility() {
        WeakReference<BaseStreamView> weakStreamView = streamViewRef;
        if (weakStreamView != null) {
            BaseStreamView streamView = weakStreamView.get();
            if (streamView != null) {
                // StreamView and RTCUnionView2 show the sticker item only when a config is present
                // and audioEnabled is true (null config or audioEnabled false hides it);
                // KStreamView and any other type always hide it.
                if (streamView instanceof StreamView) {
                    setItemVisible(R.id.fl_sticker, streamInitParams != null && streamInitParams.audioEnabled);
                } else if (streamView instanceof KStreamView) {
                    setItemVisible(R.id.fl_sticker, false);
                } else if (streamView instanceof RTCUnionView2)  {
                    setItemVisible(R.id.fl_sticker, streamInitParams != null && streamInitParams.audioEnabled);
                } else {
                    setItemVisible(R.id.fl_sticker, false);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // ll_control has a click listener but no branch here, so clicks on it are consumed and
        // nothing else happens.
        int id = view.getId();
        if (id == R.id.tv_flashlight) {
            // The flag is flipped first, so the drawable chosen and the value passed to the
            // listener are both the new state; setBounds is needed because setCompoundDrawables
            // uses the drawable's own bounds.
            flashlightOn = !flashlightOn;
            if (flashlightOn) {
                Drawable start = ContextCompat.getDrawable(getContext(), R.drawable.pl_libpanda_flashlight_new_press);
                start.setBounds(0, 0, start.getMinimumWidth(), start.getMinimumHeight());
                flashlightView.setCompoundDrawables(null, start, null, null);
            } else {
                Drawable start = ContextCompat.getDrawable(getContext(), R.drawable.pl_libpanda_flashlight_new_normal);
                start.setBounds(0, 0, start.getMinimumWidth(), start.getMinimumHeight());
                flashlightView.setCompoundDrawables(null, start, null, null);
            }
            listener.onFlashlightToggled(flashlightOn);
        } else if (id == R.id.fl_hongbao) {
            listener.onHongbaoClicked();
        } else if (id == R.id.tv_mute) {
            // Same pattern as the flashlight: flip, swap between press and normal drawables, then
            // report the new value.
            muteOn = !muteOn;
            if (muteOn) {
                Drawable start = ContextCompat.getDrawable(getContext(), R.drawable.pl_libpanda_mute_new_press);
                start.setBounds(0, 0, start.getMinimumWidth(), start.getMinimumHeight());
                muteView.setCompoundDrawables(null, start, null, null);
            } else {
                Drawable start = ContextCompat.getDrawable(getContext(), R.drawable.pl_libpanda_mute_new_normal);
                start.setBounds(0, 0, start.getMinimumWidth(), start.getMinimumHeight());
                muteView.setCompoundDrawables(null, start, null, null);
            }
            listener.onMuteToggled(muteOn);
        } else if (id == R.id.tv_mirror) {
            mirrorOn = !mirrorOn;
            // A disabled view receives no clicks, so reaching here means mirroring is supported
            // and true keeps the button enabled.
            setMirror(true, mirrorOn);
            listener.onMirrorToggled(mirrorOn);
        } else if (id == R.id.fl_root) {
            listener.onRootClicked();
        } else if (id == R.id.tv_send_message) {
            listener.onSendMessageClicked();
        } else if (id == R.id.fl_rtc) {
            listener.onRtcClicked();
        } else if (id == R.id.fl_welfare) {
            // Order matters: the pref and the dot are cleared before refreshRedDots, so the
            // refresh sees this dot gone.
            SettingPrefs.setFirstClickWelfare(false);
            lotteryRedDot.setVisibility(GONE);
            listener.onWelfareClicked();
            listener.refreshRedDots();
        } else if (id == R.id.fl_gesture) {
            SettingPrefs.setStorageGestureFirstClick(false);
            gestureRedDot.setVisibility(GONE);
            listener.onGestureClicked();
            listener.refreshRedDots();
        } else if (id == R.id.fl_sticker) {
            if (listener != null) {
                listener.onStickerClicked();
            }
        } else if (id == R.id.tv_network) {
            listener.onNetworkClicked();
        } else if (id == R.id.fl_guess) {
            SettingPrefs.setFirstClickQuiz(false);
            quizRedDot.setVisibility(GONE);
            listener.onGuessClicked();
            listener.refreshRedDots();
        } else if (id == R.id.fl_task) {
            SettingPrefs.setFirstClickTask(false);
            taskRedDot.setVisibility(GONE);
            listener.onTaskClicked();
            listener.refreshRedDots();
        } else if (id == R.id.fl_fans_notify) {
            // Unlike the other items, the listener is told before the pref is set and the dot
            // hidden; refreshRedDots still comes last.
            listener.onFansNotifyClicked();
            SettingPrefs.setHasClickFansNotify(true);
            fansNotifyRedDot.setVisibility(GONE);
            listener.refreshRedDots();
        }
    }

    public void setListener(ControlListener listener) {
        this.listener = listener;
    }

    public void onCameraChanged(int cameraFacing, boolean willSupportMirror) {
        //Set mirror
        boolean supportMirror = cameraFacing == CameraInfo.CAMERA_FACING_FRONT && willSupportMirror;
        setMirror(supportMirror, mirrorOn);

        //Set flashlight
        boolean shouldEnableFlashlight = cameraFacing != CameraInfo.CAMERA_FACING_FRONT;
        findViewById(R.id.tv_flashlight).setEnabled(shouldEnableFlashlight);
    }

    public void updateGuessVisibility() {
        // Both the sort order and the static guessState must be 1; any other pair hides the entry.
        if (LiveStreamManager.getInstance().getSortOrder() == 1 && guessState == 1) {
            guessView.setVisibility(VISIBLE);
        } else {
            guessView.setVisibility(GONE);
        }
    }

    public void setMirror(boolean mirror) {
        // Keeps the current enabled state and changes only the on/off value.
        setMirror(mirrorView.isEnabled(), mirror);
    }

    public void setMirror(boolean supportMirror, boolean mirror) {
        // mirrorOn is stored even when mirroring is unsupported, so getEncodeMirror may return
        // true while the button shows the disabled icon.
        mirrorView.setEnabled(supportMirror);
        mirrorOn = mirror;
        if (supportMirror) {
            if (mirrorOn) {
                Drawable start = ContextCompat.getDrawable(getContext(), R.drawable.pl_libpanda_mirror_open);
                start.setBounds(0, 0, start.getMinimumWidth(), start.getMinimumHeight());
                mirrorView.setCompoundDrawables(null, start, null, null);
            } else {
                Drawable start = ContextCompat.getDrawable(getContext(), R.drawable.pl_libpanda_mirror_close);
                start.setBounds(0, 0, start.getMinimumWidth(), start.getMinimumHeight());
                mirrorView.setCompoundDrawables(null, start, null, null);
            }
        } else {
            Drawable start = ContextCompat.getDrawable(getContext(), R.drawable.pl_libpanda_mirror_disable);
            start.setBounds(0, 0, start.getMinimumWidth(), start.getMinimumHeight());
            mirrorView.setCompoundDrawables(null, start, null, null);
        }
    }

    /**
     * Hides this panel if it is showing.
     *
     * @return true if the panel was visible and has been hidden
     */
    @Override
    public boolean onBackPressed() {
        boolean isVisible = false;
        if (getVisibility() == VISIBLE) {
            isVisible = true;
            setVisibility(GONE);
        }
        return isVisible;
    }

    /**
     * Returns the stored flag whether or not the mirror button is currently enabled.
     */
    public boolean getEncodeMirror() {
        return mirrorOn;
    }

    public boolean isMuted() {
        return muteOn;
    }

    /**
     * 幸运转盘开关
     */
    public void setWelfareSwitch(WelfareBiz.WelfareInfoBean infoBean) {
        // infoBean must be non-null. When the switch is off the first-click flag is also cleared,
        // so the lottery dot will not reappear if the switch later turns back on.
        if (infoBean.allSwitch) {
            welfareLayout.setVisibility(VISIBLE);
            if (SettingPrefs.getFirstClickWelfare()) {
                lotteryRedDot.setVisibility(VISIBLE);
            }
        } else {
            welfareLayout.setVisibility(GONE);
            SettingPrefs.setFirstClickWelfare(false);
        }
    }

    private void setItemVisible(@IdRes int resId, boolean isVisible) {
        // A missing id is ignored instead of throwing.
        View gestureItemView = findViewById(resId);
        if (gestureItemView != null) {
            gestureItemView.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * An item's dot counts only when both its container and its dot are visible; the fans-notify
     * dot counts on its own. Example: the guess dot visible inside a GONE fl_guess does not count.
     */
    public boolean hasAnyRedDot() {
        return ((findViewById(R.id.fl_welfare).getVisibility() == View.VISIBLE && lotteryRedDot.getVisibility() == View.VISIBLE) ||
                (findViewById(R.id.fl_gesture).getVisibility() == View.VISIBLE && gestureRedDot.getVisibility() == View.VISIBLE) ||
                (findViewById(R.id.fl_guess).getVisibility() == View.VISIBLE && quizRedDot.getVisibility() == View.VISIBLE) ||
                (findViewById(R.id.fl_task).getVisibility() == View.VISIBLE && taskRedDot.getVisibility() == View.VISIBLE) ||
                fansNotifyRedDot.getVisibility() == View.VISIBLE
        );
    }
}
