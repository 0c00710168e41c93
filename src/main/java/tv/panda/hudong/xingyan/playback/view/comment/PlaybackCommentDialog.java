package tv.panda.hudong.xingyan.playback.view.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import javax.inject.Inject;

import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.playback.di.component.ContentViewComponentImpl;
import tv.panda.hudong.xingyan.playback.presenter.PlaybackCommentPresenter;
import tv.panda.hudong.xingyan.playback.view.PlaybackCommentView;
import tv.panda.hudong.xingyan.playback.view.DanmuView;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * 回放弹幕输入框: sends the text at the video's current time, as a plain danmu or, with the pay box
 * checked, as a paid one to the anchor.
 */
public class PlaybackCommentDialog implements PlaybackCommentView {

    private static final String DANMU_SIZE = "0";
    private static final String DANMU_COLOR = "#FFFFFF";

    @Inject
    PlaybackCommentPresenter presenter;

    private final DanmuView videoView;
    private final Context context;
    private final AppServices appServices;
    private final String xid;
    private final String vid;
    private final String hostId;
    private final DialogView dialog;
    private final EditText inputView;
    private final CheckBox payCheckBox;

    public PlaybackCommentDialog(DanmuView videoView, Context context, AppServices appServices,
                                 String xid, String vid, String hostId) {
        this.videoView = videoView;
        this.context = context;
        this.appServices = appServices;
        this.xid = xid;
        this.vid = vid;
        this.hostId = hostId;
        ContentViewComponentImpl.builder().build().inject(this);
        presenter.attach(context, this);
        View content = LayoutInflater.from(context).inflate(R.layout.xy_playback_dialog_comment, null);
        inputView = (EditText) content.findViewById(R.id.xy_playback_comment_input);
        payCheckBox = (CheckBox) content.findViewById(R.id.xy_playback_comment_pay);
        content.findViewById(R.id.xy_playback_comment_send).setOnClickListener(v -> send());
        dialog = new DialogView(context, content);
        dialog.setGravity(Gravity.BOTTOM);
        dialog.setFullWidth(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void setPayCmtChecked(boolean checked) {
        payCheckBox.setChecked(checked);
    }

    public void showDialog() {
        dialog.showDialog();
    }

    public void hideDialog() {
        if (dialog.isShowing()) {
            dialog.dismissDialog();
        }
    }

    public void clearInput() {
        inputView.setText("");
    }

    private void send() {
        String text = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show(context, R.string.xy_playback_comment_empty);
            return;
        }
        long time = videoView.getPlaybackTime();
        String videoTime = String.valueOf(time < 0 ? 0 : time);
        if (payCheckBox.isChecked()) {
            presenter.sendPayMessage2(context, xid, hostId, vid, videoTime, text);
        } else {
            presenter.sendNormalMessage2(appServices, xid, vid, videoTime, text, DANMU_SIZE, DANMU_COLOR);
        }
        clearInput();
        hideDialog();
    }

    @Override
    public void showCommentNumber(String number) {
        ToastUtil.show(context, context.getString(R.string.xy_playback_comment_number, number));
    }

    @Override
    public void onCommentLimited() {
        ToastUtil.show(context, R.string.xy_playback_comment_limited);
    }

    @Override
    public void onCommentBlocked() {
        payCheckBox.setChecked(false);
    }
}
