/*
 * Shows a festival panel chosen from a type code and hides itself in the idle state. Data requests
 * and gift sending go through a presenter built in the constructor, which is registered on the
 * event bus only while this view is attached. Callers must set the host info, room type and URL
 * before showOscar, because a new panel reads them when it is created. Each panel's close callback
 * leads back to the idle state, which hides this view and runs the outer close callback.
 */
package tv.panda.hudong.library.ui.festival;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.eventbus.XYEventBus;

public class YearEndFestivalOscarParent extends FrameLayout {

    public static final int YEAR_END_OSCAR_IDLE = 1008;

    public static final int YEAR_END_OSCAR_TYPE1 = 1005;

    public static final int YEAR_END_OSCAR_TYPE2 = 1006;

    public static final int YEAR_END_OSCAR_TYPE3 = 1007;

    /**
     * Source-only annotation that lets lint check showOscar arguments against the four codes; it
     * has no effect at run time.
     */
    @IntDef({YEAR_END_OSCAR_TYPE1, YEAR_END_OSCAR_TYPE2, YEAR_END_OSCAR_TYPE3, YEAR_END_OSCAR_IDLE})
    @Retention(RetentionPolicy.SOURCE)
    @interface OscarType {
    }

    private final YearEndFestivalOscarPresenter mPresenter;

    private YearEndFestivalLayout.OnCloseCallback mOnCloseCallback;

    private Runnable mOnShowCallback;

    /**
     * Starts idle; showOscar uses it to decide whether old panels need removing.
     */
    private int mCurrentType = YEAR_END_OSCAR_IDLE;

    /**
     * Last panel built; null until the first non-idle showOscar, and left unchanged when going
     * idle.
     */
    private YearEndFestivalLayout mCurrentView;

    private RoomType mRoomType;

    private String mAppUrl;

    private HostInfo mHostInfo;
    private final Context mContext;


    @SuppressLint("ClickableViewAccessibility")
    public YearEndFestivalOscarParent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Built once here and kept for the view's lifetime, so registration, requests and gift
        // sends all use the same instance.
        mPresenter = new YearEndFestivalOscarPresenter(this, context);


        // Consume all touches so they don't pass through to the views below
        setOnTouchListener((v, event) -> true);
    }

    public YearEndFestivalOscarParent(@NonNull Context context) {
        this(context, null);
    }

    public YearEndFestivalOscarParent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void show(String liveRoomId) {
        // Passes the show callback that is set at call time, so setOnShowCallback must come before
        // show.
        mPresenter.requestOscar(liveRoomId, mOnShowCallback);
    }

    public void setOnShowCallback(Runnable mOnShowCallback) {
        this.mOnShowCallback = mOnShowCallback;
    }

    public void sendPresent(int type) {
        mPresenter.sendPresent(type);
    }

    public void setAppUrl(String url) {
        mAppUrl = url;
    }

    public void setHostInfo(HostInfo hostInfo) {
        mHostInfo = hostInfo;
    }

    public void setGiftList(List<RoomTempStatusInfo.NdsdBean.GiftsBean> gifts) {
        mPresenter.setGiftIdList(gifts);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means the presenter receives events
        // only while this view is in a window.
        XYEventBus.getEventBus().register(mPresenter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(mPresenter);
    }

    @SuppressLint("SwitchIntDef")
    public <T extends YearEndFestivalLayout> T showOscar(@OscarType int type) {
        // Only clear the current views when not in the idle state
        if (type != YEAR_END_OSCAR_IDLE) {
            // When the current state is idle, the earlier move to idle has already removed the
            // children, so there is nothing to clear.
            if (mCurrentType != YEAR_END_OSCAR_IDLE) {
                removeAllViews();
            }

            mCurrentType = type;
            setVisibility(VISIBLE);
            switch (type) {
                case YEAR_END_OSCAR_TYPE1:
                    YearEndFestivalOscarFightLayout oscarLayout1 = new YearEndFestivalOscarFightLayout(mContext);
                    // mHostInfo must be set before TYPE1 or TYPE2 is shown, or these calls throw
                    // NullPointerException.
                    oscarLayout1.setCover(mHostInfo.getAvatar(), mHostInfo.getNickName());
                    return (T) addFestivalView(oscarLayout1);
                case YEAR_END_OSCAR_TYPE2:
                    YearEndFestivalOscarChampionLayout championLayout = new YearEndFestivalOscarChampionLayout(mContext);
                    championLayout.setRoomId(mHostInfo.getXid());
                    return (T) addFestivalView(championLayout);
                case YEAR_END_OSCAR_TYPE3:
                    YearEndFestivalOscarEmptyLayout emptyLayout = new YearEndFestivalOscarEmptyLayout(mContext);
                    return (T) addFestivalView(emptyLayout);
            }
        } else {
            // Going idle removes the panel, hides this view and fires the outer close callback.
            // The returned view is the last panel built, now detached, or null.
            if (getChildCount() != 0) {
                removeAllViews();
            }
            mCurrentType = type;
            hidden();
            return (T) mCurrentView;
        }
        return (T) mCurrentView;
    }

    public void setRoomType(RoomType roomType) {
        mRoomType = roomType;
        mPresenter.setRoomType(mRoomType);
    }

    public void hidden() {
        setVisibility(GONE);

        if (mOnCloseCallback != null) {
            mOnCloseCallback.onClose();
        }
    }

    @NonNull
    private <T extends YearEndFestivalLayout> T addFestivalView(T view) {
        // Uses the panel's own size, for example 160 by 198.5 dp for the fight panel.
        addView(view, view.getOwnLayoutParams());
        mCurrentView = view;
        mCurrentView.setOnCloseCallback(() -> {
            // once the view is closed, switch back to the idle state
            showOscar(YEAR_END_OSCAR_IDLE);
        });
        // The room type, this parent and the URL are copied into the panel now, so later
        // setRoomType or setAppUrl calls do not reach a panel that already exists.
        mCurrentView.setRoomType(mRoomType);
        mCurrentView.setOscarParentView(this);
        mCurrentView.setClickUrl(mAppUrl);
        return view;
    }

    public void setOnCloseCallback(YearEndFestivalLayout.OnCloseCallback onCloseCallback) {
        mOnCloseCallback = onCloseCallback;
    }

    public YearEndFestivalLayout getCurrentView() {
        // May be null if no panel has been shown yet.
        return mCurrentView;
    }
}
