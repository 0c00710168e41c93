/*
 * Shows a full-screen, centered dialog that previews a screenshot with a QR code and a greeting
 * line, and shares a composed image to one of five social targets. The constructor fills the
 * injected ShareHelper and attaches the activity before building the view, because initView
 * already calls the helper to draw the QR code and the greeting. Each share click logs a channel
 * code and renders the QR panel onto the screenshot through the helper. It then hands the result
 * to the matching share call. The two QQ targets take a saved file path instead of a bitmap.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import javax.inject.Inject;

import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.injection.ScreenShotShareDialogComponentImpl;
import tv.panda.hudong.xingyan.liveroom.support.ShareHelper;

public class ScreenShotShareDialog implements View.OnClickListener {

    /**
     * Set by the injection call at the start of the constructor and null before it.
     */
    @Inject
    ShareHelper presenter;

    private Activity activity;
    private DialogView dialog;
    private Bitmap screenshot;

    private String qrContent;
    private String shareDesc;
    private RelativeLayout shareQrView;

    public ScreenShotShareDialog(Activity context, Bitmap screenshot, String qrContent, String shareDesc) {
        // Must come first: presenter is null until this runs, and both attach and initView use it.
        ScreenShotShareDialogComponentImpl.builder().build().inject(this);
        this.activity = context;
        this.screenshot = screenshot;
        this.qrContent = qrContent;
        this.shareDesc = shareDesc;
        presenter.attach(context);

        initView();
    }

    private void initView() {

        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
        View view = inflater.inflate(R.layout.xy_screen_shot_layout, null);

        // The root also uses this class as its click listener, so taps on the root reach onClick
        // with the root's own id.
        view.setOnClickListener(this);
        ImageView screenShotV = (ImageView) view.findViewById(R.id.xy_screen_shot);
        screenShotV.setImageBitmap(screenshot);

        view.findViewById(R.id.screen_shot_weixin_btn).setOnClickListener(this);
        view.findViewById(R.id.screen_shot_circle_btn).setOnClickListener(this);
        view.findViewById(R.id.screen_shot_weibo_btn).setOnClickListener(this);
        view.findViewById(R.id.screen_shot_qq_btn).setOnClickListener(this);
        view.findViewById(R.id.screen_shot_qzone_btn).setOnClickListener(this);
        view.findViewById(R.id.xy_screen_shot_close_layout).setOnClickListener(this);

        // Kept as a field because every share click renders this QR panel onto the screenshot.
        shareQrView = (RelativeLayout) view.findViewById(R.id.rl_share_qr);

        dialog = new DialogView(activity, view);
        dialog.setGravity(Gravity.CENTER);
        dialog.setFullScreen(true);

        //绘制分享图的二维码
        ImageView qrIv = (ImageView) view.findViewById(R.id.iv_share_qr);
        // The QR image is built from qrContent while the view is built, so the panel already holds
        // it when a share click draws shareQrView.
        Bitmap qrBitmap = presenter.createQrCode(qrContent);
        qrIv.setImageBitmap(qrBitmap);

        //绘制分享图开头的描述
        TextView shareGreetTv = (TextView) view.findViewById(R.id.tv_share_desc);
        CharSequence greet = presenter.buildGreeting(shareDesc);
        shareGreetTv.setText(greet);
    }

    /**
     * Can be called again after a dismiss, because the view and dialog are built once in the
     * constructor.
     */
    public void show() {
        dialog.showDialog();
    }

    private void dismiss() {
        dialog.dismissDialog();
    }

    @Override
    public void onClick(View view) {
        // Routes by view id, and an id that matches no branch does nothing.
        int id = view.getId();
        //取消分享
        if (id == R.id.xy_screen_shot_layout) {
            dismiss();
        } else if (id == R.id.screen_shot_circle_btn) {
            // 微信朋友圈
            StatisticController.getInstance().screenShotShare("1");
            // Composes the share image on each click from the QR panel and the stored screenshot;
            // the channel codes logged are 1 to 5 in branch order.
            Bitmap shareBitmap = presenter.drawViewOnBitmap(shareQrView, screenshot);
            presenter.shareToWeChatTimeline(shareBitmap);
        } else if (id == R.id.screen_shot_weixin_btn) {
            // 微信好友
            StatisticController.getInstance().screenShotShare("2");
            Bitmap shareBitmap = presenter.drawViewOnBitmap(shareQrView, screenshot);
            presenter.shareToWeChatSession(shareBitmap);
        } else if (id == R.id.screen_shot_weibo_btn) {
            // 微博
            StatisticController.getInstance().screenShotShare("3");
            Bitmap shareBitmap = presenter.drawViewOnBitmap(shareQrView, screenshot);
            presenter.shareToWeibo(shareBitmap);
        } else if (id == R.id.screen_shot_qq_btn) {
            // QQ好友
            StatisticController.getInstance().screenShotShare("4");
            Bitmap shareBitmap = presenter.drawViewOnBitmap(shareQrView, screenshot);
            // The QQ targets take a file path, so the composed bitmap is saved first and the
            // returned path is passed on.
            String path = presenter.saveBitmapToFile(shareBitmap);
            presenter.shareImageToQQ(path);
        } else if (id == R.id.screen_shot_qzone_btn) {
            StatisticController.getInstance().screenShotShare("5");
            // QQ空间
            Bitmap shareBitmap = presenter.drawViewOnBitmap(shareQrView, screenshot);
            String path = presenter.saveBitmapToFile(shareBitmap);
            presenter.shareImageToQZone(path);
        } else if (id == R.id.xy_screen_shot_close_layout) {
            // The close area dismisses the dialog in the same way as the first branch.
            dismiss();
        }
    }
}
