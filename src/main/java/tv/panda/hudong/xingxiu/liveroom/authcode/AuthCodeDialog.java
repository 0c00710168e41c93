/*
 * Shows a tap-the-points captcha in a centered dialog. The Base64 image in an AuthCode is decoded,
 * scaled to a fixed dialog width and shown in an AuthCodeImageView that collects taps. Once enough
 * taps arrive, they are mapped back to image-pixel coordinates and passed to the submit listener
 * as a bracketed list. Refreshing clears the taps and asks a CaptchaPresenter, which has this
 * dialog as its view, for a new code; onAuthCodeResult stores a delivered code and reloads the
 * image. show() must run before refresh() or the close button do anything useful, since it creates
 * the presenter, the view and the dialog.
 */
package tv.panda.hudong.xingxiu.liveroom.authcode;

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
import tv.panda.hudong.library.presenter.CaptchaPresenter;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.view.CaptchaView;
import tv.panda.hudong.xingxiu.R;
import tv.panda.videoliveplatform.AppServices;

public class AuthCodeDialog implements CaptchaView, AuthCodeImageView.OnAuthCodeClickListener {

    public interface AuthCodeSubmitListener {
        /**
         * @param authCode 验证码对象
         * @param result   用户选取的点击坐标字符串，样例格式：[123,23,42,1]
         */
        void onAuthCodeSubmit(AuthCode authCode, String result);
    }

    private Context context;
    /**
     * Image pixels per view pixel. It is set by loadAuthImage and used by formatPoints to map taps
     * back onto the original image.
     */
    private float scaleRatio;
    private DialogView dialog;
    private AuthCode authCode;
    private AuthCodeImageView imageView;
    private AuthCodeSubmitListener callback;
    CaptchaPresenter presenter;

    public AuthCodeDialog(Context context,
                          AuthCode authCode,
                          AuthCodeSubmitListener listener) {
        this.context = context;
        this.authCode = authCode;
        this.callback = listener;
    }

    /**
     * Returns the shown dialog, or null if any step throws; the exception is only printed.
     */
    public DialogView show() {
        DialogView dialogView = null;
        try {
            presenter = new CaptchaPresenter();
            presenter.setView(this);

            View view = LayoutInflater.from(context).inflate(R.layout.xx_layout_authcode_dialog, null);
            view.findViewById(R.id.refresh_btn).setOnClickListener(v -> {
                refreshAuthCode();
            });

            view.findViewById(R.id.close_btn).setOnClickListener(v -> {
                // The field is read when the button is clicked, which is after it is assigned
                // below.
                dialog.dismissDialog();
            });

            // imageView must be assigned before loadAuthImage, which sizes and fills it.
            imageView = (AuthCodeImageView) view.findViewById(R.id.authcode_iv);
            imageView.setOnAuthCodeClickListener(this);
            loadAuthImage();

            dialog = new DialogView(context, view);
            dialog.setGravity(Gravity.CENTER);
            dialog.setFullWidth(false);
            dialog.showDialog();
            dialogView = dialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialogView;
    }

    private void loadAuthImage() {
        byte[] data = Base64.decode(authCode.getImg(), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        int originWidth = context.getResources().getDimensionPixelSize(R.dimen.auth_code_dialog_width);
        // Example: a 600-pixel-wide image in a 300-pixel dialog gives a ratio of 2.0.
        scaleRatio = imageWidth * 1.0f / originWidth;
        // Integer math keeps the aspect ratio; a 600x240 image at width 300 gets a view height of
        // 240*300/600 = 120.
        int imageViewHeight = imageHeight * originWidth / imageWidth;

        imageView.setLayoutParams(new LinearLayout.LayoutParams(originWidth, imageViewHeight));
        imageView.setImageBitmap(bitmap);
    }

    private void refreshAuthCode() {
        // Clearing the taps and the verified flag lets the user start over on the new image.
        imageView.reset();
        // Requires the application object to implement AppServices; otherwise the cast throws
        // ClassCastException.
        AppServices services = (AppServices) context.getApplicationContext();
        presenter.getCaptchaCode(services);
    }

    @Override
    public void onAuthCodeResult(AuthCode authCode) {
        // Later taps are counted against this code's getNum() and scaled using its image.
        this.authCode = authCode;
        loadAuthImage();
    }

    @Override
    public boolean onPointsSelected(List<Point> clickedPoints) {
        // Returning false keeps the view accepting taps. It only locks once at least getNum()
        // points exist.
        if (clickedPoints == null || clickedPoints.size() == 0 || authCode == null || authCode.getNum() > clickedPoints.size()) {
            return false;
        }

        if (callback != null) {
            String result = formatPoints(clickedPoints);
            callback.onAuthCodeSubmit(authCode, result);
        } else {
            // Without a listener, a complete answer just closes the dialog.
            dismiss();
        }

        return true;
    }

    private String formatPoints(List<Point> clickedPoints) {
        String result = null;
        if (clickedPoints != null && clickedPoints.size() != 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            for (Point point : clickedPoints) {
                if (point != null) {
                    // Scales from view pixels to image pixels and truncates. With a ratio of 2.0,
                    // taps at (10,20) and (30,40) yield "[20,40,60,80]".
                    float x = point.x * scaleRatio;
                    float y = point.y * scaleRatio;
                    builder.append((int) x).append(",").append((int) y).append(",");
                }
            }
            // Drops the trailing comma left by the loop.
            builder.delete(builder.length() - 1, builder.length());
            result = builder.append("]").toString();
        }
        return result;
    }

    //------------------------------------public method-------------------------------------------//

    public void dismiss() {
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }

    public void refresh() {
        refreshAuthCode();
    }
}
