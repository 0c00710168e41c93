/*
 * Shows a centered dialog that reports whether a blessing bag was received, restyling one layout
 * into a success look or a failure look. The constructor inflates the layout, wraps it in a
 * DialogView and caches the views. showSuccess and showFailure each call updateState on those
 * cached views and then show the dialog, so the content matches the last show call. The close
 * view, a touch outside the dialog, or dismiss closes it.
 */
package tv.panda.hudong.xingxiu.liveroom.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingxiu.R;

public class BlessingBagDialog implements View.OnClickListener {

    private Context context;
    private DialogView dialog;
    private TextView openStatusView;
    private TextView titleView;
    private TextView subtitleView;
    private View bagLayout;

    public BlessingBagDialog(Context context) {
        this.context = context;
        setupDialog();
    }

    private void setupDialog() {
        final View view = LayoutInflater.from(context).inflate(R.layout.xx_dialog_blessing_bag, null);
        dialog = new DialogView(context, view);

        bindViews(view);
        dialog.setGravity(Gravity.CENTER);
        dialog.setFullHeight(false);
        // Both show paths share this box, built from 213.6 and 240 through Utils.d2p; only the bag
        // layout height inside it changes between the two states.
        dialog.setHeight(Utils.d2p(context, 213.6F));
        dialog.setWidth(Utils.d2p(context, 240));
        dialog.setCanceledOnTouchOutside(true);
    }

    private void bindViews(View parentView) {
        bagLayout = parentView.findViewById(R.id.blessing_bag_layout);
        openStatusView = (TextView) parentView.findViewById(R.id.blessing_bag_open_status);
        titleView = (TextView) parentView.findViewById(R.id.blessing_receive_title);
        subtitleView = (TextView) parentView.findViewById(R.id.blessing_receive_subtitle);
        parentView.findViewById(R.id.blessing_bag_close).setOnClickListener(this);
    }

    /**
     * 展示领取祝福红包界面
     */
    public void showSuccess(String actorTeamName, String bloggerName) {
        updateState(true, actorTeamName, bloggerName);
        dialog.showDialog();
    }

    /**
     * 展示领取祝福红包界面
     */
    public void showFailure() {
        updateState(false, "", "");
        dialog.showDialog();
    }

    /**
     * 更新祝福红包领取界面
     */
    private void updateState(boolean success, String actorTeamName, String bloggerName) {
        // Success sets the bag area to 143 through Utils.d2p and shows the subtitle, while failure
        // sets it to 100 and hides the subtitle with GONE so it takes no space. Each branch sets
        // every shared view because the same dialog is reused across calls.
        if (success) {
            openStatusView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xx_dialog_blessing_bag_receive_success));
            openStatusView.setText(context.getResources().getString(R.string.xx_luck_pack_open_receive_success));
            ViewGroup.LayoutParams bagLayoutParams = bagLayout.getLayoutParams();
            bagLayoutParams.height = Utils.d2p(context, 143);
            bagLayout.setLayoutParams(bagLayoutParams);
            // The title string receives actorTeamName and then bloggerName as format arguments;
            // the empty strings that showFailure passes never reach this branch.
            String contentString = String.format(context.getResources().getString(R.string.xx_luck_pack_open_receive_success_title), actorTeamName, bloggerName);
            titleView.setText(contentString);
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(context.getResources().getString(R.string.xx_luck_pack_open_receive_success_subtitle));
        } else {
            openStatusView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xx_dialog_blessing_bag_receive_fail));
            openStatusView.setText(context.getResources().getString(R.string.xx_luck_pack_open_receive_fail));
            String contentString = context.getResources().getString(R.string.xx_luck_pack_open_receive_fail_title);
            ViewGroup.LayoutParams bagLayoutParams = bagLayout.getLayoutParams();
            bagLayoutParams.height = Utils.d2p(context, 100);
            bagLayout.setLayoutParams(bagLayoutParams);
            titleView.setText(contentString);
            subtitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.blessing_bag_close) {
            dismiss();
        }
    }

    public void dismiss() {
        // Skips a dialog that is not showing, so a second dismiss, or a dismiss before any show,
        // does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissDialog();
        }
    }
}
