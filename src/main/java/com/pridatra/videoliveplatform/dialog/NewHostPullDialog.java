/*
 * Shows a full-screen popup for new users in one of two modes, chosen by hostInfo.remark.
 * "type_start_live" offers to start a live broadcast. Any other remark offers a host application
 * with a prize preview, plus a login button when the remark is "type_apply_host_logout". show
 * inflates the views and calls updateContent, which sets the text and click handlers for the
 * chosen mode. updateContent also reports one statistic event when the popup is built. The close
 * and action buttons each report their own event, keyed by remark, and then dismiss.
 */
package com.pridatra.videoliveplatform.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.main.data.model.OpenLiveInfo;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.SpanTextBuilder;
import com.pridatra.videoliveplatform.view.broadcast.BroadcastEntrance;

import tv.panda.account.activity.WebLoginActivity;

/**
 * 新人拉流弹窗
 */

public class NewHostPullDialog extends PopupWindow {

    private Activity activity;
    private View parentView;
    private TextView titleText;
    private TextView contentText;
    private TextView confirmText;
    private TextView loginText;
    private ImageView closeImage;
    private ImageView awardImage;
    private TextView awardCountText;
    private LinearLayout awardLayout;
    private tv.panda.videoliveplatform.IPandaApp pandaApp;
    private tv.panda.videoliveplatform.api.PlayerService accountService;
    private tv.panda.videoliveplatform.api.StatisticService statisticService;
    /**
     * Its remark decides the mode and the statistic codes, its openLiveConfig fills the start-live
     * text and its prizes list fills the award preview.
     */
    private OpenLiveInfo hostInfo;

    public NewHostPullDialog(View parent, @NonNull Activity activity, OpenLiveInfo info) {
        super(activity);
        parentView = parent;
        this.activity = activity;
        hostInfo = info;
        // The activity's application must implement IPandaApp, or construction throws
        // ClassCastException.
        pandaApp = (tv.panda.videoliveplatform.IPandaApp) this.activity.getApplicationContext();
        statisticService = pandaApp.getStatisticService();
        accountService = pandaApp.getAccountService();
    }

    public void show() {
        // Not focusable and not outside-touchable, with an empty BitmapDrawable as the background.
        setFocusable(false);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_host_new_pull, null);
        titleText =(TextView)contentView.findViewById(R.id.tv_title);
        contentText = (TextView)contentView.findViewById(R.id.tv_content);
        confirmText = (TextView)contentView.findViewById(R.id.tv_confirm);
        loginText = (TextView)contentView.findViewById(R.id.tv_login);
        closeImage = (ImageView)contentView.findViewById(R.id.iv_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The close button reports 10178 "2" for start-live, 10176 "2" for login, 10174
                // "3" for logout, and nothing for any other remark.
                if ("type_start_live".equals(hostInfo.remark)) {
                    statisticService.report(pandaApp, "-1", "10178",
                            "", "2");
                }else if ("type_apply_host_login".equals(hostInfo.remark)) {
                    statisticService.report(pandaApp, "-1", "10176",
                            "", "2");
                } else if ("type_apply_host_logout".equals(hostInfo.remark)) {
                    statisticService.report(pandaApp, "-1", "10174",
                            "", "3");
                }
            }
        });
        awardImage = (ImageView)contentView.findViewById(R.id.iv_award);
        awardCountText = (TextView)contentView.findViewById(R.id.tv_award_count);
        awardLayout = (LinearLayout)contentView.findViewById(R.id.ll_award);
        // This must run after every view lookup above, because it writes to all of these fields.
        updateContent();
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    private void updateContent() {
        Resources resources = activity.getResources();
        // Start-live mode uses the config description as its text and never shows the award layout
        // or the login button.
        if ("type_start_live".equals(hostInfo.remark)) {
            titleText.setText(R.string.host_new_pull_award_live);
            contentText.setText(hostInfo.openLiveConfig.description);
            confirmText.setText(R.string.host_new_pull_start_live);
            confirmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BroadcastEntrance.startByType(activity, 3);
                    statisticService.report(pandaApp, "-1", "10178",
                            "", "1");
                    dismiss();
                }
            });

            // Reported as soon as the start-live content is built, before the popup is displayed.
            statisticService.report(pandaApp, "-1", "10177",
                    "", "1");

        } else {
            // This branch covers "type_apply_host_login", "type_apply_host_logout" and any other
            // remark, including null.
            titleText.setText(R.string.host_new_pull_award_apply_host);
            // The body text is three spans of 14sp text, with the middle apply phrase coloured
            // differently from the two parts around it.
            Spannable spannable =  SpanTextBuilder.create(activity)
                    .append(resources.getString(R.string.host_new_pull_become_host), R.dimen.sp_14, R.color.color_666666, false)
                    .append(resources.getString(R.string.host_new_pull_apply_host), R.dimen.sp_14, R.color.text_green, false)
                    .append(resources.getString(R.string.host_new_pull_get), R.dimen.sp_14, R.color.color_666666, false).build();
            contentText.setText(spannable);
            awardLayout.setVisibility(View.VISIBLE);
            // Only the first prize is shown. Its count is rendered as "X" plus count, so count 5 shows
            // "X5".
            if (hostInfo.prizes.size() > 0) {
                pandaApp.getImageService().displayImage(awardImage, R.drawable.gift_list_default, hostInfo.prizes.get(0).imageUrl, false);
                awardCountText.setText("X" + hostInfo.prizes.get(0).count);
            }
            confirmText.setText(R.string.host_new_pull_apply_host);
            confirmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the apply page only when launchLoginIfNeeded returns false. The event is
                    // reported and the popup closes either way.
                    if (!WebLoginActivity.launchLoginIfNeeded(accountService, activity, false)) {
                        LiveRoomNavigator.openApplyHost(activity);
                    }

                    // Only "type_apply_host_login" reports 10176. Every other remark in this
                    // branch reports 10174.
                    if ("type_apply_host_login".equals(hostInfo.remark)) {
                        statisticService.report(pandaApp, "-1", "10176",
                                "", "1");
                    } else {
                        statisticService.report(pandaApp, "-1", "10174",
                                "", "1");
                    }
                    dismiss();
                }
            });

            // Only the logout remark shows the login button. It also reports 10173 when the
            // content is built; other remarks report 10175.
            if ("type_apply_host_logout".equals(hostInfo.remark)) {
                loginText.setVisibility(View.VISIBLE);
                loginText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the user is already logged in, a toast says so instead of launching
                        // login. The event and dismissal happen in both cases.
                        if (!accountService.isLogin()) {
                            WebLoginActivity.launchLoginIfNeeded(accountService, activity, false);
                        } else {
                            tv.panda.utils.ToastUtils.show(activity, activity.getResources().getString(R.string.new_host_already_login));
                        }
                        statisticService.report(pandaApp, "-1", "10174",
                                "", "2");
                        dismiss();
                    }
                });
                statisticService.report(pandaApp, "-1", "10173",
                        "", "");

            } else {
                statisticService.report(pandaApp, "-1", "10175",
                        "", "");
            }
        }
    }
}
