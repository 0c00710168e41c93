/*
 * A non-cancelable promotional dialog that invites the user to share the room with a Weixin
 * friend, plus a static check that decides whether to show it. The constructor fills in the texts,
 * falling back to defaults when they are empty, and starts loading the room picture into a
 * soft-referenced bitmap. The share button reports a click, sets shareClicked and shares unless a
 * login is launched; share() acts only while shareClicked is set, and dismiss clears it. show()
 * and the close button store timestamps in preferences, which canShowTask reads to allow at most
 * one showing per day and to enforce a configured gap after a close.
 */
package com.pridatra.videoliveplatform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.api2.ApiUrls2;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

public class ShowTaskDialog extends Dialog {

    /**
     * Preference keys holding the last close time and the last show time, in epoch milliseconds.
     */
    public static String closeTimeKey = "SHOWTASKDIALOGCLOSE";
    public static String showTimeKey = "SHOWTASKDIALOGSHOW";
    /**
     * May be null or cleared under memory pressure; share then sends no image.
     */
    private SoftReference<Bitmap> cachedBitmap = null;
    /**
     * Default texts, used when the caller passes empty ones.
     */
    private String titleText = "主播直播好辛苦的 送点礼物鼓励他嘛";
    private String buttonText = "随机抽取竹子";
    private String descText = "分享直播间链接给微信好友，可以随机抽取竹子哦";
    /**
     * Set by the share button and cleared by dismiss; share() does nothing while it is false.
     */
    private boolean shareClicked = false;
    private Activity activity;
    private AppServices pandaApp;
    private EnterRoomState roomState;

    public ShowTaskDialog(Context context, AppServices pandaApp, String title, String button, String desc, EnterRoomState roomState) {
        super(context, R.style.ShowTaskDialogTheme);

        this.pandaApp = pandaApp;
        if (!TextUtils.isEmpty(title)) {
            this.titleText = title;
        }
        if (!TextUtils.isEmpty(button)) {
            this.buttonText = button;
        }
        if (!TextUtils.isEmpty(desc)) {
            this.descText = desc;
        }
        this.roomState = roomState;
        // The context must be an Activity, or this cast throws ClassCastException; the login
        // launch below needs it.
        this.activity = (Activity) context;
        // roomState and its nested room info must be non-null here.
        this.loadBitmap(roomState.mInfoExtend.roomInfo.pictures_img);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close the dialog; only the close button and
        // sharing logic do.
        this.setCancelable(false);
        this.setContentView(R.layout.layout_showtask_dialog);
        this.initViews();
        this.findViewById(android.R.id.title).setVisibility(View.GONE);
    }

    // Preloads the room picture so it can be attached to the share.
    private void loadBitmap(String url) {
        // A null URL loads nothing, and the share goes out without a bitmap.
        if (url != null) {
            com.bumptech.glide.Glide.with(this.getContext())
                    .load(url).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
                    // The target is a raw SimpleTarget, so the resource arrives as an Object and
                    // is cast here.
                    setBitmap((Bitmap) resource, transition);
                }

                public void setBitmap(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null) {
                        cachedBitmap = new SoftReference<>(resource);
                    }
                }
            });
        }
    }

    private void initViews() {
        ((TextView) this.findViewById(R.id.showdialog_title)).setText(this.titleText);
        ((TextView) this.findViewById(R.id.showdialog_share)).setText(this.buttonText);
        ((TextView) this.findViewById(R.id.showdialog_desc)).setText(this.descText);
        this.findViewById(R.id.showdialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close time is stored before dismissing; canShowTask compares it with the
                // configured interval.
                PreferenceUtils2.putDefaultLong(getContext(), closeTimeKey, System.currentTimeMillis());
                dismiss();
            }
        });
        this.findViewById(R.id.showdialog_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareClicked = true;
                pandaApp.getStatisticService().reportEvent(pandaApp, null, RbiCode.ACTION_SHOWTASK_CLICK);
                // share runs here only when launchLoginIfNeeded returns false; otherwise
                // shareClicked stays set, so a later share() call still works while the dialog is
                // open.
                if (!WebLoginActivity.launchLoginIfNeeded(pandaApp.getAccountService(), activity, false)) {
                    share();
                }
            }
        });
    }

    public void share() {
        if (this.shareClicked) {
            // When the app is not installed, a toast names the missing target and nothing is
            // shared.
            if (this.pandaApp.getShareService(this.getContext()).isAppInstalled()) {
                Bitmap bitmap = this.cachedBitmap != null ? this.cachedBitmap.get() : null;
                String name = roomState.mInfoExtend.hostInfo.name;
                String sformat = getContext().getResources().getString(R.string.share_to_message_title);
                // The format arguments are, in order, the room name, the formatted viewer count
                // and the room id.
                String msg = String.format(sformat, roomState.mInfoExtend.roomInfo.name, NumberFormatUtils.formatCountWithUnit(roomState.mInfoExtend.roomInfo.getPersonNumText()), String.valueOf(roomState.mInfoExtend.roomInfo.id));
                // The source parameter is appended to the room id before getRoomUrl builds the
                // link.
                this.pandaApp.getShareService(this.getContext()).shareToWeixinFriend(name + "--正在直播", msg, ApiUrls2.getRoomUrl(roomState.mInfoExtend.roomInfo.id + "&psrc=pc_client-gift-share"), bitmap);
            } else {
                String format = String.format(getContext().getResources().getString(R.string.share_app_not_install), getContext().getResources().getString(R.string.share_to_name_weixin_friend));
                ToastUtil.show(this.getContext(), format);
            }
        }
    }

    @Override
    public void show() {
        // The show event and the show time are recorded only after super.show().
        super.show();
        this.pandaApp.getStatisticService().reportEvent(this.pandaApp, null, RbiCode.ACTION_SHOWTASK_SHOW);
        PreferenceUtils2.putDefaultLong(this.getContext(), showTimeKey, System.currentTimeMillis());
    }

    @Override
    public void dismiss() {
        // Clearing it makes later share() calls no-ops until the button is pressed again.
        this.shareClicked = false;
        super.dismiss();
    }


    // True when the task is switched on, the user is below the configured level,
    // it was not shown today and enough days have passed since it was last closed.
    public static boolean canShowTask(AppServices app, Context context) {
        // The task runs only when this config value is exactly "1"; null or any other value gives
        // false.
        String showtaskSwitch = ConfigManager.getSecondaryText();
        boolean z;
        if (!("1".equals(showtaskSwitch))) {
            z = false;
        } else {
            String showtaskMaxlevel = ConfigManager.getTertiaryText();
            if (TextUtils.isEmpty(showtaskMaxlevel)) {
                z = false;
            } else {
                // A non-numeric value throws NumberFormatException.
                int Maxlevel = Integer.valueOf(showtaskMaxlevel);
                // Example: with a max level of 10, a user at level 9 goes on to the date checks,
                // and a user at level 10 gets false.
                if (app.getAccountService().getUserInfo().level >= Maxlevel) {
                    z = false;
                } else {

                    long systime = System.currentTimeMillis();
                    long lasttime_close = PreferenceUtils2.getDefaultLong(context, closeTimeKey, 0L);
                    long lasttime_show = PreferenceUtils2.getDefaultLong(context, showTimeKey, 0L);
                    // The locale affects only formatting; the days follow the default time zone.
                    SimpleDateFormat formatter2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                    Date lastdate_show = new Date(lasttime_show);
                    Date lastdate_close = new Date(lasttime_close);
                    Date sysdate = new Date(systime);

                    // Show days are compared as yyyyMMdd integers, so a later day always gives a larger
                    // number; the close interval is counted in calendar days. A stored time of 0 falls
                    // on the epoch day, so an unset value never blocks.
                    int lastformat_show = Integer.valueOf(formatter2.format(lastdate_show));
                    int lastformat_close = Integer.valueOf(formatter2.format(lastdate_close));
                    int sysformat = Integer.valueOf(formatter2.format(sysdate));

                    // An empty interval setting gives false.
                    String showtaskIntervalday = ConfigManager.getShowTaskIntervalDay();
                    if (!(TextUtils.isEmpty(showtaskIntervalday))) {
                        int intervalday = Integer.valueOf(showtaskIntervalday);
                        // Example: last shown yesterday makes the first difference positive;
                        // closed 2 days ago with an interval of 3 gives 2 >= 3, which is false, so
                        // the task is not shown.
                        if ((sysformat - lastformat_show > 0) && (localDayIndex(systime) - localDayIndex(lasttime_close) >= intervalday)) {
                            return true;
                        }
                    }
                }
            }
            // Every path that does not return true above ends here with false.
            z = false;
        }
        return z;
    }

    // Number of whole local calendar days since the epoch for the given time.
    private static long localDayIndex(long millis) {
        // The zone and DST offsets for that instant are added before dividing, so days split at
        // local midnight. Example: one millisecond before the first UTC midnight, with a +8 h
        // offset, gives (86399999 + 28800000) / 86400000 = 1.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return (millis + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 86400000L;
    }
}
