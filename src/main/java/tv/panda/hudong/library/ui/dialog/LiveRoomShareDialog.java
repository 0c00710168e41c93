package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The share sheet of a room: one button for each place the room can be shared to, along the
 * bottom of the screen.
 */
public class LiveRoomShareDialog {
    private final Context context;
    private final ShareHelper shareHelper;
    private DialogView dialogView;

    public LiveRoomShareDialog(Context context, String xid, String content, String title, String imgUrl, String shareUrl) {
        this.context = context;
        this.shareHelper = new ShareHelper(context, xid, title, shareUrl, imgUrl, content);
    }

    public void show() {
        if (dialogView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setBackgroundColor(Color.WHITE);
            addButton(row, "WeChat Moments", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareHelper.shareCircle();
                    dialogView.dismissDialog();
                }
            });
            addButton(row, "WeChat", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareHelper.shareWeixin();
                    dialogView.dismissDialog();
                }
            });
            addButton(row, "Weibo", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareHelper.shareWeibo();
                    dialogView.dismissDialog();
                }
            });
            addButton(row, "QQ", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareHelper.shareQQ();
                    dialogView.dismissDialog();
                }
            });
            dialogView = new DialogView(context, row);
            dialogView.setGravity(Gravity.BOTTOM);
            dialogView.setFullWidth(true);
            dialogView.setCanceledOnTouchOutside(true);
        }
        dialogView.showDialog();
    }

    private void addButton(LinearLayout row, String text, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.parseColor("#333333"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        button.setPadding(0, padding, 0, padding);
        button.setOnClickListener(listener);
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }
}
