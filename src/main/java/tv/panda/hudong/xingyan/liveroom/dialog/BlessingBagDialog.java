package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.xingyan.R;

/**
 * 福袋结果: the layout given says which result it is (a gift won, or nothing while the draw goes
 * on, or nothing after it ended). A tap closes it; showAutoDismiss closes it by itself.
 */
public class BlessingBagDialog {

    private static final long AUTO_DISMISS_MS = 3000L;

    private final DialogView dialog;
    private final View contentView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BlessingBagDialog(Context context, int layoutRes) {
        contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        contentView.setOnClickListener(v -> dismiss());
        dialog = new DialogView(context, contentView);
        dialog.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void show() {
        dialog.showDialog();
    }

    /** The gift won: its icon and how many. */
    public void showGiftBag(String icon, String total) {
        ImageView iconView = (ImageView) contentView.findViewById(R.id.xy_blessing_bag_gift_icon);
        TextView totalView = (TextView) contentView.findViewById(R.id.xy_blessing_bag_gift_total);
        if (iconView != null) {
            GlideUtil.loadImage(iconView, 0, 0, icon);
        }
        if (totalView != null) {
            totalView.setText("x" + total);
        }
        show();
    }

    public void showAutoDismiss() {
        show();
        handler.postDelayed(this::dismiss, AUTO_DISMISS_MS);
    }

    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        if (dialog.isShowing()) {
            dialog.dismissDialog();
        }
    }
}
