/*
 * Handles the anchor's controls in a PK room. onClick routes bottom-bar button ids to PkView
 * actions, and onItemSelected maps "more" menu indices to view actions. Closing depends on the
 * primary host's pk_phase: "ing" shows an exit dialog and "punish" shows a confirm dialog, and
 * both lead to endPk. endPk calls leavePk behind a loading dialog. The ending flag turns true when
 * endPk starts and reverts to false only on failure; on success the view is told the live has
 * ended. setView must be called before any handler, and release dismisses the dialogs that may
 * still be open.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import android.content.DialogInterface;
import android.view.View;

import javax.inject.Inject;

import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.PKApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.dialog.CommonDialog;
import tv.panda.hudong.library.ui.dialog.LoadingDialog;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.dialog.BeautyDialog;
import tv.panda.hudong.xingyan.anchor.dialog.ExitPkRoomDialog;
import tv.panda.hudong.xingyan.anchor.dialog.MorePopupWindow;
import tv.panda.hudong.xingyan.anchor.view.PkView;
import tv.panda.hudong.xingyan.liveroom.dialog.PkChallengeDialog;
import tv.panda.utils.ToastUtil;

public class PkRecordListenerPresenter implements View.OnClickListener, MorePopupWindow.MorePopupListener {


    /**
     * Built lazily on the first punish-phase close and reused afterwards.
     */
    private CommonDialog closeDialog;
    private ExitPkRoomDialog exitDialog;
    private boolean ending;
    private LoadingDialog loadingDialog;
    private PkView view;
    /**
     * Set through setPkId and sent with the challenge dialog and leavePk; it stays null until set.
     */
    private String pkId;
    private PkChallengeDialog challengeDialog;

    @Inject
    PkRecordListenerPresenter() {
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bottom_pk_lm) { //一起PK
            // The challenge dialog needs both host infos; if either is missing, the click is
            // ignored.
            if (view.getPrimaryHostInfo() == null || view.getSecondaryHostInfo() == null) {
                return;
            }
            challengeDialog = new PkChallengeDialog(view.getContext(), pkId, view.getPrimaryHostInfo(), view.getSecondaryHostInfo());
            challengeDialog.show();
        } else if (id == R.id.xy_secret_chat_entry) { //密聊
            view.showSecret();
        } else if (id == R.id.bottom_more_ib) { //更多
            view.showMore(v);
        } else if (id == R.id.bottom_close_ib) { //关闭
            closeRoom();
        } else if (id == R.id.reconnect_btn) { //重连
            view.reconnect();
        } else if (id == R.id.xy_pk_guess_img) { //竞猜入口
            view.showGuess();
        } else if (id == R.id.img_red_packet_entry) { //红包
            view.showGiftPack();
        }
    }

    public void setView(PkView view) {
        this.view = view;
    }

    /**
     * Does nothing when there is no primary host info or when the phase is neither "ing" nor
     * "punish".
     */
    public void closeRoom() {
        if (view.getPrimaryHostInfo() != null) {
            if ("ing".equals(view.getPrimaryHostInfo().getPk_phase())) {
                if (exitDialog == null) {
                    exitDialog = new ExitPkRoomDialog(view.getContext(), new ExitPkRoomDialog.ExitPkRoomListener() {
                        @Override
                        public void onExit() {
                            endPk();
                            // The same statistic key is recorded with 0 here and with 1 from
                            // onPunishConfirmed, so the two exit paths can be told apart.
                            DotUtil.dot(view.getContext(), "pkzb0005", 0);
                        }
                    });
                }
                exitDialog.show();
            } else if ("punish".equals(view.getPrimaryHostInfo().getPk_phase())) {
                if (closeDialog == null) {
                    closeDialog = new CommonDialog.Builder(view.getContext())
                            .setMessage(R.string.xy_anchor_close_room_dialog_message)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton(R.string.xy_anchor_close_room_dialog_positive, PkCloseListener.create(this))
                            .setNegativeButton(R.string.xy_anchor_close_room_dialog_negative, DialogClickListener.getInstance())
                            .create();
                }
                closeDialog.show();
            }
        }
    }

    /**
     * Package-private so that PkCloseListener can reach it from the close dialog's positive
     * button.
     */
    final void onPunishConfirmed(DialogInterface dialog, int which) {
        endPk();
        DotUtil.dot(view.getContext(), "pkzb0005", 1);
    }

    static void onCancelClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onItemSelected(int index) {
        // Indices 7 to 9, and any value not listed, fall through to default and do nothing.
        // Example: 4 sends "unmute" to the view.
        switch (index) {
            case 0:
                view.showRoomKeeper();
                break;
            case 1:
                view.showFans();
                break;
            case 2:
                view.action("mirror");
                break;
            case 3:
                view.action("switch_camera");
                break;
            case 4:
                view.action("unmute");
                break;
            case 5:
                view.action("mute");
                break;
            case 6:
                view.showRoomNoticeComment();
                break;
            // Any open challenge dialog is dismissed and the bottom bar hidden before the beauty
            // dialog opens; showBottomAfterDismiss exists to bring the bar back.
            case 10:
                if (challengeDialog != null) {
                    challengeDialog.dismissDialog();
                }
                view.hideBottom();
                BeautyDialog dialog = new BeautyDialog(view.getContext(), DialogDismissListener.create(this));
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Package-private hook that shows the bottom bar again after a dialog closes.
     */
    void showBottomAfterDismiss(DialogInterface dialog) {
        view.showBottom();
    }

    private void endPk() {
        // Set before the request, so isEnding reports true while the leave call is still running.
        ending = true;
        // One loading dialog is reused, and it is shown only if not already showing, so repeated
        // calls do not stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(view.getContext());
        }
        loadingDialog.setLoadingText("正在结束比赛...");
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        String time = TokenDataPreferences.getInstance().getXy_time();
        String token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(PKApi.class).leavePk(pkId, time, token)
                .startSub(new XYObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        onPkEnded(s);
                    }

                    // Success leaves ending true and hands control to the view's live-end
                    // handling.
                    private void onPkEnded(String s) {
                        dismissLoading();
                        view.liveEnd();
                    }

                    @Override
                    public void onApiError(int code, String errorDesc, String data) {
                        // Both error paths reset ending and hide the loading dialog, so the anchor
                        // can try closing again.
                        ending = false;
                        dismissLoading();
                        ToastUtil.show(view.getContext(), "结束比赛失败，请稍后重试");
                    }

                    @Override
                    public void onOtherError(Throwable throwable) {
                        ending = false;
                        dismissLoading();
                        ToastUtil.show(view.getContext(), "结束比赛失败，请稍后重试");
                    }
                });

    }

    /**
     * Guards against a dialog that was never created or is already hidden.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dissMissDialog();
        }
    }

    public void dismissPkDialog() {
        if (challengeDialog != null) {
            challengeDialog.dismissDialog();
        }
    }

    /**
     * Dismisses the challenge, abandon, exit and close dialogs that exist; the loading dialog is
     * not touched here.
     */
    public void release() {
        if (challengeDialog != null) {
            challengeDialog.dismissDialog();
            challengeDialog.dismissAbandonDialog();
        }
        if (exitDialog != null) {
            exitDialog.dismissDialog();
        }
        if (closeDialog != null && closeDialog.isShowing()) {
            closeDialog.dismiss();
        }
    }

    public boolean isEnding() {
        return ending;
    }
}
