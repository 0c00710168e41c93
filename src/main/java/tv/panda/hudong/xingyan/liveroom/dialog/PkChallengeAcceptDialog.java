/*
 * Shows an incoming PK challenge to the anchor with the challenger's avatar, name, ID and level,
 * plus accept and reject buttons and a 60-second countdown. A Handler ticks once a second,
 * updating the reject label and the fragment's countdown display until the count runs out, when it
 * hides and clears the link-mic members. Accept and reject forward to an injected
 * LianmaiInvitePresenter, which is bound to this dialog as its view in initView. When the fragment
 * reports PK guessing, a toggle lets the anchor switch result guessing on or off through the
 * fragment's push presenter.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.LianmaiEvent;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.DebounceOnClickListener;
import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.component.DaggerDialogMembersComponent;
import tv.panda.hudong.xingyan.anchor.fragment.RecordRoomFragment;
import tv.panda.hudong.xingyan.anchor.presenter.LianmaiInvitePresenter;
import tv.panda.hudong.xingyan.anchor.view.PkGuessSwitch;
import tv.panda.imagelib.ImageHelper;

public class PkChallengeAcceptDialog extends BaseDialog implements View.OnClickListener {
    @Inject
    protected LianmaiInvitePresenter presenter;
    /**
     * Incoming invitation: from supplies the challenger's profile and type, and data supplies the
     * sid sent back to the presenter.
     */
    private final LianmaiEvent event;
    private final RecordRoomFragment fragment;
    private ImageView coverImage;
    private TextView usernameText;
    private TextView userIdText;
    private ImageView userLevelIcon;
    private Button rejectButton;

    /**
     * Set once accept is tapped. If the countdown then runs out, a connection-failure dialog is
     * shown as well.
     */
    private boolean challengeAccepted = false;

    public PkChallengeAcceptDialog(Context context, RecordRoomFragment fragment, LianmaiEvent event) {
        super(context);
        this.event = event;
        this.fragment = fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xy_layout_pk_challenge_accept;
    }

    /**
     * Seconds left before the invitation expires. The runnable decrements it, and it ends at -1
     * after the final tick.
     */
    private int mSeconds = 60;
    private final Handler handler = new Handler();
    private final Runnable runnable = new Runnable() {
        @SuppressLint("DefaultLocale")
        @Override
        public void run() {
            // The post-decrement compares the old value. Starting from 60, the label counts 59
            // down to 0 over 60 ticks. On the 61st tick the old value is 0, so this branch runs,
            // leaves mSeconds at -1 and does not repost, which ends the countdown.
            if (mSeconds-- == 0) {
                rejectButton.setText("拒绝");
                if (challengeAccepted) {
                    new ConnectFailDialog(mContext, "我方或者对方网络环境较差，连接失败").show();
                }
                fragment.hideLianmaiMembers();
                notifyRoomFragment();
            } else {
                rejectButton.setText(String.format("拒绝 %ds", mSeconds));
                handler.postDelayed(this, 1000);
                Log.d("PkChallengeAcceptDialog", "runFalse: " + mSeconds);
            }
            // Runs on every tick, including the final one, so the fragment receives -1 when the
            // countdown ends.
            fragment.showPkCountDown(mSeconds);
        }
    };
    private PkGuessSwitch pkGuessSwitch;
    private TextView pkGuessText;
    private boolean pkGuessEnabled;
    private TextView pkGuessGuideText;

    @Override
    protected void initView(final View rootView) {
        // Injection must come before setView, because presenter stays null until the component
        // fills it.
        DaggerDialogMembersComponent.builder()
                .build()
                .inject(this);
        presenter.setView(this);
        coverImage = (ImageView) rootView.findViewById(R.id.iv_dialog_challenge_cover);
        usernameText = (TextView) rootView.findViewById(R.id.tv_dialog_challenge_username);
        userLevelIcon = (ImageView) rootView.findViewById(R.id.iv_dialog_challenge_user_level);
        userIdText = (TextView) rootView.findViewById(R.id.tv_dialog_challenge_user_id);

        ImageView titleView = (ImageView)rootView.findViewById(R.id.iv_dialog_challenge_accept_title);
        // An invitation that carries a sender and a non-empty title gets the alternative title
        // drawable. Otherwise the layout's default image stays.
        if(event.from != null && !TextUtils.isEmpty(event.data.title)) {
            titleView.setImageResource(R.drawable.xy_dialog_pk_startup_challenge_accept_random_title);
        }

        rejectButton = (Button) rootView.findViewById(R.id.iv_dialog_challenge_reject);
        rejectButton.setText(String.format("拒绝 %ds", mSeconds));
        // The label already shows the full 60 s, and the first tick fires one second after the
        // view is built.
        handler.postDelayed(runnable, 1000);


        bindUserInfo();
        rejectButton.setOnClickListener(new DebounceOnClickListener(300L) {
            @Override
            protected void onDebounceClick(View v) {
                LianmaiEvent.From from = event.from;
                // Sender type 1 maps to source 2 and any other type maps to 1, e.g. type 0 sends
                // 1.
                int source = from.type == 1 ? 2 : 1;
                presenter.rejectInvitation(mContext, from.xid, event.data.sid, source);
                // Uses the same statistics key as accept; the value 1 marks a reject and 0 marks
                // an accept.
                DotUtil.dot(rootView.getContext(), "pkzb0007", 1);
            }
        });
        rootView.findViewById(R.id.iv_dialog_close).setOnClickListener(this);
        rootView.findViewById(R.id.iv_dialog_challenge_accept).setOnClickListener(new DebounceOnClickListener(300L) {
            @Override
            protected void onDebounceClick(View v) {
                int source = event.from.type == 1 ? 2 : 1;
                presenter.requestJoinLianmai(mContext, event.data.sid, source);
                // Zeroes the fragment's countdown display at once, while the local countdown keeps
                // running. challengeAccepted decides what its expiry shows.
                fragment.showPkCountDown(0);
                challengeAccepted = true;
                DotUtil.dot(rootView.getContext(), "pkzb0007", 0);
            }
        });
        View pkGuessLayout = rootView.findViewById(R.id.pk_guess_layout);
        pkGuessGuideText = (TextView) rootView.findViewById(R.id.pk_guess_guide_tv);
        // The guessing views are looked up only in this branch, and the layout listener is set
        // only here. So onClick reaches the pk_guess_layout case only when pkGuessSwitch and
        // pkGuessText are assigned.
        if (fragment.isPkGuessing()) {
            pkGuessLayout.setVisibility(View.VISIBLE);
            pkGuessLayout.setOnClickListener(this);
            pkGuessSwitch = (PkGuessSwitch) rootView.findViewById(R.id.pk_guess_switch);
            pkGuessText = (TextView) rootView.findViewById(R.id.pk_guess_tv);
            pkGuessEnabled = fragment.isReady();
            pkGuessSwitch.setChecked(pkGuessEnabled);
            pkGuessText.setText(pkGuessEnabled ? "已开启pk结果竞猜" : "未开启pk结果竞猜");
            // When guessing is already on, the one-time guide is marked as seen so it does not
            // appear later.
            if (pkGuessEnabled) {
                DataPreferences.saveBooleanValue(mContext, "pk_guess_anchor_guide", false);
            }
            boolean showGuide = DataPreferences.getBooleanValue(mContext, "pk_guess_anchor_guide", true);
            // Shows the guide only when guessing is off and the flag is still unset (default
            // true). The flag is cleared before showing, so the guide appears once. A runnable is
            // posted for 5000 ms later.
            if (!pkGuessEnabled && showGuide) {
                DataPreferences.saveBooleanValue(mContext, "pk_guess_anchor_guide", false);
                pkGuessGuideText.setVisibility(View.VISIBLE);
                pkGuessGuideText.setOnClickListener(this);
                pkGuessGuideText.setText(Html.fromHtml(mContext.getResources().getString(R.string.xy_pk_guess_anchor_guide)));
                pkGuessGuideText.postDelayed(GuideHideRunnable.create(this), 5000L);
            }
        } else {
            pkGuessLayout.setVisibility(View.GONE);
        }
    }

    /**
     * pkGuessGuideText is assigned in initView, so this must not run before it.
     */
    void hideGuide() {
        pkGuessGuideText.setVisibility(View.GONE);
    }

    /**
     * Fills the header from event.from. The default avatar drawable is used both as the
     * placeholder and on load error.
     */
    private void bindUserInfo() {
        usernameText.setText(event.from.nickname);
        userIdText.setText("ID：" + event.from.xid);
        ImageHelper.loadCircleImage(coverImage, R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar, event.from.avatar);
        UserLevelController.loadAnchorLevel(userLevelIcon, event.from.levelicon, event.from.level);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_dialog_close) {
            dismissDialog();
        } else if (id == R.id.pk_guess_layout) {
            // Flips the local flag, then mirrors it to the switch, the label and, when present,
            // the fragment's push presenter. The tap also hides the guide.
            pkGuessEnabled = !pkGuessEnabled;
            pkGuessGuideText.setVisibility(View.GONE);
            pkGuessSwitch.setChecked(pkGuessEnabled);
            pkGuessText.setText(pkGuessEnabled ? "已开启pk结果竞猜" : "未开启pk结果竞猜");
            if (fragment.getPushPresenter() != null) {
                fragment.getPushPresenter().setPkGuess(pkGuessEnabled);
            }
        } else if (id == R.id.pk_guess_guide_tv) {
            pkGuessGuideText.setVisibility(View.GONE);
        }
    }

    /**
     * Called when the countdown expires; the null check guards clearing the fragment's members.
     */
    public void notifyRoomFragment() {
        if (fragment != null) {
            fragment.clearMembers();
        }
    }

    @Override
    protected void initDialogAttribute(DialogView dialogView) {
        super.initDialogAttribute(dialogView);
        dialogView.setGravity(Gravity.BOTTOM);
        // Screen width minus 28 px, e.g. 1052 px on a 1080 px wide screen.
        dialogView.setWidth(Utils.getScreenWidth(mContext) - 28);
        // 对话框距离底部的距离占屏幕高度的比例
        dialogView.setVerticalMargin(.007F);
        dialogView.setCanceledOnTouchOutside(false);
    }

    /**
     * Removes the pending tick before dismissing so that no further countdown updates run, then
     * resets the fragment countdown to 0.
     */
    public void rejectChallenge() {
        stopCountdown();
        fragment.showPkCountDown(0);
        dismissDialog();
    }

    private void stopCountdown() {
        Log.d("PkChallengeAcceptDialog", "removeCallback: ");
        handler.removeCallbacks(runnable);
    }

    /**
     * Marks PK as running on the fragment and closes the dialog before deciding whether to show
     * errMsg.
     */
    public void showChallengeError(String errMsg) {
        fragment.setPkRunning(true);
        dismissDialog();
        // 如果连麦正在进行中，则先不显示异常提示
        if (!fragment.isLianmaiActive()) {
            fragment.showNotice(errMsg);
        }
    }
}
