/*
 * A pop-up card that shows an anchor's contest status: group, stage, rank, score, distance and
 * counts of weight and repute cards. On first show() it inflates its own layout, then each show()
 * builds a fresh ChinaJoyPresenter, registers it on the event bus, routes clicks to it and asks it
 * for status. The presenter then drives the view through the ChinaJoyView callbacks, chiefly
 * showStatus. Two self-reposting runnables count down the stage time and the weighting time once
 * per second, writing the remaining seconds back into the shared ChinaJoyStatus. dismiss() stops
 * both countdowns, unregisters the presenter, hides the card and tells the hide listener.
 */
package tv.panda.hudong.library.ui;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.ChinaJoyStatus;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.presenter.ChinaJoyPresenter;
import tv.panda.hudong.library.utils.MathUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.view.ChinaJoyView;

/**
 * ChinaJoy 卡片布局
 */
public class ChinaJoyCardLayout extends FrameLayout implements ChinaJoyView {

    /**
     * All view fields stay null until show() inflates the layout, so any callback that runs before
     * the first show() would hit null views.
     */
    private TextView mCjGroupTv;
    private TextView mCjStageTv;
    private TextView mCjTimeDesTv;
    private TextView mCjTimeTv;
    private TextView mCjReliveDesTv;
    private TextView mCjRankDesTv;
    private TextView mCjRankTv;
    private TextView mCjMileageTv;
    private TextView mCjMileageRangeTv;
    private ImageView mCjWeightStatusImg;
    private TextView mCjWeightNumTv;
    private ImageView mCjSendWeightImg;
    private TextView mCjReputeNumTv;
    private ImageView mCjSendReputeImg;
    private ImageView mCjCloseImg;
    private LinearLayout mcjContentLayout;
    /**
     * Host id and xid are read only when show() builds the presenter, so setId must be called
     * before show() for them to take effect.
     */
    private String mHostId;
    private String mXid;
    private boolean mIsAnchor;
    /**
     * Holds the current stage countdown so it can be flagged to stop before a new one starts or
     * when the card is dismissed.
     */
    private CountDownRunnable mCountDownRunnable;
    private WeightCountDownRunnable mWeightCountDownRunnable;
    /**
     * Set once inflation finishes so later show() calls reuse the views instead of inflating a
     * second copy into this layout.
     */
    private boolean isViewLoad;
    private boolean isXXAnchor;
    /**
     * Rebuilt on every show() and registered on the event bus until the next show() or dismiss();
     * it also handles clicks on the close, content, weight-status and fail views.
     */
    private ChinaJoyPresenter mPresenter;
    private View mFailEliminateView;
    private View mWeightSuccessView;
    private View mReputeSuccessView;
    /**
     * Status snapshot taken from the presenter in showStatus; both countdowns write the remaining
     * seconds into its left and weighttime fields.
     */
    private ChinaJoyStatus mJoyStatus;
    private OnHideListener mListener;


    public ChinaJoyCardLayout(Context context) {
        this(context, null, 0);
    }

    public ChinaJoyCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Forces wrap-content size on the card, whatever the caller passes in attrs.
     */
    public ChinaJoyCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Leaves isXXAnchor as it was, so a value set by the four-argument overload carries over.
     */
    public void setId(String hostId, String xid, boolean isAnchor) {
        mHostId = hostId;
        mXid = xid;
        mIsAnchor = isAnchor;
    }

    public void setId(String hostId, String xid, boolean isAnchor, boolean isXXAnchor) {
        mHostId = hostId;
        mXid = xid;
        mIsAnchor = isAnchor;
        this.isXXAnchor = isXXAnchor;
    }

    public void show() {
        if (!isViewLoad) {
            // With attachToRoot true, inflate returns this layout itself, so every lookup below
            // searches the card's own tree.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.xy_china_joy_card_dialog, ChinaJoyCardLayout.this, true);
            mCjGroupTv = (TextView) v.findViewById(R.id.cj_group_tv);
            mCjStageTv = (TextView) v.findViewById(R.id.cj_stage_tv);
            mCjTimeDesTv = (TextView) v.findViewById(R.id.cj_time_des_tv);
            mCjTimeTv = (TextView) v.findViewById(R.id.cj_time_tv);
            mCjReliveDesTv = (TextView) v.findViewById(R.id.cj_relive_des_tv);
            mCjRankDesTv = (TextView) v.findViewById(R.id.cj_rank_des_tv);
            mCjRankTv = (TextView) v.findViewById(R.id.cj_rank_tv);
            mCjMileageTv = (TextView) v.findViewById(R.id.cj_mileage_tv);
            mCjMileageRangeTv = (TextView) v.findViewById(R.id.cj_mileage_range_tv);
            mCjWeightNumTv = (TextView) v.findViewById(R.id.cj_weight_num_tv);
            mCjSendWeightImg = (ImageView) v.findViewById(R.id.cj_send_weight_img);
            mCjReputeNumTv = (TextView) v.findViewById(R.id.cj_repute_num_tv);
            mCjSendReputeImg = (ImageView) v.findViewById(R.id.cj_send_repute_img);
            mcjContentLayout = (LinearLayout) v.findViewById(R.id.cj_content_layout);
            mCjWeightStatusImg = (ImageView) v.findViewById(R.id.cj_weight_status_img);
            mCjCloseImg = (ImageView) v.findViewById(R.id.cj_close_img);
            mFailEliminateView = v.findViewById(R.id.cj_fail_eliminate_layout);
            mWeightSuccessView = v.findViewById(R.id.cj_weight_success_layout);
            mReputeSuccessView = v.findViewById(R.id.cj_repute_success_layout);

            // When the brand string matches and the screen is taller than 1920 pixels, the range
            // text gets an extra top margin of 8, converted by Utils.d2p.
            if (getResources().getDisplayMetrics().heightPixels > 1920 && "vivo".equals(Build.BRAND)){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCjMileageRangeTv.getLayoutParams();
                params.topMargin = Utils.d2p(getContext(),8);
                mCjMileageRangeTv.setLayoutParams(params);
            }
            isViewLoad = true;
        }
        setVisibility(View.VISIBLE);
        // Clears any failure overlay left over from an earlier showing.
        mFailEliminateView.setVisibility(View.GONE);

        // Unregisters the previous presenter first, so a second show() does not leave two
        // presenters receiving the same events.
        if (mPresenter != null) {
            XYEventBus.getEventBus().unregister(mPresenter);
        }
        mPresenter = new ChinaJoyPresenter(this, mHostId, mXid);
        XYEventBus.getEventBus().register(mPresenter);
        mPresenter.setXXAnchor(isXXAnchor);
        mCjCloseImg.setOnClickListener(mPresenter);
        mcjContentLayout.setOnClickListener(mPresenter);
        mCjWeightStatusImg.setOnClickListener(mPresenter);
        mFailEliminateView.setOnClickListener(mPresenter);
        // The views are filled in later by showStatus, which reads the status that the presenter
        // now holds.
        mPresenter.requestStatus();
    }

    /**
     * Copies the presenter's status into the views and restarts whichever countdowns the status
     * calls for.
     */
    @Override
    public void showStatus() {
        mJoyStatus = mPresenter.getJoyStatus();
        mCjGroupTv.setText(mJoyStatus.group_name);
        mCjMileageTv.setText(MathUtil.subZeroAndDot(mJoyStatus.score));
        // The range line is shown only for a positive distance; a distance of zero or less clears
        // it.
        if (mJoyStatus.distance > 0)
            mCjMileageRangeTv.setText(Html.fromHtml(getContext().getResources().getString(R.string.cj_mileage_range,
                    MathUtil.subZeroAndDot(mJoyStatus.distance))));
        else
            mCjMileageRangeTv.setText("");
        mCjWeightNumTv.setText(String.valueOf(mJoyStatus.weight_card));
        mCjReputeNumTv.setText(String.valueOf(mJoyStatus.repute_card));
        // The send icon is shown while the count is above zero and the get icon at zero; for
        // example weight_card 0 gives the get icon.
        mCjSendWeightImg.setImageResource(mJoyStatus.weight_card > 0 ? R.drawable.xy_china_joy_send : R.drawable.xy_china_joy_get);
        mCjSendReputeImg.setImageResource(mJoyStatus.repute_card > 0 ? R.drawable.xy_china_joy_send : R.drawable.xy_china_joy_get);
        // Anchors cannot send cards, so the buttons are made INVISIBLE rather than GONE and the
        // row keeps its spacing.
        if (mIsAnchor) {
            mCjSendWeightImg.setVisibility(View.INVISIBLE);
            mCjSendReputeImg.setVisibility(View.INVISIBLE);
        } else {
            mCjSendWeightImg.setVisibility(View.VISIBLE);
            mCjSendWeightImg.setOnClickListener(mPresenter);
            mCjSendReputeImg.setVisibility(View.VISIBLE);
            mCjSendReputeImg.setOnClickListener(mPresenter);
        }
        // weighting == 1 starts the weighting timer from weighttime; any other value clears the
        // weighting marker and restores the normal background.
        if (mJoyStatus.weighting == 1) {
            startWeightCountDown(mJoyStatus.weighttime);
        } else {
            mCjWeightStatusImg.setVisibility(View.GONE);
            mcjContentLayout.setBackgroundResource(R.drawable.xy_china_joy_bg);
        }
        // Status 0 is an active anchor and 1 an eliminated one; any other status leaves the stage,
        // time and rank views as they were.
        if (mJoyStatus.status == 0) {
            mCjStageTv.setText(mJoyStatus.stage_name);
            // Stage "st3" replaces the visible timer with a fixed revive notice, but the countdown
            // below still runs and writes into the hidden timer view.
            if ("st3".equals(mJoyStatus.stage)) {
                mCjTimeDesTv.setVisibility(View.GONE);
                mCjTimeTv.setVisibility(View.GONE);
                mCjReliveDesTv.setVisibility(View.VISIBLE);
                mCjReliveDesTv.setText("截止13日23时59分前10名视为复活");
            } else {
                mCjTimeDesTv.setVisibility(View.VISIBLE);
                mCjTimeTv.setVisibility(View.VISIBLE);
                mCjReliveDesTv.setVisibility(View.GONE);
            }
            startCountDown(mJoyStatus.left);
            mCjRankDesTv.setText("主播当前排名");
            mCjRankTv.setText(mJoyStatus.rank + "名");
        } else if (mJoyStatus.status == 1) {
            mCjStageTv.setText("啊哦，主播已被淘汰");
            mCjTimeDesTv.setVisibility(View.GONE);
            mCjTimeTv.setVisibility(View.GONE);
            mCjReliveDesTv.setVisibility(View.VISIBLE);
            mCjReliveDesTv.setText(mJoyStatus.hisstname);
            mCjRankDesTv.setText("主播历史最佳排名");
            mCjRankTv.setText(mJoyStatus.hisrank + "名");
        }
    }

    /**
     * Runs the stage timer from the given number of seconds.
     */
    private void startCountDown(long time) {
        // A time of zero or less shows the formatted value and starts no runnable; if the card is
        // visible and the stage is set and is not "st4", status is requested again after 3
        // seconds.
        if (time <= 0) {
            mCjTimeTv.setText(Utils.formatTimeHms(time));
            if (getVisibility() != GONE && !TextUtils.isEmpty(mJoyStatus.stage) && !"st4".equals(mJoyStatus.stage)) {
                //重新请求状态
                if (mPresenter != null) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.requestStatus();
                        }
                    }, 3000);
                }
            }
        } else {
            stopCountDown();
            mCountDownRunnable = new CountDownRunnable(this, time);
            mCjTimeTv.post(mCountDownRunnable);
        }
    }

    /**
     * Ticks once per second on the timer view and holds the card only through a weak reference.
     */
    private class CountDownRunnable implements Runnable {
        boolean isRemoved;
        private WeakReference<ChinaJoyCardLayout> cjDialogWeakReference;
        long time;

        CountDownRunnable(ChinaJoyCardLayout chinaJoyCardDialog, long time) {
            cjDialogWeakReference = new WeakReference<ChinaJoyCardLayout>(chinaJoyCardDialog);
            // One is added because run() subtracts before it displays; for example 5 is stored as
            // 6, so the first tick shows 5.
            this.time = time + 1;
        }

        @Override
        public void run() {
            // Stopping only sets this flag, so a tick already queued still runs once, sees the
            // flag and exits without posting itself again.
            if (!isRemoved) {
                ChinaJoyCardLayout chinaJoyCardDialog = cjDialogWeakReference.get();
                time = time - 1;
                chinaJoyCardDialog.getmCjTimeTv().setText(Utils.formatTimeHms(time));
                // Writes the remaining seconds back so the shared status always holds the live
                // value.
                chinaJoyCardDialog.getJoyStatus().left = time;
                // At zero it stops posting and, unless the stage is "st4", asks the presenter
                // currently held by the card for fresh status.
                if (time <= 0) {
                    if (!"st4".equals(chinaJoyCardDialog.getJoyStatus().stage)) {
                        //重新请求状态
                        if (mPresenter != null) {
                            mPresenter.requestStatus();
                        }
                    }
                } else {
                    chinaJoyCardDialog.getmCjTimeTv().postDelayed(this, 1000);
                }
            }
        }

        void removeCallback() {
            isRemoved = true;
        }
    }

    /**
     * Flags the running stage countdown and drops the reference; the posted callback is left to
     * end itself on its next tick.
     */
    private void stopCountDown() {
        if (mCountDownRunnable != null) {
            mCountDownRunnable.removeCallback();
            mCountDownRunnable = null;
        }
    }


    /**
     * A time of zero or less clears the weighting marker at once; a positive time shows the marker
     * and the weighting background, then starts a fresh countdown.
     */
    private void startWeightCountDown(long time) {
        if (time <= 0) {
            stopWeightCountDown();
            mCjWeightStatusImg.setVisibility(View.GONE);
            mcjContentLayout.setBackgroundResource(R.drawable.xy_china_joy_bg);
        } else {
            mCjWeightStatusImg.setVisibility(View.VISIBLE);
            mcjContentLayout.setBackgroundResource(R.drawable.xy_china_joy_weight_bg);
            stopWeightCountDown();
            mWeightCountDownRunnable = new WeightCountDownRunnable(this, time);
            mCjWeightStatusImg.post(mWeightCountDownRunnable);
        }
    }

    /**
     * Works like CountDownRunnable, but on expiry it hides the marker, restores the background and
     * sets weighting to 0 in the shared status.
     */
    private class WeightCountDownRunnable implements Runnable {
        boolean isRemoved;
        private WeakReference<ChinaJoyCardLayout> cjDialogWeakReference;
        long time;

        WeightCountDownRunnable(ChinaJoyCardLayout chinaJoyCardDialog, long time) {
            cjDialogWeakReference = new WeakReference<ChinaJoyCardLayout>(chinaJoyCardDialog);
            this.time = time + 1;
        }

        /**
         * Sets the raw value without the +1 the constructor adds, so the next tick stores time -
         * 1.
         */
        public void setTime(long time) {
            this.time = time;
        }

        @Override
        public void run() {
            if (!isRemoved) {
                ChinaJoyCardLayout chinaJoyCardDialog = cjDialogWeakReference.get();
                time = time - 1;
                chinaJoyCardDialog.getJoyStatus().weighttime = time;
                if (time <= 0) {
                    chinaJoyCardDialog.getmCjWeightStatusImg().setVisibility(View.GONE);
                    chinaJoyCardDialog.getMcjContentLayout().setBackgroundResource(R.drawable.xy_china_joy_bg);
                    chinaJoyCardDialog.getJoyStatus().weighting = 0;
                } else {
                    chinaJoyCardDialog.getmCjWeightStatusImg().postDelayed(this, 1000);
                }
            }
        }

        void removeCallback() {
            isRemoved = true;
        }
    }

    private void stopWeightCountDown() {
        if (mWeightCountDownRunnable != null) {
            mWeightCountDownRunnable.removeCallback();
            mWeightCountDownRunnable = null;
        }
    }

    /**
     * Shows the failure overlay with the message; each call sets a new confirm-button listener,
     * which hides the overlay.
     */
    @Override
    public void sendFail(String msg) {
        mFailEliminateView.setVisibility(View.VISIBLE);
        ((TextView) mFailEliminateView.findViewById(R.id.cj_fail_msg_tv)).setText(msg);
        mFailEliminateView.findViewById(R.id.cj_send_fail_eliminate_sure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mFailEliminateView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Refreshes the card counts and icons from mJoyStatus, then shows the weight success notice
     * for 2 seconds.
     */
    @Override
    public void sendWeightSuccess() {
        mFailEliminateView.setVisibility(View.GONE);
        mCjWeightNumTv.setText(String.valueOf(mJoyStatus.weight_card));
        mCjReputeNumTv.setText(String.valueOf(mJoyStatus.repute_card));
        mCjSendWeightImg.setImageResource(mJoyStatus.weight_card > 0 ? R.drawable.xy_china_joy_send : R.drawable.xy_china_joy_get);
        mCjSendReputeImg.setImageResource(mJoyStatus.repute_card > 0 ? R.drawable.xy_china_joy_send : R.drawable.xy_china_joy_get);
        mWeightSuccessView.setVisibility(View.VISIBLE);
        ((TextView) mWeightSuccessView.findViewById(R.id.cj_weight_success_content)).setText(Html.fromHtml(getContext().getResources().getString(R.string.cj_send_weight_success)));
        mWeightSuccessView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(null!=mWeightSuccessView)
                    mWeightSuccessView.setVisibility(View.GONE);
            }
        }, 2000L);
    }

    /**
     * Same refresh of counts and icons as the success callbacks, but without any notice.
     */
    @Override
    public void updateCardCount() {
        mCjWeightNumTv.setText(String.valueOf(mJoyStatus.weight_card));
        mCjReputeNumTv.setText(String.valueOf(mJoyStatus.repute_card));
        mCjSendWeightImg.setImageResource(mJoyStatus.weight_card > 0 ? R.drawable.xy_china_joy_send : R.drawable.xy_china_joy_get);
        mCjSendReputeImg.setImageResource(mJoyStatus.repute_card > 0 ? R.drawable.xy_china_joy_send : R.drawable.xy_china_joy_get);
    }

    /**
     * Same as sendWeightSuccess, but the repute notice stays for 1.5 seconds.
     */
    @Override
    public void sendReputeSuccess() {
        mFailEliminateView.setVisibility(View.GONE);
        mCjWeightNumTv.setText(String.valueOf(mJoyStatus.weight_card));
        mCjReputeNumTv.setText(String.valueOf(mJoyStatus.repute_card));
        mCjSendWeightImg.setImageResource(mJoyStatus.weight_card > 0 ? R.drawable.xy_china_joy_send : R.drawable.xy_china_joy_get);
        mCjSendReputeImg.setImageResource(mJoyStatus.repute_card > 0 ? R.drawable.xy_china_joy_send : R.drawable.xy_china_joy_get);
        mReputeSuccessView.setVisibility(View.VISIBLE);
        ((TextView) mReputeSuccessView.findViewById(R.id.cj_repute_success_content)).setText(Html.fromHtml(getContext().getResources().getString(R.string.cj_send_repute_success)));
        mReputeSuccessView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(null!=mReputeSuccessView) {
                    mReputeSuccessView.setVisibility(View.GONE);
                }
            }
        }, 1500L);
    }

    @Override
    public void hideDialog() {
        dismiss();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }


    /**
     * Stops both countdowns and unregisters the presenter before hiding, so no tick or event
     * updates the card after it is hidden. mPresenter keeps its reference, and show() unregisters
     * it again before replacing it.
     */
    public void dismiss() {
        stopCountDown();
        stopWeightCountDown();
        if (mPresenter != null) {
            XYEventBus.getEventBus().unregister(mPresenter);
        }
        setVisibility(View.GONE);
        if (mListener != null) {
            mListener.hide();
        }
    }

    /**
     * Looks only at this view's own visibility, not at whether it is attached to a window.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }


    /**
     * Removing the view from its window runs the same cleanup as a manual dismiss, so no countdown
     * or presenter outlives the view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismiss();
    }

    /**
     * Restarts the weighting countdown from the new time, replacing any countdown already running.
     */
    @Override
    public void updateWeightTime(long time) {
        startWeightCountDown(time);
    }

    /**
     * These getters are how the countdown runnables reach the views through their weak reference.
     */
    public TextView getmCjTimeTv() {
        return mCjTimeTv;
    }

    public ImageView getmCjWeightStatusImg() {
        return mCjWeightStatusImg;
    }

    public LinearLayout getMcjContentLayout() {
        return mcjContentLayout;
    }

    public ChinaJoyStatus getJoyStatus() {
        return mJoyStatus;
    }

    public void setOnHideListener(OnHideListener listener){
        mListener = listener;
    }

    /**
     * Called at the end of every dismiss(), including one set off by detaching from the window.
     */
    public interface OnHideListener {
        void hide();
    }
}
