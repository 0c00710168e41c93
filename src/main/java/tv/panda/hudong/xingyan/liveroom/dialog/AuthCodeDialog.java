/*
 * Shows a captcha dialog in which the user taps points on an image, then sends those points,
 * scaled back to image pixels, to an AuthCodeSubmitListener. The image comes as base64 in an
 * AuthCode, is decoded into a bitmap and is sized to the dialog width. check() is the callback
 * from AuthCodeImageView that decides when enough points are chosen. Refreshing asks
 * CaptchaPresenter for a new code, which returns through onAuthCodeResult and reloads the image.
 * showDialog must run first, because it creates the presenter, the image view and the dialog that
 * every other method uses.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import tv.panda.hudong.library.bean.AuthCode;
import tv.panda.hudong.library.net_old.RoomUrlConst;
import tv.panda.hudong.library.presenter.CaptchaPresenter;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.library.view.CaptchaView;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.view.AuthCodeImageView;
import tv.panda.videoliveplatform.AppServices;

public class AuthCodeDialog implements CaptchaView, AuthCodeImageView.OnAuthCodeClickListener {
    private DialogView dialog;

    private Context context;

    private AuthCodeImageView authCodeImageView;

    /**
     * Set only by loadAuthCodeImage and zero before it, so point scaling in buildCoordinateString
     * is only right after an image has loaded.
     */
    private float scale;
    CaptchaPresenter presenter;
    /**
     * Replaced by each refreshed code, so check() always compares against the puzzle currently on
     * screen.
     */
    private AuthCode authCode;


    private AuthCodeSubmitListener listener;

    public AuthCodeDialog(Context context, AuthCode authCode, AuthCodeSubmitListener listener) {
        this.context = context;
        this.authCode = authCode;
        this.listener = listener;
    }

    /**
     * Any exception while building the dialog is printed and null is returned, so callers must
     * handle a null result; the presenter may already be set by then.
     */
    public DialogView showDialog() {
        try {
            presenter = new CaptchaPresenter();
            presenter.setView(this);

            View view = LayoutInflater.from(context).inflate(R.layout.xy_layout_authcode_dialog, null);
            view.findViewById(R.id.txt_auth_code_guard).setOnClickListener(v -> onBuyGuardClick(v));
            view.findViewById(R.id.refresh_btn).setOnClickListener(v -> onRefreshClick(v));
            view.findViewById(R.id.close_btn).setOnClickListener(v -> onCloseClick(v));

            authCodeImageView = (AuthCodeImageView) view.findViewById(R.id.authcode_iv);
            authCodeImageView.setOnAuthCodeClickListener(this);
            // The image is loaded before the dialog is shown, so the view already has its final
            // layout size when it first appears.
            loadAuthCodeImage();

            dialog = new DialogView(context, view);
            dialog.setGravity(Gravity.CENTER);
            dialog.setFullWidth(false);
            dialog.showDialog();
            return dialog;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    final void onBuyGuardClick(View v) {
        openGuardPage();
    }

    private void onRefreshClick(View v) {
        refreshCaptcha();
    }

    private void onCloseClick(View v) {
        dialog.dismissDialog();
    }

    private void loadAuthCodeImage() {
        // Example: a 300x150 bitmap with an auth_code_dialog_width of 600px gives newHeight
        // 150*600/300 = 300 and scale 0.5, so aspect ratio is kept.
        byte[] near = Base64.decode(authCode.getImg(), Base64.DEFAULT);
        final Bitmap nearImage = BitmapFactory.decodeByteArray(near, 0, near.length);
        int imageWidth = nearImage.getWidth();
        int imageHeight = nearImage.getHeight();
        int newWidth = context.getResources().getDimensionPixelSize(R.dimen.auth_code_dialog_width);
        int newHeight = (imageHeight * newWidth) / imageWidth;
        // ratio of bitmap pixels to displayed pixels, used to map touch points back onto the image
        scale = (float) imageWidth / (float) newWidth;

        authCodeImageView.setLayoutParams(new LinearLayout.LayoutParams(newWidth, newHeight));
        authCodeImageView.setImageBitmap(nearImage);
    }

    private void openGuardPage() {
        AppServices appServices = (AppServices) context.getApplicationContext();
        WebViewUtil.openPandaWebViewActivity(context, RoomUrlConst.getBuyGuardUrl(appServices));
        // The guard page replaces the captcha flow, so the dialog closes once the page is opened.
        dismiss();
    }

    private void refreshCaptcha() {
        // Clears the points already tapped on the old image before the presenter delivers the new
        // one through onAuthCodeResult.
        authCodeImageView.reset();
        AppServices appServices = (AppServices) context.getApplicationContext();
        presenter.getCaptchaCode(appServices);
    }

    @Override
    public void onAuthCodeResult(AuthCode authCode) {
        this.authCode = authCode;
        loadAuthCodeImage();
    }

    @Override
    public boolean check(List<Point> selectedList) {
        // Returns false without submitting when there are no points, no code, or fewer points than
        // getNum() requires; a true result means the selection was handed on.
        if (selectedList == null || selectedList.size() == 0) {
            return false;
        }
        if (authCode == null) {
            return false;
        }
        if (authCode.getNum() > selectedList.size()) {
            return false;
        }
        if (listener != null) {
            String input = buildCoordinateString(selectedList);
            // The listener decides what follows; the dialog stays open here, and only the
            // no-listener case dismisses it.
            listener.submit(authCode, input);
        } else {
            dismiss();
        }
        return true;
    }

    /**
     * Builds a flat list of x,y pairs in bitmap pixels; with scale 0.5, taps (200,100) and
     * (80,160) give "[100,50,40,80]".
     */
    private String buildCoordinateString(List<Point> selectedList) {
        if (selectedList == null || selectedList.size() == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (Point point : selectedList) {
            // Null points are skipped, so they add no coordinates.
            if (point == null) {
                continue;
            }
            builder.append((int) (point.x * scale));
            builder.append(",");
            builder.append((int) (point.y * scale));
            builder.append(",");
        }
        // Removes the trailing comma left after the last pair before closing the bracket.
        builder.delete(builder.length() - 1, builder.length());
        builder.append("]");
        return builder.toString();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }

    public void refresh() {
        refreshCaptcha();
    }

    public interface AuthCodeSubmitListener {
        void submit(AuthCode authCode, String input);
    }
}
