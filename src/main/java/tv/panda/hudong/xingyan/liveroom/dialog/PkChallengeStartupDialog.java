/*
 * Bottom sheet an anchor uses to start a PK challenge, either a normal challenge or a random
 * match, and to set the mic option and the PK result guessing option. The presenter is injected in
 * initView and told about this dialog. It calls back into the public methods here to show the rank
 * list (PkChallengeListDialog) or the waiting dialog (PkChallengeWaitingDialog), to start the
 * challenge, and to forward state to RecordRoomFragment. rankDialog and hostDialog each clear
 * themselves in onDismissed, so a non-null field means that dialog is alive. Show, pause and close
 * requests are passed on to whichever child dialog exists.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.RandomPkHostInfo;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.DebounceOnClickListener;
import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.component.DaggerPkChallengeStartupComponent;
import tv.panda.hudong.xingyan.anchor.fragment.RecordRoomFragment;
import tv.panda.hudong.xingyan.anchor.presenter.PkPresenter;
import tv.panda.hudong.xingyan.anchor.view.PkGuessSwitch;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

public class PkChallengeStartupDialog extends BaseDialog implements View.OnClickListener {
    @Inject
    PkPresenter presenter;

    private final RecordRoomFragment roomFragment;
    private PkChallengeListDialog rankDialog;
    /**
     * 2 when the constructor flag is true, otherwise 1; passed unchanged to the presenter's
     * randomPk2 or startLianmai.
     */
    private final int startupMode;
    private PkChallengeWaitingDialog hostDialog;
    private PkGuessSwitch guessSwitch;
    private TextView guessText;
    private TextView guessGuideView;
    private boolean guessEnabled;

    public PkChallengeStartupDialog(Context context, RecordRoomFragment roomFragment, boolean z) {
        super(context);
        this.roomFragment = roomFragment;
        this.startupMode = z ? 2 : 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xy_layout_pk_challenge_startup;
    }

    @Override
    protected void initView(View view) {
        // Injection must come before setDialog, since the presenter field is null until the
        // component fills it.
        DaggerPkChallengeStartupComponent.builder().build().inject(this);
        this.presenter.setDialog(this);
        view.findViewById(R.id.iv_dialog_close).setOnClickListener(this);
        view.findViewById(R.id.btn_dialog_startup_challenge_normal).setOnClickListener(v -> onNormalChallengeClick(v));
        // Ignores repeat taps within 300 ms; the presenter switches lianmai in random mode, then
        // opens the waiting dialog through the callback.
        view.findViewById(R.id.btn_dialog_startup_challenge_random).setOnClickListener(new DebounceOnClickListener(300L) {
            @Override
            protected void onDebounceClick(View view) {
                PkChallengeStartupDialog.this.presenter.switchLianmai(PkChallengeStartupDialog.this.mContext, true, () -> PkChallengeStartupDialog.this.showHostDialog());
            }
        });
        CheckBox cb = (CheckBox) view.findViewById(R.id.cb_dialog_check);
        cb.setChecked(this.roomFragment.isVisibleToUser());
        // Checking the box forbids the mic through the push presenter, and unchecking it allows
        // the mic again; nothing happens while the fragment has no push presenter.
        cb.setOnCheckedChangeListener((compoundButton, isChecked) -> onAutoStartChanged(compoundButton, isChecked));
        View guessLayout = view.findViewById(R.id.pk_guess_layout);
        guessGuideView = (TextView) view.findViewById(R.id.pk_guess_guide_tv);
        // Guess controls appear only while the fragment reports PK guessing; otherwise the layout
        // is gone and guessSwitch and guessText stay null.
        if (this.roomFragment.isPkGuessing()) {
            guessLayout.setVisibility(View.VISIBLE);
            guessLayout.setOnClickListener(this);
            guessSwitch = (PkGuessSwitch) view.findViewById(R.id.pk_guess_switch);
            guessText = (TextView) view.findViewById(R.id.pk_guess_tv);
            guessEnabled = roomFragment.isReady();
            guessSwitch.setChecked(guessEnabled);
            guessText.setText(guessEnabled ? "已开启pk结果竞猜" : "未开启pk结果竞猜");
            // If guessing is already on, the guide flag is cleared so the guide never shows.
            if (guessEnabled) {
                DataPreferences.saveBooleanValue(mContext, "pk_guess_anchor_guide", false);
            }

            boolean anchorGuide = DataPreferences.getBooleanValue(mContext, "pk_guess_anchor_guide", true);
            // The guide shows at most once: the flag is cleared as soon as it is shown, and the
            // guide hides itself after 5000 ms or on a tap.
            if (!guessEnabled && anchorGuide) {
                DataPreferences.saveBooleanValue(mContext, "pk_guess_anchor_guide", false);
                guessGuideView.setVisibility(View.VISIBLE);
                guessGuideView.setOnClickListener(this);
                guessGuideView.setText(Html.fromHtml(mContext.getResources().getString(R.string.xy_pk_guess_anchor_guide)));
                guessGuideView.postDelayed(() -> hideGuide(), 5000);
            }
        } else {
            guessLayout.setVisibility(View.GONE);
        }
    }

    private void onNormalChallengeClick(View v) {
        PkChallengeStartupDialog.this.presenter.switchLianmai(PkChallengeStartupDialog.this.mContext, false, null);
        DotUtil.dot(PkChallengeStartupDialog.this.mContext, "pkzb0002", 0);
    }

    private void onAutoStartChanged(CompoundButton compoundButton, boolean isChecked) {
        if (PkChallengeStartupDialog.this.roomFragment.getPushPresenter() != null) {
            PkChallengeStartupDialog.this.roomFragment.getPushPresenter().setForbidMic(isChecked);
        }
    }

    final void hideGuide() {
        guessGuideView.setVisibility(View.GONE);
    }

    @Override
    protected void initDialogAttribute(DialogView dialogView) {
        super.initDialogAttribute(dialogView);
        dialogView.setGravity(Gravity.BOTTOM);
        dialogView.setCanceledOnTouchOutside(false);
        // The width leaves 28px of the screen width free, and the height is 255 converted by
        // Utils.d2p; the dialog sits at the bottom and ignores outside touches.
        dialogView.setWidth(Utils.getScreenWidth(this.mContext) - 28);
        dialogView.setHeight(Utils.d2p(this.mContext, 255.0f));
        dialogView.setVerticalMargin(0.007f);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_dialog_close) {
            dismissDialog();
        } else if (id == R.id.pk_guess_layout) {
            // Flips the local state first, then updates the switch, the label and the push
            // presenter, so the three stay in step.
            guessEnabled = !guessEnabled;
            guessGuideView.setVisibility(View.GONE);
            guessSwitch.setChecked(guessEnabled);
            guessText.setText(guessEnabled ? "已开启pk结果竞猜" : "未开启pk结果竞猜");
            if (roomFragment.getPushPresenter() != null) {
                roomFragment.getPushPresenter().setPkGuess(guessEnabled);
            }
        } else if (id == R.id.pk_guess_guide_tv) {
            guessGuideView.setVisibility(View.GONE);
        }
    }

    /**
     * The first call creates the list dialog, whose dismissal clears the field and runs the
     * runnable; later calls reuse it and rerun the search with the new str and i. Nothing happens
     * once the fragment is destroyed.
     */
    public void showRankDialog(String str, int i, Runnable runnable) {
        if (!this.roomFragment.isDestroyed()) {
            if (this.rankDialog == null) {
                this.rankDialog = new PkChallengeListDialog(this.mContext, this.roomFragment, str, i) {
                    @Override
                    protected void onDismissed() {
                        PkChallengeStartupDialog.this.rankDialog = null;
                        runnable.run();
                    }
                };
            } else {
                this.rankDialog.search(str, i);
                this.rankDialog.refreshList();
            }
            this.rankDialog.show();
        }
    }

    public void dismissPkChallenge() {
        dismissDialog();
        if (this.rankDialog != null) {
            this.rankDialog.openAccountDialog();
        }
    }

    public void closeAllDialogs() {
        if (this.rankDialog != null) {
            this.rankDialog.cleanup();
        }
        if (this.hostDialog != null) {
            this.hostDialog.cancelChallenge();
        }
        dismissDialog();
    }

    /**
     * While a PK is active, the rank dialog is shown first, then the waiting dialog if present,
     * and this dialog only when neither exists.
     */
    public void showStartupDialog(boolean isPkActive) {
        if (isPkActive) {
            if (this.rankDialog == null) {
                if (this.hostDialog != null) {
                    this.hostDialog.show();
                    return;
                } else {
                    show();
                    return;
                }
            }
            this.rankDialog.show();
            return;
        }
        show();
    }

    public void pauseDialogs() {
        if (this.rankDialog != null) {
            this.rankDialog.dismissAccountDialog();
        }
        if (this.hostDialog != null) {
            this.hostDialog.showFailure();
        }
    }

    public void notifyPkSwitch(boolean isFullscreen) {
        if (this.roomFragment != null) {
            this.roomFragment.setMasterSide(isFullscreen);
        }
    }

    public void startPkChallenge(boolean isPkActive, boolean isRandom) {
        // Starts only when the fragment's lianmai state matches isPkActive; otherwise the anchor
        // sees a toast asking them to restart the broadcast.
        if (this.roomFragment.isLianmaiActive() == isPkActive) {
            if (isRandom) {
                this.presenter.randomPk2(this.mContext, this.startupMode);
            } else {
                this.presenter.startLianmai(this.mContext, this.startupMode);
            }
        } else {
            ToastUtil.show(this.mContext, "请重新开播后使用PK功能");
        }
    }

    public void showHostDialog() {
        // Needs a logged-in account for the own avatar; otherwise a toast shows and no waiting
        // dialog is created.
        if (((AppServices) this.mContext.getApplicationContext()).getAccountService().isLogin()) {
            String uavatar = ((AppServices) this.mContext.getApplicationContext()).getAccountService().getUser().avatar;
            dismissDialog();
            this.hostDialog = new PkChallengeWaitingDialog(this.mContext, this.roomFragment, uavatar, "", true) {
                @Override
                protected void onDismissed() {
                    PkChallengeStartupDialog.this.hostDialog = null;
                }
            };
            this.hostDialog.show();
            // The fragment is marked suspended while waiting; finishPk clears this.
            this.roomFragment.markSuspended();
            return;
        }
        ToastUtil.show(this.mContext, "账号异常，请重新登录");
    }

    public void sendChallenge(String content) {
        if (this.roomFragment != null && !this.roomFragment.isLianmaiActive()) {
            this.roomFragment.showNotice(content);
        }
    }

    public void updatePkText(String text) {
        // Unlike the other push presenter calls, this one has no null check, so it needs the
        // fragment's push presenter to exist.
        this.roomFragment.getPushPresenter().setSid(text);
    }

    public void onRoleSelected(RandomPkHostInfo.RoleBean role) {
        if (role != null) {
            // Assumes showHostDialog has already created the waiting dialog; a null role is
            // ignored.
            this.hostDialog.updateOtherAvatar(role.getAvatar());
            this.hostDialog.resumeWaiting();
        }
    }

    public void finishPk() {
        if (this.roomFragment != null) {
            this.roomFragment.clearSuspended();
        }
    }
}
