package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import javax.inject.Inject;

import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;
import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.injection.ShareDialog2ComponentImpl;
import tv.panda.hudong.xingyan.liveroom.support.SharePresenter;
import tv.panda.hudong.xingyan.liveroom.view.ClearScreenLayout;

/**
 * Bottom share sheet for a room: five social targets, screen-capture sharing and copy link. It
 * tracks whether a button was pressed, so closing without a choice gets its own statistic.
 */
public class ShareDialog implements DialogInterface.OnDismissListener,
        View.OnClickListener {

    @Inject
    SharePresenter presenter;

    private Context context;
    private DialogView dialog;
    private boolean shareClicked;
    private IjkVideoView videoView;
    private ClearScreenLayout clearScreenLayout;

    private String shareUrl;
    private String shareCode;
    private SharePresenter.ScreenCaptureCallback shareCallback;

    public ShareDialog(Context context) {
        ShareDialog2ComponentImpl.builder().build().inject(this);
        this.context = context;
        initView();
    }

    /**
     * Call this before any button can be clicked. Otherwise the presenter has no share data and
     * the capture branch passes unset fields.
     */
    public void setShareData(String shareTitle, String shareDes, String shareIconUrl, String shareUrl, IjkVideoView videoView, ClearScreenLayout clearScreenLayout, String shareCode, String roomId, String hostXid, SharePresenter.ScreenCaptureCallback shareCallback) {
        this.videoView = videoView;
        this.clearScreenLayout = clearScreenLayout;
        this.shareUrl = shareUrl;
        this.shareCode = shareCode;
        this.shareCallback = shareCallback;
        presenter.init(context, shareTitle, shareDes, shareIconUrl, shareUrl, roomId, hostXid);
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        View view = inflater.inflate(R.layout.xy_dialog_share, null);

        view.findViewById(R.id.share_circle_btn).setOnClickListener(this);
        view.findViewById(R.id.share_weixin_btn).setOnClickListener(this);
        view.findViewById(R.id.share_weibo_btn).setOnClickListener(this);
        view.findViewById(R.id.share_qq_btn).setOnClickListener(this);
        view.findViewById(R.id.share_qzone_btn).setOnClickListener(this);
        view.findViewById(R.id.screen_shot_btn).setOnClickListener(this);
        view.findViewById(R.id.copy_link_btn).setOnClickListener(this);

        dialog = new DialogView(context, view);
        dialog.setGravity(Gravity.BOTTOM);
        dialog.setFullWidth(true);
        dialog.setOnDialogDismissListener(this);
    }

    public void show() {
        // The share service is set up on every show and released in onDismiss, so each show pairs
        // with one release.
        presenter.initShareService();
        // 显示对话框
        dialog.showDialog();
        // 统计 - 弹出
        shareClicked = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every button closes the sheet. shareClicked marks the close as coming from a choice, so
        // onDismiss does not record statistic "2".
        dismiss();
        // 统计 - 点击
        shareClicked = true;

        // Statistic codes "3" to "7" map to the five social targets. Screen capture and copy link
        // record none here.
        if (id == R.id.share_circle_btn) {
            // 微信朋友圈
            StatisticController.getInstance().ShareClick("3");
            presenter.shareToWechat();
        } else if (id == R.id.share_weixin_btn) {
            // 微信好友
            StatisticController.getInstance().ShareClick("4");
            presenter.shareToWechatMoments();
        } else if (id == R.id.share_weibo_btn) {
            // 微博
            StatisticController.getInstance().ShareClick("5");
            presenter.shareToWeibo();
        } else if (id == R.id.share_qq_btn) {
            // QQ好友
            StatisticController.getInstance().ShareClick("6");
            presenter.shareToQqFriend();
        } else if (id == R.id.share_qzone_btn) {
            // QQ空间
            StatisticController.getInstance().ShareClick("7");
            presenter.shareToQzone();
        } else if (id == R.id.screen_shot_btn) {
            // 截屏分享
            presenter.startScreenCapture(v, videoView, clearScreenLayout, shareUrl, shareCode, shareCallback);
        } else if (id == R.id.copy_link_btn) {
            // 复制链接
            presenter.copyShareLink(context);
        }
    }

    private void dismiss() {
        dialog.dismissDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // 统计 - 关闭
        if (!shareClicked)
            StatisticController.getInstance().ShareClick("2");
        presenter.releaseShareService();
    }

    /**
     * The host must forward its activity results here for share flows that return through
     * onActivityResult. Nothing happens if presenter is null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (presenter != null) {
            presenter.forwardActivityResult(requestCode, resultCode, data);
        }
    }

}
