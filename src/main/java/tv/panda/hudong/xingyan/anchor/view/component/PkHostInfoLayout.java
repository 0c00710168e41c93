/*
 * Builds the top area of a PK match: each host's avatar, nickname and level badge, a shared
 * countdown and one contribution row per side. The view owns a PkHostPresenter created in
 * initViews, which receives every click. The presenter is registered on the event bus only while
 * the view is attached, and it pushes results back through the PkBillboardView callbacks below.
 * showBillboardLoading turns loaded host data into a countdown and passes both hosts to the
 * HostInfoUpdateListener. hideBillboardLoading reports the end of the match, showBillboard routes
 * contribution lists by side, and status records which countdown was started last.
 */
package tv.panda.hudong.xingyan.anchor.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.bean.PKBillBoard;
import tv.panda.hudong.library.bean.PkHostInfo;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.presenter.PkHostPresenter;
import tv.panda.hudong.xingyan.anchor.view.PkBillboardView;
import tv.panda.hudong.xingyan.liveroom.util.AnchorLevelRes;
import tv.panda.hudong.xingyan.liveroom.view.PKCountDownView;
import tv.panda.imagelib.ImageHelper;

public class PkHostInfoLayout extends RelativeLayout implements PkBillboardView {
    private ImageView blueAvatar;

    private TextView blueNickName;

    private ImageView blueLevel;

    private ImageView redAvatar;

    private TextView redNickName;

    private ImageView redLevel;

    private PKCountDownView countDownView;
    //蓝方贡献榜
    private PkContributionView blueContribution;
    //红方贡献榜
    private PkContributionView redContribution;
    //蓝方关注按钮
    private TextView blueFollow;
    //红方关注按钮
    private TextView redFollow;

    /**
     * Holds 0 after startPk and 1 after startPunish. It is also 0 before either is called, since
     * it is an int field left at its default.
     */
    private int status;

    /**
     * Optional listener; every call on it is guarded by a null check.
     */
    private HostInfoUpdateListener updateListener;

    private PkHostPresenter presenter;

    /**
     * Read from the isAnchor attribute (false when absent) and passed to the presenter at
     * construction, so changing it afterwards has no effect on the presenter.
     */
    private boolean isAnchor;

    public PkHostInfoLayout(Context context) {
        this(context, null);
    }

    public PkHostInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkHostInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PkHostInfoLayout);
        isAnchor = typedArray.getBoolean(R.styleable.PkHostInfoLayout_isAnchor, false);
        typedArray.recycle();
        initViews();
    }

    private void initViews() {
        //初始化presenter
        presenter = new PkHostPresenter(this, isAnchor);
        // The presenter already exists here, and each clickable view below uses it as its only
        // OnClickListener. Clicks from the follow buttons, contribution rows, avatars and
        // nicknames therefore all reach the same handler.
        LayoutInflater.from(getContext()).inflate(R.layout.xy_pk_host_info_layout, this, true);
        blueAvatar = (ImageView) findViewById(R.id.img_host_blue_avatar);
        blueNickName = (TextView) findViewById(R.id.txt_host_blue_nickName);
        blueFollow = (TextView) findViewById(R.id.txt_follow_host_blue);
        redFollow = (TextView) findViewById(R.id.txt_follow_host_red);
        redNickName = (TextView) findViewById(R.id.txt_host_red_nickName);
        redAvatar = (ImageView) findViewById(R.id.img_host_red_avatar);
        countDownView = (PKCountDownView) findViewById(R.id.count_down_view);
        blueContribution = (PkContributionView) findViewById(R.id.blue_contribution_view);
        redContribution = (PkContributionView) findViewById(R.id.red_contribution_view);
        blueFollow.setOnClickListener(presenter);
        redFollow.setOnClickListener(presenter);
        blueContribution.setOnClickListener(presenter);
        redContribution.setOnClickListener(presenter);
        blueAvatar.setOnClickListener(presenter);
        blueNickName.setOnClickListener(presenter);
        redAvatar.setOnClickListener(presenter);
        redNickName.setOnClickListener(presenter);
        blueLevel = (ImageView) findViewById(R.id.img_host_blue_level);
        redLevel = (ImageView) findViewById(R.id.img_host_red_level);
    }

    public void loadHostInfo(String pkId) {
        // Null or empty ids are dropped without calling the presenter.
        if (!TextUtils.isEmpty(pkId)) {
            presenter.loadHostInfo(pkId);
        }
    }

    /**
     * The blue side is the primary host and the red side the secondary. Either may be null until
     * the presenter has loaded it, which is why showBillboardLoading checks both.
     */
    public PkHostInfo getPrimaryHostInfo() {
        return presenter.getBlueHost();
    }

    public PkHostInfo getSecondaryHostInfo() {
        return presenter.getRedHost();
    }

    /**
     * Marks both host objects as in the "ing" phase before starting the countdown, so later reads
     * of getPk_phase match what is shown. Both hosts must already be loaded.
     */
    public void startPk(String countDownTime) {
        // 0: PK阶段
        status = 0;
        presenter.getBlueHost().setPk_phase("ing");
        presenter.getRedHost().setPk_phase("ing");
        countDownView.startCountDown(countDownTime);
    }

    /**
     * Mirrors startPk for the punishment phase: it sets status 1, sets the "punish" phase on both
     * hosts and uses the countdown view's punish mode.
     */
    public void startPunish(String countDownTime) {
        // 1: 惩罚阶段
        status = 1;
        presenter.getBlueHost().setPk_phase("punish");
        presenter.getRedHost().setPk_phase("punish");
        countDownView.startPunishCountDown(countDownTime);
    }

    public int getStatus() {
        return status;
    }

    public void setOnPKCountDownListener(PKCountDownView.OnPKCountDownListener listener) {
        countDownView.setOnPKCountDownListener(listener);
    }

    public void setOnHostInfoUpdateListener(HostInfoUpdateListener listener) {
        this.updateListener = listener;
    }

    public void stopCountDown() {
        countDownView.stopAll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so the presenter receives events
        // only while the view is attached.
        XYEventBus.getEventBus().register(presenter);
    }

    public void setHostId(String hostId) {
        // Writes straight into the presenter's field; no reload is triggered here.
        presenter.userRid = hostId;
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void setBlueFollowVisibility(int visibility) {
        blueFollow.setVisibility(visibility);
    }

    @Override
    public void setRedFollowVisibility(int visibility) {
        redFollow.setVisibility(visibility);
    }

    @Override
    public void showBillboardLoading() {
        if (presenter.getBlueHost() != null) {
            PkHostInfo host = presenter.getBlueHost();
            // The remaining time is the duration minus the time already passed, in the host
            // fields' own units. For example, server_time 1000, start_time 900 and duration 300
            // give 100 elapsed and a countdown of 200.
            int elapsedTime = (int) (host.getServer_time() - host.getStart_time());
            int countDownTime = host.getDuration() - elapsedTime;

            // The phase picks the countdown mode, and any other phase starts none. startPk and
            // startPunish also rewrite the phase on both hosts.
            if ("ing".equals(host.getPk_phase())) {
                startPk(String.valueOf(countDownTime));
            } else if ("punish".equals(host.getPk_phase())) {
                startPunish(String.valueOf(countDownTime));
            }
            ImageHelper.loadCircleImage(blueAvatar, R.drawable.xy_default_user_avatar,
                    R.drawable.xy_default_user_avatar, host.getAvatar());
            blueNickName.setText(host.getNickname());
            // The level is converted to an Integer and mapped to a badge drawable.
            int resId = AnchorLevelRes.getAnchorLevelRes(Integer.valueOf(host.getLevel()));
            blueLevel.setImageResource(resId);
        }
        if (presenter.getRedHost() != null) {
            PkHostInfo host = presenter.getRedHost();
            ImageHelper.loadCircleImage(redAvatar, R.drawable.xy_default_user_avatar,
                    R.drawable.xy_default_user_avatar, host.getAvatar());
            redNickName.setText(host.getNickname());
            int resId = AnchorLevelRes.getAnchorLevelRes(Integer.valueOf(host.getLevel()));
            redLevel.setImageResource(resId);
        }

        // The listener is told only when both hosts are present, with the list ordered blue then
        // red.
        if (updateListener != null &&
                presenter.getBlueHost() != null &&
                presenter.getRedHost() != null) {
            List<PkHostInfo> hostInfoList = new ArrayList<PkHostInfo>();
            hostInfoList.add(getPrimaryHostInfo());
            hostInfoList.add(getSecondaryHostInfo());
            updateListener.onHostInfoUpdated(hostInfoList);
        }
    }

    @Override
    public void hideBillboardLoading() {
        // Reports the end of the match only as a listener callback; the countdown is not stopped
        // here.
        if (updateListener != null)
            updateListener.onPkEnded();
    }

    @Override
    public void showBillboard(PKBillBoard billboard, int side) {
        // side 1 is blue and side 2 is red; any other value is ignored.
        if (side == 1) {
            //蓝方
            blueContribution.setData(billboard.getItems());
        } else if (side == 2) {
            //红方
            redContribution.setData(billboard.getItems());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown and unregisters the presenter together, undoing what
        // onAttachedToWindow registered.
        stopCountDown();
        XYEventBus.getEventBus().unregister(presenter);
    }

    public void startPunishIfNotEmpty(String countDownTime) {
        // A null or empty time leaves the countdown and status unchanged.
        if(!TextUtils.isEmpty(countDownTime))
            startPunish(countDownTime);
    }

    /**
     * Set through setOnHostInfoUpdateListener; both methods are called from the billboard
     * callbacks above.
     */
    public interface HostInfoUpdateListener {
        public void onHostInfoUpdated(List<PkHostInfo> hostInfoList);

        void onPkEnded();
    }
}
