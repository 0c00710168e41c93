/*
 * Festival card that shows a host's round avatar, a name, a live badge and a countdown, and has a
 * click area that opens a festival web page. Callers fill it through setCover, setCutDown,
 * setCoverClick, setRoomId, setRoomType and setClickUrl. The click listeners read mRoomId and
 * mRoomType when the click happens, so these can be set after the listeners. When the countdown
 * ends, the card asks the parent to show another oscar if the parent is visible. The timer is
 * cancelled on detach.
 */
package tv.panda.hudong.library.ui.festival;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.ui.DebounceOnClickListener;
import tv.panda.hudong.library.ui.dialog.HalfScreenWebViewDialog;
import tv.panda.hudong.library.ui.dialog.WebViewDialog;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

public class YearEndFestivalOscarChampionLayout extends YearEndFestivalLayout {

    /**
     * Room the viewer is already in. A cover click that targets this same id does nothing.
     */
    private String mRoomId;
    private ImageView mIvCover;
    private ImageView mIvLive;
    private TextView mTvCoverName;
    private TextView mAlwCutDown;
    /**
     * At most one live timer; setCutDown cancels the previous one first.
     */
    private CountDownTimer mCountDownTimer;
    private FrameLayout mFlClickArea;

    public YearEndFestivalOscarChampionLayout(@NonNull Context context) {
        this(context, null);
    }

    public YearEndFestivalOscarChampionLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YearEndFestivalOscarChampionLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.hd_layout_year_end_festival_oscar_champion;
    }

    @Override
    protected void initView(View view) {
        mIvCover = (ImageView) view.findViewById(R.id.layout_iv_year_end_festival_oscar_cover);
        mIvLive = (ImageView) view.findViewById(R.id.layout_iv_year_end_festival_oscar_live);
        mTvCoverName = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_oscar_cover_name);
        mAlwCutDown = (TextView) view.findViewById(R.id.layout_alw_year_end_festival_oscar_cut_down);
        mFlClickArea = (FrameLayout) view.findViewById(R.id.layout_fl_year_end_festival_oscar_click);
    }

    @Override
    public ViewGroup.LayoutParams getOwnLayoutParams() {
        // Fixed card size of 94.5 by 182 dp, converted to pixels for the parent.
        int width = PxUtil.dip2px(mContext, 94.5f);
        int height = PxUtil.dip2px(mContext, 182.0f);
        return new ViewGroup.LayoutParams(width, height);
    }

    public void setCover(String cover, String coverName) {
        // The same default avatar drawable is passed for both drawable arguments.
        ImageHelper.loadCircleImage(mIvCover, R.drawable.xy_user_info_host_default_avatar, R.drawable.xy_user_info_host_default_avatar, cover);
        mTvCoverName.setText(coverName);
    }

    /**
     * endTime is used as seconds remaining, not a clock time: 90 starts a 90000 ms timer that
     * ticks every 1000 ms.
     */
    public void setCutDown(long endTime) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(endTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mAlwCutDown.setText(formatCutDown(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                mAlwCutDown.setText("00:00");
                mCountDownTimer.cancel();
                // Needs setOscarParentView to have been called before the timer finishes. The
                // parent is switched only while it is showing.
                if (mOscarParent.getVisibility() == VISIBLE) {
                    mOscarParent.showOscar(1008);
                }
            }
        };
        mCountDownTimer.start();
        // Shows the full time at once instead of waiting for the first tick callback.
        mAlwCutDown.setText(formatCutDown(endTime * 1000));
    }

    /**
     * roomId must be non-null because equals is called on it. A cover of "301" goes to gotoRoom
     * with "2", "303" goes with "1", and any other value is passed to openRoom as given.
     */
    public void setCoverClick(final String roomId, final String cover) {
        mIvCover.setOnClickListener(v -> {
            if (!roomId.equals(mRoomId)) {
                if ("301".equals(cover)) {
                    gotoRoom(mContext, roomId, "2");
                } else if ("303".equals(cover)) {
                    gotoRoom(mContext, roomId, "1");
                } else {
                    ((AppServices) mContext.getApplicationContext()).getAppUtils().openRoom(mContext, roomId, cover + "",
                            "1");
                }
            }
        });
    }

    protected void gotoRoom(Context context, String rid, String roomType) {
        // The list flag comes from RoomInfoHelper and is used only by the "2" branch. Any roomType
        // other than "1" or "2" does nothing.
        boolean isOpenXyList = RoomInfoHelper.getInstance().isToXingYanList();
        if ("1".equals(roomType)) {
            GotoUtil.goXingxiuRoom(context, rid);
        } else if ("2".equals(roomType)) {
            GotoUtil.goRoom(context, rid, isOpenXyList);
        }
    }

    public void showOrHiddenLive(boolean show) {
        int visibility = show ? VISIBLE : GONE;
        mIvLive.setVisibility(visibility);
    }

    @Override
    public void setClickUrl(final String appUrl) {
        // Clicks within 1500 ms of each other are handled once.
        mFlClickArea.setOnClickListener(new DebounceOnClickListener(1500) {

            // Created on the first click in other room types and reused after that. It holds the
            // appUrl of this setClickUrl call, and a later call installs a new listener with a new
            // dialog.
            private WebViewDialog mWebViewDialog;

            @Override
            protected void onDebounceClick(View v) {
                if (mRoomType == RoomType.XINGXIU_LIVE_ANCHOR_ROOM) { //主播房间，半屏h5
                    // In the anchor room, each click builds a new half-screen dialog.
                    HalfScreenWebViewDialog halfScreenWebViewDialog = new HalfScreenWebViewDialog(mContext, 0x5);
                    halfScreenWebViewDialog.showLoadWebView(appUrl);
                } else if (mRoomType == RoomType.XINGXIU_LIVE_ROOM || mRoomType == RoomType.XINGYAN_LIVE_ROOM) {
                    // Both live room types open a full web page activity instead of a dialog.
                    WebViewUtil.openPandaWebViewActivity(mContext, appUrl);
                } else {
                    AppServices appServices = (AppServices) mContext.getApplicationContext();
                    if (mWebViewDialog == null) {
                        mWebViewDialog = new WebViewDialog(mContext, appServices, appUrl, "星光盛典");

                    }
                    mWebViewDialog.show();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so it no longer updates the detached text or switches the parent.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }


    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }
}
