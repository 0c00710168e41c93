/*
 * Shows a centered popup that cannot be cancelled by tapping outside, announcing that a badge
 * reached a new level. The constructor inflates the layout and wires the views right away, so
 * showUpgrade can be called directly after construction. showUpgrade fills in the badge image, the
 * level text and the host line from the passed info, then shows the dialog. Both close controls
 * and the back key dismiss it.
 */
package com.pridatra.videoliveplatform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.BadgeUpgradeInfo;
import com.pridatra.videoliveplatform.room.view.extend.chat.badge.BadgeDrawableHelper;

public class BadgeUpgradeDialog extends Dialog {

    /**
     * Kept so showUpgrade can resolve its formatted strings.
     */
    private Context context;
    private TextView upgradeInfoText;
    private TextView hostInfoText;
    private ImageView badgeIcon;

    public BadgeUpgradeDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        this.context = context;
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        // Content and views are set up in the constructor rather than in onCreate, so the view
        // fields are ready before show() is called.
        this.setContentView(R.layout.dialog_badge_upgrade);
        // Touches outside do nothing, so the close icon, the close text and the back key override
        // are the only ways out.
        this.setCancelable(false);
        this.getWindow().setGravity(Gravity.CENTER);

        ImageView closeIcon = (ImageView) findViewById(R.id.iv_btn_fansbadg_close);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TextView closeText = (TextView) findViewById(R.id.txt_fansbadg_close);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        badgeIcon = (ImageView) findViewById(R.id.iv_badge_head);
        upgradeInfoText = (TextView) findViewById(R.id.txt_upgrade_info);
        hostInfoText = (TextView) findViewById(R.id.txt_host_info);
    }

    /**
     * Does nothing when the info is null. Otherwise the image is chosen from level and medal_type,
     * and the level goes into the tip as text; for example, level 5 fills the tip with "5".
     * hostName goes into the host line, and then show() is called.
     */
    public void showUpgrade(final BadgeUpgradeInfo badgeUpgradeInfo, final String hostName) {
        if (badgeUpgradeInfo != null) {
            // Any exception while filling the views is caught and dropped, and show() is then not
            // reached, so the dialog stays hidden.
            try {
                badgeIcon.setImageResource(BadgeDrawableHelper.getBadgeResId(badgeUpgradeInfo.level, badgeUpgradeInfo.medal_type));
                final String strupgradeinfo = context.getString(R.string.badge_upgrade_tip_desc, String.valueOf(badgeUpgradeInfo.level));
                upgradeInfoText.setText(strupgradeinfo);
                hostInfoText.setText(context.getString(R.string.badge_upgrade_hostname, hostName));
                show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Dismisses directly, because setCancelable(false) blocks the default back-key cancel.
     */
    @Override
    public void onBackPressed() {
        dismiss();
    }

}
