/*
 * Shows one year-end festival panel at a time inside this frame and hands data loading to a
 * presenter built in the constructor. The presenter calls showFestival to swap in the right child
 * layout and then fills it, while this view caches the last progress values so a later panel can
 * get them back. The presenter is registered on the event bus only while the view is attached to a
 * window, so pushed updates arrive only in that window. Going idle removes the child, hides the
 * frame and fires the close callback.
 */
package tv.panda.hudong.library.ui.festival;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.List;

import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.ui.DebounceOnClickListener;
import tv.panda.hudong.library.ui.dialog.HalfScreenWebViewDialog;
import tv.panda.hudong.library.ui.dialog.WebViewDialog;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.videoliveplatform.AppServices;

public class YearEndFestivalTypeParent extends FrameLayout {
    /**
     * Marker for the type-code parameter; it lists no allowed values, and with source retention
     * nothing of it is kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface FestivalType {

    }

    /**
     * Three panel variants, plus IDLE meaning no panel; showFestival switches on these codes.
     */
    public static final int YEAR_END_TYPE1 = 1005;
    public static final int YEAR_END_TYPE2 = 1006;
    public static final int YEAR_END_TYPE3 = 1007;
    public static final int YEAR_END_TYPE_IDLE = 1008;
    private Context mContext;
    private YearEndFestivalTypeLayout mCurrentView;
    private YearEndFestivalTypePresenter mPresenter;
    private RoomType mRoomType = RoomType.XINGYAN_LIVE_ROOM;
    private Runnable mOnShowCallback;
    /**
     * Starts as IDLE, so the first non-idle showFestival has no previous child to remove.
     */
    private int mCurrentType = YEAR_END_TYPE_IDLE;
    private YearEndFestivalLayout.OnCloseCallback mOnCloseCallback;
    /**
     * Last values passed to setProgress; both zero is treated as no progress known, and
     * showFestival and updateProgress then skip reapplying them.
     */
    private int mCurrentProgress;
    private int mMaxProgress;

    public YearEndFestivalTypeParent(@NonNull Context context) {
        this(context, null);
    }

    public YearEndFestivalTypeParent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YearEndFestivalTypeParent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mPresenter = new YearEndFestivalTypePresenter(this, context);
    }

    public void show(String hostId) {
        // The callback runs only after a successful load, and the presenter drops this call
        // entirely while an earlier request is still in flight.
        mPresenter.requestFestivalData(hostId, mOnShowCallback);
    }

    public void setOnShowCallback(Runnable onShowCallback) {
        mOnShowCallback = onShowCallback;
    }

    public void setClickUrl(final String appUrl) {
        // Clicks within 1500 ms of the previous one are ignored. The dialog field belongs to this
        // listener, so it is built once and reused, and calling setClickUrl again starts with no
        // dialog.
        setOnClickListener(new DebounceOnClickListener(1500) {
            private WebViewDialog mWebViewDialog;

            @Override
            protected void onDebounceClick(View v) {
                // Anchor rooms get a half-screen dialog, the two live-room types open a full web
                // activity, and any other room type shows the cached dialog.
                if (mRoomType == RoomType.XINGXIU_LIVE_ANCHOR_ROOM) {
                    HalfScreenWebViewDialog dialog = new HalfScreenWebViewDialog(mContext, 5);
                    dialog.showLoadWebView(appUrl);
                } else if (mRoomType == RoomType.XINGXIU_LIVE_ROOM || mRoomType == RoomType.XINGYAN_LIVE_ROOM) {
                    WebViewUtil.openPandaWebViewActivity(mContext, appUrl);
                } else {
                    // The cast throws ClassCastException unless the application object implements
                    // AppServices.
                    AppServices applicationContext = (AppServices) mContext.getApplicationContext();
                    if (mWebViewDialog == null) {
                        mWebViewDialog = new WebViewDialog(mContext, applicationContext, appUrl, "星光盛典");
                    }
                    mWebViewDialog.show();
                }
            }
        });
    }

    public void setRoomType(RoomType roomType) {
        this.mRoomType = roomType;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so a detached view stops receiving
        // festival events.
        XYEventBus.getEventBus().register(mPresenter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(mPresenter);
    }

    @SuppressLint("SwitchIntDef")
    <T extends YearEndFestivalTypeLayout> T showFestival(@FestivalType int type) {
        // The IDLE path leaves mCurrentView pointing at the removed layout, but the frame is GONE,
        // so the presenter's visibility check ignores later events.
        if (type == YEAR_END_TYPE_IDLE) {
            if (getChildCount() != 0) {
                removeAllViews();
            }
            this.mCurrentType = type;
            hidden();
        } else {
            // Switching from one panel to another, e.g. TYPE1 to TYPE2, removes the old child
            // first; coming from IDLE, the removal already happened then.
            if (mCurrentType != YEAR_END_TYPE_IDLE) {
                removeAllViews();
            }
            this.mCurrentType = type;
            setVisibility(VISIBLE);
            // Each case returns right away, so the progress restore below runs only for IDLE or an
            // unknown code. The unchecked cast requires the caller's type to match the code, e.g.
            // TYPE3 must be assigned to YearEndFestivalType3Layout, or a ClassCastException
            // follows at the call site.
            switch (type) {
                case YEAR_END_TYPE1: {
                    return (T) addFestivalView(new YearEndFestivalType1Layout(mContext));
                }
                case YEAR_END_TYPE2: {
                    return (T) addFestivalView(new YearEndFestivalType2Layout(mContext));
                }
                case YEAR_END_TYPE3: {
                    return (T) addFestivalView(new YearEndFestivalType3Layout(mContext));
                }
            }
        }
        if (mCurrentView != null && (mCurrentProgress != 0 || mMaxProgress != 0)) {
            mCurrentView.setProgress(mCurrentProgress, mMaxProgress);
        }
        return (T) mCurrentView;
    }

    @NonNull
    private <T extends YearEndFestivalTypeLayout> T addFestivalView(T t) {
        // Whatever new panel is added, its close callback is routed back through showFestival.
        addView(t, t.getOwnLayoutParams());
        this.mCurrentView = t;
        // Closing the layout goes idle. Going idle calls hidden(), which notifies the listener.
        t.setOnCloseCallback(() -> {
            showFestival(YEAR_END_TYPE_IDLE);
        });
        return t;
    }

    public void hidden() {
        // Fires the close callback on every call, including each time showFestival goes idle.
        setVisibility(GONE);
        if (mOnCloseCallback != null) {
            mOnCloseCallback.onClose();
        }
    }

    public void setRanKAndScore(int rank, int score, int distance) {
        if (mCurrentView != null) {
            mCurrentView.setDetailText(score, distance);
            mCurrentView.setRank(rank);
        }
    }

    public void setProgress(int current, int max) {
        if (mCurrentView != null) {
            mCurrentView.setProgress(current, max);
        }
        // Cached even when no panel exists yet, so the next panel can receive it through
        // updateProgress.
        mCurrentProgress = current;
        mMaxProgress = max;
    }

    public void setCover(List<String> coverList) {
        mPresenter.setCoverList(coverList);
    }

    public void updateProgress() {
        if (mCurrentProgress != 0 || mMaxProgress != 0) {
            setProgress(mCurrentProgress, mMaxProgress);
        }
    }

    public YearEndFestivalTypeLayout getCurrentView() {
        return mCurrentView;
    }

    public void setOnCloseCallback(YearEndFestivalLayout.OnCloseCallback onCloseCallback) {
        mOnCloseCallback = onCloseCallback;
    }

    // True only on the first call of each calendar day; the day is remembered in preferences.
    public boolean isShow() {
        Calendar calendar = Calendar.getInstance();
        // Joining the year with the day of year makes the same day in different years give
        // different keys.
        String str = calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.DAY_OF_YEAR);
        if (str.equals(PreferenceUtils2.getString(getContext(), "Festival_Current_Day", ""))) {
            return false;
        } else {
            PreferenceUtils2.putString(getContext(), "Festival_Current_Day", str);
            return true;
        }
    }
}
