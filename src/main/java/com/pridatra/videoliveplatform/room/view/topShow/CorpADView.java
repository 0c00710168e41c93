/*
 * Shows a sponsored banner in the live room whose images rotate with a scale animation and which
 * reports show and click statistics. bindData stores the ad and flip interval and asks the
 * presenter to load the images. The presenter hands them back through showAdImages, which reveals
 * the view only once every image has loaded and, for more than one image, starts a cycle on the
 * main handler. A delayed runnable plays a scale-in, then a scale-out, and then reposts itself.
 * The static helpers keep a per-day close counter in preferences, which callers can check before
 * showing the ad.
 */
package com.pridatra.videoliveplatform.room.view.topShow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.room.CorpAdData;
import com.pridatra.videoliveplatform.room.contract.CorpAdContract;
import com.pridatra.videoliveplatform.room.presenter.CorpAdPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.util.UriRouter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.utils.IntentUtils;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.videoliveplatform.AppServices;

public class CorpADView extends MvpFrameLayout implements CorpAdContract.CorpAdView {

    private AppServices app;
    private Context context;
    /**
     * Event codes sent with the show and click statistics; setCorpAD replaces both.
     */
    protected String showAction = RbiCode.ACTION_CORP_AD_SHOW;
    protected String clickAction = RbiCode.ACTION_CORP_AD_CLICK;

    private CorpAdData corpAd;

    private View upperView;
    private ImageView frontImage, backImage;
    /**
     * Holds only the non-null bitmaps from the latest showAdImages call, in order; the list is
     * reused and cleared, not replaced.
     */
    private List<Bitmap> bitmaps;

    /**
     * Milliseconds, since the value goes to postDelayed; bindData sets it and falls back to 3500.
     */
    private int imageInterval; //图片切换间隔
    private int currentIndex; //当前显示图片的索引
    private int imageCount; //图片总数

    private Animation scaleInAnim, scaleOutAnim;
    private Handler handler;
    /**
     * Created once and reused, so removeCallbacks in scheduleNextFlip and stopFlipAnimation can
     * cancel the same pending instance.
     */
    private Runnable flipRunnable = null;
    private LiveRoomLayout.RoomEventListener liveRoomEventListener;
    private boolean isFullscreen = false;

    private boolean markClose = true; //点击关闭时是否记录当日关闭次数

    /**
     * Delegates to newPresenter, so overriding newPresenter changes the presenter that bindData
     * later casts and calls.
     */
    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    public CorpADView(Context context) {
        super(context);
        this.context = context;
        initDependencies();
    }

    public CorpADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDependencies();
    }

    public CorpADView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initDependencies();
    }

    /**
     * Lets a host use other statistic action codes than the default corp-ad show and click codes.
     */
    public void setCorpAD(String CORP_AD_SHOW, String CORP_AD_CLICK) {
        this.showAction = CORP_AD_SHOW;
        this.clickAction = CORP_AD_CLICK;
    }

    public CorpAdContract.CorpAdPresenter newPresenter() {
        return new CorpAdPresenter(context);
    }

    /**
     * @return 当前日期, 格式: 年-月-日 (月份从0开始)
     */
    private static String getCurrentDate() {
        // The result is compared as text with the stored close date, so the close counter starts
        // again whenever the calendar day changes; January yields month 0.
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);           //获取年份
        int month = ca.get(Calendar.MONTH);         //获取月份
        int day = ca.get(Calendar.DATE);            //获取日
        String strDate = String.valueOf(year);
        strDate += "-";
        strDate += String.valueOf(month);
        strDate += "-";
        strDate += String.valueOf(day);
        return strDate;
    }

    public void setMarkClose(boolean markClose) {
        this.markClose = markClose;
    }

    /**
     * True when the last recorded close was on another day, or when fewer than two closes were
     * recorded today. For example, two closes today return false until the date changes.
     */
    public static boolean shouldShowCorpAd(Context context) {
        String lastCloseDate = PreferenceUtils2.getStringSafely(context, "UserCloseCorpAdDate", "");
        return !getCurrentDate().equals(lastCloseDate) || PreferenceUtils2.getDefaultInt(context, "UserCloseCorpAdTimes", 0) < 2;
    }

    /**
     * Counts a close for today. A stored date from another day makes the count start from 0, so
     * the first close of a new day stores 1.
     */
    public static void recordUserClose(Context context) {
        String lastCloseDate = PreferenceUtils2.getStringSafely(context, "UserCloseCorpAdDate", "");
        String now = getCurrentDate();
        int times = 0;
        if (now.equals(lastCloseDate)) {
            times = PreferenceUtils2.getDefaultInt(context, "UserCloseCorpAdTimes", 0);
        }
        times++;
        PreferenceUtils2.putConfString(context, "UserCloseCorpAdDate", now);
        PreferenceUtils2.putDefaultInt(context, "UserCloseCorpAdTimes", times);
    }

    /**
     * Runs in every constructor because the statistic calls need app and the flip cycle needs
     * handler; the flip runnable and the animation callbacks therefore run on that main handler.
     */
    private void initDependencies() {
        app = (AppServices) context.getApplicationContext();
        handler = SpeedDotReporter.getMainHandler();
    }

    @Override
    protected void onFinishInflate() {
        // Stays hidden until showAdImages has all images; the clicks on the ad area and on the
        // close icon are wired here.
        setVisibility(View.GONE);
        View viewAd = findViewById(R.id.rl_corp_ad);
        viewAd.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAdClick();
                    }
                });
        View close = findViewById(R.id.iv_corp_ad_close);
        close.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCloseClick();
                    }
                });
        frontImage = (ImageView) findViewById(R.id.iv_ad_img_fr1);
        backImage = (ImageView) findViewById(R.id.iv_ad_img_fr2);
        upperView = findViewById(R.id.view_upper);
        super.onFinishInflate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending flip and the animations so the handler stops reposting after the
        // view leaves the window.
        stopFlipAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void showAdImages(List<Bitmap> bitmapList) {
        // A null list leaves the current bitmaps and visibility untouched.
        if (bitmapList == null) {
            return;
        }
        if (bitmaps == null) {
            bitmaps = new ArrayList<>();
        } else {
            bitmaps.clear();
        }
        for (Bitmap bitmap : bitmapList) {
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
        }
        imageCount = bitmaps.size();
        currentIndex = 0;
        // Images that failed to load arrive as nulls and are dropped above, so any failure leaves
        // fewer bitmaps than URLs; the view is then not shown and any running cycle stops.
        if (imageCount != corpAd.img.size()) { //只有全部加载完成才会显示
            stopFlipAnimation();
            return;
        }
        // With exactly one image no flip is scheduled. With zero images matching zero URLs,
        // neither branch runs and the view stays hidden.
        if (imageCount == 1) {
            showFrontImage();
            updateUpperView(isFullscreen);
            setVisibility(VISIBLE);
            if (corpAd != null) {
                // The URL is encoded because it is placed inside a query-style parameter string.
                app.getStatisticService().sendEventStat(app, "&click_id=" + corpAd.click_id + "&url=" + URLEncoder.encode(corpAd.url), showAction);
            }
            if (liveRoomEventListener != null) {
                liveRoomEventListener.onMessageListClear();
            }
        } else if (imageCount > 1) {
            showFrontImage();
            updateUpperView(isFullscreen);
            setVisibility(VISIBLE);
            if (corpAd != null) {
                app.getStatisticService().sendEventStat(app, "&click_id=" + corpAd.click_id + "&url=" + URLEncoder.encode(corpAd.url), showAction);
            }
            // Only multi-image ads start the delayed cycle; index 0 is already on screen.
            scheduleNextFlip();
            if (liveRoomEventListener != null) {
                liveRoomEventListener.onMessageListClear();
            }
        }
    }

    /**
     * Shows the first bitmap on the front view and hides the back view, which matches the reset of
     * currentIndex to 0.
     */
    private void showFrontImage() {
        if (bitmaps.size() > 0) {
            Bitmap bitmap = bitmaps.get(0);
            frontImage.setImageBitmap(bitmap);
            frontImage.setVisibility(VISIBLE);
            backImage.setVisibility(GONE);
        }
    }

    /**
     * Listeners are attached again on every call because stopFlipAnimation removes them, so the
     * cycle can restart after a stop.
     */
    private void startFlipAnimation() {
        if (scaleInAnim == null) {
            scaleInAnim = AnimationUtils.loadAnimation(context, R.anim.corp_ad_scale_in);
        }
        if (scaleOutAnim == null) {
            scaleOutAnim = AnimationUtils.loadAnimation(context, R.anim.corp_ad_scale_out);
        }
        scaleInAnim.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Advances with wrap-around: with three images, index 2 becomes (2 + 1) %
                        // 3 = 0.
                        currentIndex = (currentIndex + 1) % imageCount;
                        Bitmap curImg = bitmaps.get(currentIndex);
                        frontImage.setImageBitmap(curImg);
                        frontImage.startAnimation(scaleOutAnim);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
        scaleOutAnim.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The back view briefly shows the same bitmap as the front, and both
                        // animations are reset before the front view is shown again for the next
                        // round.
                        Bitmap curImg = bitmaps.get(currentIndex);
                        backImage.setImageBitmap(curImg);
                        backImage.setVisibility(VISIBLE);
                        frontImage.setVisibility(GONE);
                        scaleInAnim.reset();
                        scaleOutAnim.reset();
                        frontImage.setVisibility(VISIBLE);
                        backImage.setVisibility(GONE);
                        // Reposting here chains the cycle: each round starts only after the
                        // previous scale-out ends plus the interval.
                        handler.postDelayed(flipRunnable, imageInterval);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
        // Clears any animation left on the front view before the scale-in starts.
        frontImage.clearAnimation();
        frontImage.startAnimation(scaleInAnim);
    }

    private void scheduleNextFlip() {
        if (flipRunnable == null) {
            flipRunnable =
                    new Runnable() {
                        @Override
                        public void run() {
                            startFlipAnimation();
                        }
                    };
        }
        // Removing first keeps at most one pending flip when showAdImages runs again.
        handler.removeCallbacks(flipRunnable);
        handler.postDelayed(flipRunnable, imageInterval);
    }

    /**
     * Detaching the listeners stops an animation that is already running from reposting the
     * runnable when it ends.
     */
    private void stopFlipAnimation() {
        if (flipRunnable != null) {
            handler.removeCallbacks(flipRunnable);
        }
        if (scaleInAnim != null) {
            scaleInAnim.setAnimationListener(null);
            scaleInAnim.cancel();
        }
        if (scaleOutAnim != null) {
            scaleOutAnim.setAnimationListener(null);
            scaleOutAnim.cancel();
        }
        frontImage.clearAnimation();
    }

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener liveRoomEventListener) {
        this.liveRoomEventListener = liveRoomEventListener;
    }

    /**
     * A null argument keeps the previously bound ad. A null or non-numeric imginterval makes
     * parseInt throw NumberFormatException, so the interval becomes 3500.
     */
    public void bindData(CorpAdData corpAdData, boolean isFullscreen) {
        if (corpAdData != null) {
            this.corpAd = corpAdData;
        }
        try {
            imageInterval = Integer.parseInt(corpAd.imginterval);
        } catch (NumberFormatException nfe) {
            imageInterval = 3500;
        }
        // The stored flag is applied to the upper view when showAdImages reveals the ad.
        this.isFullscreen = isFullscreen;
        ((CorpAdContract.CorpAdPresenter) getPresenter()).loadCorpAd(corpAd);
    }

    /**
     * While hidden, the flag is only stored and showAdImages applies it later.
     */
    public void setFullscreen(boolean isFullscreen) {
        if (getVisibility() == VISIBLE) {
            updateUpperView(isFullscreen);
        }
        this.isFullscreen = isFullscreen;
    }

    private void updateUpperView(boolean isFullscreen) {
        if (isFullscreen) {
            upperView.setVisibility(VISIBLE);
        } else {
            upperView.setVisibility(GONE);
        }
    }

    /**
     * The click statistic is sent before any navigation. An open_type other than 1, 2 or 4 only
     * records the click.
     */
    private void onAdClick() {
        if (corpAd != null) {
            app.getStatisticService().sendEventStat(app, "&click_id=" + corpAd.click_id + "&url=" + URLEncoder.encode(corpAd.url), clickAction);
            if (!TextUtils.isEmpty(corpAd.h5gid)) {
                StatReporter.sendH5Stat(app, corpAd.h5gid);
            }
        }
        // Type 1 opens the URL in the in-app web page, with swipe disabled and APK download
        // allowed.
        if ("1".equals(corpAd.open_type)) {
            Intent intent = new Intent(context, WebDetailActivity.class);
            intent.putExtra("link", corpAd.url);
            if (!TextUtils.isEmpty(corpAd.title)) {
                intent.putExtra("title", corpAd.title);
            }
            intent.putExtra("disable_swipe", true);
            intent.putExtra("download_apk", true);
            context.startActivity(intent);
        } else if ("2".equals(corpAd.open_type)) {
            // Type 2 needs the view's context to be an Activity because of this cast.
            IntentUtils.openUrlInBrowser((Activity) context, corpAd.url, 0);
        } else if ("4".equals(corpAd.open_type)) {
            // Type 4 routes the URL through UriRouter.
            Uri uri = Uri.parse(corpAd.url);
            if (uri != null) {
                // The host is checked before routing so that, for a mixcate link, the listener is
                // asked to end the mini video with false.
                boolean isClose = isMixcateUri(uri);
                UriRouter.routeUri(context, uri);
                if (isClose && liveRoomEventListener != null) {
                    liveRoomEventListener.onMiniVideoRequest(false);
                }
            }
        }
    }

    /**
     * Compares the host without regard to case; a null host gives false.
     */
    private boolean isMixcateUri(Uri uri) {
        if (uri != null && "mixcate".equalsIgnoreCase(uri.getHost())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stops the cycle and hides the view, and counts the close for the daily limit only while
     * markClose is true.
     */
    private void onCloseClick() {
        stopFlipAnimation();
        setVisibility(GONE);
        if (markClose) {
            recordUserClose(context);
        }
    }
}
