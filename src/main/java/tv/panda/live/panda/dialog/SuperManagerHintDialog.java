/*
 * Shows a hint that cannot be cancelled, with a message, an icon and a line telling whether the
 * host can see it. The constructor's text is shown once the layout is inflated. updateHint can
 * later replace the text and pick the icon style by an action code, and then shows the dialog. The
 * dialog closes only through its close button or code that dismisses it.
 */
package tv.panda.live.panda.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.panda.live.panda.R;
import tv.panda.live.res.dialog.BaseDialog2;

public class SuperManagerHintDialog extends BaseDialog2 {

    private String hintContent;
    private TextView contentView;
    private TextView hostVisibleView;
    private ImageView iconView;
    public SuperManagerHintDialog(Context context, String content) {
        super(context);
        hintContent = content;
        // Not cancelable, so the back key and outside touches leave the dialog open.
        setCancelable(false);
    }

    /**
     * Empty hints, or calls made before the views exist, change nothing but still show the dialog;
     * action "22" sets the red icon and hides the host line, "24" sets the yellow icon and shows
     * it, and any other code keeps the previous icon and visibility.
     */
    public void updateHint(String hint, String action) {
        if (!TextUtils.isEmpty(hint) && contentView != null) {
            contentView.setText(hint);
            if ("22".equalsIgnoreCase(action)) {
                iconView.setImageResource(R.drawable.pl_libpanda_ic_super_manager_dialog_hint_red);
                hostVisibleView.setVisibility(View.GONE);
            } else if("24".equalsIgnoreCase(action)) {
                iconView.setImageResource(R.drawable.pl_libpanda_ic_super_manager_dialog_hint_yellow);
                hostVisibleView.setVisibility(View.VISIBLE);
            }
        }
        show();
    }

    @Override
    protected int getStyleRes() {
        return 0;
    }

    @Override
    protected View onCreateView() {
        View layout = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_dialog_supermanager_hint, null);
        contentView = (TextView) layout.findViewById(R.id.tv_hint_content);
        hostVisibleView = (TextView) layout.findViewById(R.id.tv_hint_host_visible);
        iconView = (ImageView) layout.findViewById(R.id.iv_hint_ic);
        layout.findViewById(R.id.btn_super_manager_hint_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // An empty constructor text leaves whatever text the layout supplies.
        if (!TextUtils.isEmpty(hintContent)) {
            contentView.setText(hintContent);
        }
        return layout;
    }
}
