/*
 * Builds a full-screen dialog from a layout with three entries, xingyan, xingxiu and radio, plus a
 * positioned switch area. show binds a click listener to each entry with the open flag, which
 * chooses between opening an anchor screen and opening a sign-up web page. Each entry's click
 * handler first checks login and then dismisses the dialog, whatever the outcome.
 */
package tv.panda.hudong.list.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class StartLiveDialog{
    private Context context;
    private DialogView dialog;
    private LinearLayout switchLayout;
    private LinearLayout xingyanLayout;
    private LinearLayout xingxiuLayout;
    private LinearLayout radioLayout;

    public StartLiveDialog(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, because DialogView receives the view and hosts it.
        View view = inflater.inflate(R.layout.hd_list_layout_start_live, null);
        switchLayout = (LinearLayout) view.findViewById(R.id.rl_start_switch);
        xingyanLayout = (LinearLayout) view.findViewById(R.id.ll_start_xingyan);
        xingxiuLayout = (LinearLayout) view.findViewById(R.id.ll_start_xingxiu);
        radioLayout = (LinearLayout) view.findViewById(R.id.ll_start_radio);
        // A tap on the root view, outside the entries, dismisses the dialog.
        view.setOnClickListener(DismissClickListener.create(this));
        dialog = new DialogView(context, view);
        dialog.setFullScreen(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    void dismissOnClick(View view) {
        dismiss();
    }

    /**
     * Requires the Application to implement AppServices, since the cast fails otherwise.
     */
    private boolean checkLogin(Context context) {
        boolean isLogin = true;
        AppServices appServices = (AppServices) context.getApplicationContext();
        PlayerService accountService = appServices.getAccountService();
        // When the user is not logged in, a login request is started and false is returned, so the
        // caller skips navigation.
        if (!accountService.isLoggedIn()) {
            accountService.requestLogin(context);
            isLogin = false;
        }
        return isLogin;
    }

    /**
     * open controls both visibility filtering and the action each entry takes; message_y sets the
     * vertical position of the switch area.
     */
    public void show(boolean open, int message_y, List<String> anchor_lives) {
        // Visibility is updated only when open is true and the list is non-null; otherwise the
        // entries keep their current visibility.
        if (open && anchor_lives != null) {
            xingyanLayout.setVisibility(anchor_lives.contains("xingyan") ? View.VISIBLE : View.GONE);
            xingxiuLayout.setVisibility(anchor_lives.contains("xingxiu") ? View.VISIBLE : View.GONE);
            radioLayout.setVisibility(anchor_lives.contains("radio") ? View.VISIBLE : View.GONE);
        }
        // New listeners are bound on each call, so the latest open flag decides what a later click
        // does.
        xingyanLayout.setOnClickListener(AnchorClickListener.create(this, open));
        xingxiuLayout.setOnClickListener(XingxiuClickListener.create(this, open));
        radioLayout.setOnClickListener(RadioClickListener.create(this, open));

        // The switch area's top margin is message_y less Utils.d2p(context, 17.0f); for example,
        // 300 with a result of 51 gives 249.
        if (dialog != null) {
            dialog.showDialog();
            ((RelativeLayout.LayoutParams) switchLayout.getLayoutParams()).topMargin = message_y - Utils.d2p(context, 17.0f);
        }
    }

    /**
     * Logs a statistic with value 1, then, if logged in, either opens the xingyan anchor screen
     * or, when not open, a sign-up web page.
     */
    final void onXingyanClick(boolean open, View view) {
        DotUtil.dot(context, "jhtj0006", 1);
        // The clicked view's context is used for the login check, while navigation uses the
        // dialog's context.
        if (checkLogin(view.getContext())) {
            if (open) GotoUtil.goXingYanAnchor(context);
            else
                WebViewUtil.openPandaWebViewActivity(context, "http://m.streaming.example/signUp.html", "申请主播");
        }
        // Runs even when the login check fails, so the dialog closes while the login request
        // proceeds.
        dismiss();
    }

    final void onXingxiuClick(boolean open, View view) {
        DotUtil.dot(context, "jhtj0006", 2);
        if (checkLogin(view.getContext())) {
            if (open) GotoUtil.goXingXiuAnchor(context);
            else
                WebViewUtil.openPandaWebViewActivity(context, "http://m.streaming.example/signUp.html", "申请主播");
        }
        dismiss();
    }

    /**
     * Follows the same login-then-navigate-then-dismiss path as the other entries, but logs no
     * statistic.
     */
    final void onRadioClick(boolean open, View view) {
        if (checkLogin(view.getContext())) {
            if (open) GotoUtil.goRadioAnchor(context);
            else
                WebViewUtil.openPandaWebViewActivity(context, "http://m.streaming.example/signUp.html", "申请主播");
        }
        dismiss();
    }

    /**
     * Null-guarded so a dismiss on an instance without a dialog does nothing.
     */
    public void dismiss() {
        if (dialog != null)
            dialog.dismissDialog();
    }
}
