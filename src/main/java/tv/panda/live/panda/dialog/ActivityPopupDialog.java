/*
 * Promotional popup shown from LivePrepareActivity. bindPopup supplies the detail: a background
 * image, a button colour taken from the subtitle field, and a link. Tapping the close area
 * dismisses the dialog. Tapping the detail button opens WebViewActivity with the link under
 * "url_key" and then dismisses. Every dismissal, whichever way it happens, clears the first-show
 * flag for the current room id and posts ActivityDialogDismissEvent.
 */
package tv.panda.live.panda.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.biz.bean.search.SearchConfig;
import tv.panda.live.panda.R;
import tv.panda.live.panda.activity.WebViewActivity;
import tv.panda.live.panda.event.ActivityDialogDismissEvent;
import tv.panda.live.panda.prepare.LivePrepareActivity;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.res.dialog.BaseDialog2;
import tv.panda.live.util.SettingPrefs;
import tv.panda.stream.LiveStreamManager;

public class ActivityPopupDialog extends BaseDialog2 implements View.OnClickListener {

    private LivePrepareActivity activity;

    private SimpleDraweeView bgImage;
    private LinearLayout container;
    private Button detailButton;

    private SearchConfig.Detail popup;

    /**
     * The context is cast to LivePrepareActivity, so any other Context type throws
     * ClassCastException here.
     */
    public ActivityPopupDialog(Context context) {
        super(context);
        activity = (LivePrepareActivity) context;
    }

    @Override
    protected int getStyleRes() {
        return 0;
    }

    @Override
    protected View onCreateView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_activity_dialog, null);
        bgImage = (SimpleDraweeView) contentView.findViewById(R.id.sdv_activity_bg);
        container = (LinearLayout) contentView.findViewById(R.id.ll_activity_close);
        detailButton = (Button) contentView.findViewById(R.id.btn_activity_detail);

        container.setOnClickListener(this);
        detailButton.setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onClick(View v) {
        if (v == container) {
            dismiss();
        } else {
            // Only the container and the detail button have this listener, so this branch is the
            // detail button; it needs bindPopup to have run, since popup is otherwise null.
            String url = popup.link;
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url_key", url);
            activity.startActivity(intent);
            dismiss();
        }
    }

    /**
     * Writes into detailButton and bgImage, so the content view must already be created; the
     * button background must also be a GradientDrawable for the cast.
     */
    public void bindPopup(SearchConfig.Detail popup) {
        this.popup = popup;
        ImageLoader.getInstance().loadImage(bgImage, 295.0F, 348.0F, popup.image);

        int color;
        // The subtitle holds a hex colour with or without a leading '#'. For example, "ff6600"
        // becomes "#ff6600", while "#ff6600" is used unchanged; Color.parseColor throws on
        // anything it cannot parse.
        if (popup.subtitle.startsWith("#")) {
            color = Color.parseColor(popup.subtitle);
        } else {
            color = Color.parseColor("#" + popup.subtitle);
        }
        GradientDrawable drawable = (GradientDrawable) detailButton.getBackground();
        drawable.setColor(color);

        // The listener is set here rather than in the constructor, so the flag update and event
        // happen only for dialogs that were bound.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SettingPrefs.setFirstShowActivityDialog(LiveStreamManager.getInstance().getStreamInfo().rid, false);
                EventBus.getDefault().post(new ActivityDialogDismissEvent());
            }
        });
    }
}
