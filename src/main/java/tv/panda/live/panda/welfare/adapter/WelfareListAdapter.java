/*
 * Binds welfare gift records into list rows and picks one of six row layouts from each record's
 * canEnd, status and canUndo values. Every layout fills the same name, multi-person, time and
 * status views. The name block is placed with a top margin when the time line is shown and centred
 * vertically when it is hidden. Two layouts start a per-second countdown from the server's clock
 * to the record's end time, and clicks on the status view and countdown endings go to the
 * WelfareRecordListener set through setListener. A fresh tag object written on each bind stops
 * countdowns started by an earlier bind from updating a reused view.
 */
package tv.panda.live.panda.welfare.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.panda.live.biz.room.RoomBiz;
import tv.panda.live.biz.welfare.WelfareBiz.WelfareInfoBean;
import tv.panda.live.panda.R;
import tv.panda.live.panda.utils.BaseListAdapter;
import tv.panda.live.panda.utils.BaseViewHolder2;
import tv.panda.live.panda.utils.TickTimer;
import tv.panda.live.panda.welfare.callback.WelfareRecordListener;
import tv.panda.live.util.TimeFormatter;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.util.ViewUtil;

public class WelfareListAdapter extends BaseListAdapter {

    /**
     * May be null; every callback checks it first, so events are dropped until setListener is
     * called.
     */
    private WelfareRecordListener listener;

    /**
     * Compared with WelfareGiftInfo.status using equals, so status is a string code; a null status
     * never matches and falls to the error layout.
     */
    private final String stateCode1 = "1";// 进行中
    private final String stateCode2 = "2";
    private final String stateCode3 = "3";
    private final String stateCode4 = "4";
    private final String stateCode5 = "5";
    private final String stateCode6 = "6";

    /**
     * One instance of each is shared by every row: rows with a visible time line get the 12dp top
     * margin, and rows without it are centred vertically.
     */
    private FrameLayout.LayoutParams marginLayoutParams;
    private FrameLayout.LayoutParams centeredLayoutParams;

    public WelfareListAdapter(Context context, List dataList, int layoutId) {
        super(context, dataList, layoutId);
        marginLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.topMargin = ViewUtil.dip2px(context, 12f);
        centeredLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        centeredLayoutParams.gravity = Gravity.CENTER_VERTICAL;
    }

    @Override
    protected void bindData(BaseViewHolder2 holder, Object item, int position) {
        // The cast assumes every list item is a WelfareGiftInfo; any other type throws
        // ClassCastException.
        bindWelfareItem(holder, (WelfareInfoBean.WelfareGiftInfo) item, position);
    }

    protected void bindWelfareItem(final BaseViewHolder2 holder, final WelfareInfoBean.WelfareGiftInfo data, final int position) {
        // A new Object is stored as the time view's tag on every bind. Countdown callbacks
        // remember the tag they saw and do nothing once it differs, so a reused row is not
        // overwritten by a timer started for its previous record.
        holder.getView(R.id.tv_welfare_list_time).setTag(R.id.tv_welfare_list_time, new Object());
        // canEnd takes priority over status, so a record that can end shows the open layout
        // whatever its status. Otherwise status 1 and 4 each split again on canUndo, status 6 has
        // its own layout, and any other status shows the data error layout.
        if (data.canEnd) {
            bindOpenItem(holder, data);
        } else if (stateCode1.equals(data.status)) {
            if (data.canUndo) {
                bindUndoCountdownItem(holder, data);
            } else {
                bindPlayingItem(holder, data);
            }
        } else if (stateCode4.equals(data.status)) {
            if (data.canUndo) {
                bindCountdownItem(holder, data);
            } else {
                bindUndoItem(holder, data);
            }
        } else if (stateCode6.equals(data.status)) {
            bindWabaoItem(holder, data);
        } else {
            bindErrorItem(holder, data);
        }
    }

    /**
     * 数据异常状态
     */
    private void bindErrorItem(BaseViewHolder2 holder, WelfareInfoBean.WelfareGiftInfo data) {
        LinearLayout giftNameContainer = (LinearLayout) holder.getView(
                R.id.ll_welfare_list_gift_name_container);
        TextView name = (TextView) holder.getView(R.id.tv_welfare_list_gift_name);
        TextView multiPerson = (TextView) holder.getView(R.id.tv_welfare_list_multi_person);
        TextView time = (TextView) holder.getView(R.id.tv_welfare_list_time);
        TextView status = (TextView) holder.getView(R.id.tv_welfare_list_status);
        // Like the other layouts, this one sets layout params, visibility, colour, background and
        // click listener on every bind, because a reused row may still carry another layout's
        // settings.
        giftNameContainer.setLayoutParams(centeredLayoutParams);
        time.setVisibility(View.GONE);
        name.setText(data.giftName);
        multiPerson.setVisibility(isMultiPerson(data) ? View.VISIBLE : View.GONE);
        status.setTextColor(mContext.getResources().getColor(R.color.pl_libpanda_welfare_status_tip_color));
        status.setBackground(null);
        status.setText(R.string.pl_libpanda_welfare_status_data_err);
        status.setOnClickListener(null);
    }

    /**
     * 状态4且可撤销：显示审核中，可点击撤销
     */
    private void bindCountdownItem(BaseViewHolder2 holder, final WelfareInfoBean.WelfareGiftInfo data) {
        LinearLayout giftNameContainer = (LinearLayout) holder.getView(
                R.id.ll_welfare_list_gift_name_container);
        final TextView name = (TextView) holder.getView(R.id.tv_welfare_list_gift_name);
        TextView multiPerson = (TextView) holder.getView(R.id.tv_welfare_list_multi_person);
        final TextView time = (TextView) holder.getView(R.id.tv_welfare_list_time);
        TextView status = (TextView) holder.getView(R.id.tv_welfare_list_status);

        giftNameContainer.setLayoutParams(marginLayoutParams);
        time.setVisibility(View.VISIBLE);
        name.setText(data.giftName);
        multiPerson
                .setVisibility(isMultiPerson(data) ? View.VISIBLE : View.GONE);
        // The time line shows a fixed status text here instead of a countdown.
        time.setText(R.string.pl_libpanda_welfare_status_checking);
        status.setText(R.string.pl_libpanda_welfare_status_undo);
        status.setTextColor(mContext.getResources().getColor(R.color.pl_libpanda_welfare_status_data_undo));
        status.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_state_orange_bg));

        // Clicking the status view reports the record id through onSuccess.
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSuccess(data.id); // 点击"撤销"
                }
            }
        });
    }

    /**
     * 状态4且不可撤销
     */
    private void bindUndoItem(BaseViewHolder2 holder, WelfareInfoBean.WelfareGiftInfo data) {
        LinearLayout giftNameContainer = (LinearLayout) holder.getView(
                R.id.ll_welfare_list_gift_name_container);
        TextView name = (TextView) holder.getView(R.id.tv_welfare_list_gift_name);
        TextView multiPerson = (TextView) holder.getView(R.id.tv_welfare_list_multi_person);
        TextView time = (TextView) holder.getView(R.id.tv_welfare_list_time);
        TextView status = (TextView) holder.getView(R.id.tv_welfare_list_status);
        // Same undo text as the undoable layout, but in the tip colour, with no background and no
        // click action.
        giftNameContainer.setLayoutParams(centeredLayoutParams);
        time.setVisibility(View.GONE);
        name.setText(data.giftName);
        multiPerson.setVisibility(isMultiPerson(data) ? View.VISIBLE : View.GONE);
        status.setTextColor(mContext.getResources().getColor(R.color.pl_libpanda_welfare_status_tip_color));
        status.setBackground(null);
        status.setText(R.string.pl_libpanda_welfare_status_undo);
        status.setOnClickListener(null);
    }

    /**
     * 进行中的状态
     */
    private void bindPlayingItem(BaseViewHolder2 holder, final WelfareInfoBean.WelfareGiftInfo data) {
        LinearLayout giftNameContainer = (LinearLayout) holder.getView(
                R.id.ll_welfare_list_gift_name_container);
        TextView name = (TextView) holder.getView(R.id.tv_welfare_list_gift_name);
        TextView multiPerson = (TextView) holder.getView(R.id.tv_welfare_list_multi_person);
        final TextView time = (TextView) holder.getView(R.id.tv_welfare_list_time);
        TextView status = (TextView) holder.getView(R.id.tv_welfare_list_status);

        giftNameContainer.setLayoutParams(marginLayoutParams);
        time.setVisibility(View.VISIBLE);
        name.setText(data.giftName);
        multiPerson.setVisibility(isMultiPerson(data) ? View.VISIBLE : View.GONE);
        status.setTextColor(mContext.getResources().getColor(R.color.pl_libpanda_welfare_status_tip_color));
        status.setBackground(null);
        status.setText(R.string.pl_libpanda_welfare_status_playing);
        status.setOnClickListener(null);

        // endTime is multiplied by 1000, turning seconds into milliseconds, and is held in a final
        // array that the callback reads.
        final long[] endTime = {data.endTime * 1000L};
        // Token captured now and compared with the view's current tag in every timer callback.
        final Object timerToken = time.getTag(R.id.tv_welfare_list_time);
        // The remaining time is measured against the time reported by the server, delivered later
        // through onTime or onFailure.
        RoomBiz.getInstance().getServerTime(mContext, new RoomBiz.TimeCallback() {
            @Override
            public void onTime(long serverTime) {
                // Example: endTime 1700 gives 1,700,000 ms, and a serverTime of 1,640,000 leaves
                // 60,000 ms, a one-minute countdown ticking every 1000 ms. A result of zero or
                // less starts no timer, and the time view keeps whatever text it had.
                long stopTimer = endTime[0] - serverTime;
                if (stopTimer > 0) {
                    // A new TickTimer is created for each server reply; earlier timers are not
                    // stopped here, only silenced by the tag check.
                    final TickTimer countdownTimerUtil = new TickTimer();
                    countdownTimerUtil.setTotalTime(stopTimer);
                    countdownTimerUtil.setIntervalTime(1000L);
                    countdownTimerUtil.setListener(new TickTimer.TickListener() {
                        @Override
                        public void onFinish() {
                            // The row has been rebound, so neither the view nor the listener is
                            // touched.
                            if (time.getTag(R.id.tv_welfare_list_time) != timerToken) return;
                            // At the end the view shows zero and the listener's onStart is called.
                            time.setText(TimeFormatter.formatHms(0L));
                            if (listener != null)
                                listener.onStart();
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (time.getTag(R.id.tv_welfare_list_time) != timerToken) return;
                            time.setText(TimeFormatter.formatHms(millisUntilFinished));
                        }
                    });
                    countdownTimerUtil.start();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // Only a non-empty message is shown as a toast; the row then has no countdown.
                if (!msg.isEmpty()) {
                    ToastUtil.showToast(mContext, msg);
                }
            }
        });
    }

    /**
     * 待开奖的状态
     */
    private void bindOpenItem(BaseViewHolder2 holder, final WelfareInfoBean.WelfareGiftInfo data) {
        LinearLayout giftNameContainer = (LinearLayout) holder.getView(
                R.id.ll_welfare_list_gift_name_container);
        TextView name = (TextView) holder.getView(R.id.tv_welfare_list_gift_name);
        TextView multiPerson = (TextView) holder.getView(R.id.tv_welfare_list_multi_person);
        TextView time = (TextView) holder.getView(R.id.tv_welfare_list_time);
        TextView status = (TextView) holder.getView(R.id.tv_welfare_list_status);

        // Open layout: green background, and clicking reports the record id through onFailure2.
        giftNameContainer.setLayoutParams(centeredLayoutParams);
        time.setVisibility(View.GONE);
        name.setText(data.giftName);
        multiPerson.setVisibility(isMultiPerson(data) ? View.VISIBLE : View.GONE);
        status.setTextColor(mContext.getResources().getColor(R.color.pl_libpanda_welfare_status_to_open));
        status.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_state_green_bg));
        status.setText(R.string.pl_libpanda_welfare_status_open);

        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFailure2(data.id); // 点击"开奖"
                }
            }
        });
    }

    /**
     * 进行中且可撤销：显示倒计时，可点击撤销
     */
    private void bindUndoCountdownItem(BaseViewHolder2 holder, final WelfareInfoBean.WelfareGiftInfo data) {
        LinearLayout giftNameContainer = (LinearLayout) holder.getView(
                R.id.ll_welfare_list_gift_name_container);
        final TextView name = (TextView) holder.getView(R.id.tv_welfare_list_gift_name);
        TextView multiPerson = (TextView) holder.getView(R.id.tv_welfare_list_multi_person);
        final TextView time = (TextView) holder.getView(R.id.tv_welfare_list_time);
        TextView status = (TextView) holder.getView(R.id.tv_welfare_list_status);

        giftNameContainer.setLayoutParams(marginLayoutParams);
        time.setVisibility(View.VISIBLE);
        name.setText(data.giftName);
        multiPerson.setVisibility(isMultiPerson(data) ? View.VISIBLE : View.GONE);
        status.setText(R.string.pl_libpanda_welfare_status_undo);
        status.setTextColor(mContext.getResources().getColor(R.color.pl_libpanda_welfare_status_data_undo));
        status.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_state_orange_bg));

        // Same countdown as bindPlayingItem, but here the status view stays clickable for undo.
        final long[] endTime = {data.endTime * 1000L};
        final Object timerToken = time.getTag(R.id.tv_welfare_list_time);
        RoomBiz.getInstance().getServerTime(mContext, new RoomBiz.TimeCallback() {
            @Override
            public void onTime(long serverTime) {
                long stopTimer = endTime[0] - serverTime;
                if (stopTimer > 0) {
                    final TickTimer countdownTimerUtil = new TickTimer();
                    countdownTimerUtil.setTotalTime(stopTimer);
                    countdownTimerUtil.setIntervalTime(1000L);
                    countdownTimerUtil.setListener(new TickTimer.TickListener() {
                        @Override
                        public void onFinish() {
                            if (time.getTag(R.id.tv_welfare_list_time) != timerToken) return;
                            time.setText(TimeFormatter.formatHms(0L));
                            if (listener != null)
                                listener.onStart();
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (time.getTag(R.id.tv_welfare_list_time) != timerToken) return;
                            time.setText(TimeFormatter.formatHms(millisUntilFinished));
                        }
                    });
                    countdownTimerUtil.start();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if (!msg.isEmpty()) {
                    ToastUtil.showToast(mContext, msg);
                }
            }
        });

        // Set after the countdown request, so the undo click works even before the server time
        // arrives.
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSuccess(data.id);
                }
            }
        });
    }


    /**
     * Layout for status 6: centred name, no time line, a fixed status text and no click action.
     */
    private void bindWabaoItem(BaseViewHolder2 holder, WelfareInfoBean.WelfareGiftInfo data) {
        LinearLayout giftNameContainer = (LinearLayout) holder.getView(
                R.id.ll_welfare_list_gift_name_container);
        TextView name = (TextView) holder.getView(R.id.tv_welfare_list_gift_name);
        TextView multiPerson = (TextView) holder.getView(R.id.tv_welfare_list_multi_person);
        TextView time = (TextView) holder.getView(R.id.tv_welfare_list_time);
        TextView status = (TextView) holder.getView(R.id.tv_welfare_list_status);

        giftNameContainer.setLayoutParams(centeredLayoutParams);
        time.setVisibility(View.GONE);
        name.setText(data.giftName);
        multiPerson.setVisibility(isMultiPerson(data) ? View.VISIBLE : View.GONE);
        status.setTextColor(mContext.getResources().getColor(R.color.pl_libpanda_welfare_status_tip_color));
        status.setBackground(null);
        status.setText(R.string.pl_libpanda_welfare_status_wabao);
        status.setOnClickListener(null);
    }

    /**
     * Read on each later click and timer end, so it also applies to countdowns already running.
     */
    public void setListener(WelfareRecordListener listener) {
        this.listener = listener;
    }

    /**
     * 人数是否大于1
     */
    private static boolean isMultiPerson(WelfareInfoBean.WelfareGiftInfo welfareInfo) {
        boolean result = false;
        // A null record or an empty or non-numeric giftPersonNum gives false. The value is trimmed
        // before parsing, so " 3 " gives 3 and true, while "1" gives false.
        if (welfareInfo != null && !TextUtils.isEmpty(welfareInfo.giftPersonNum)) {
            try {
                result = Integer.parseInt(welfareInfo.giftPersonNum.trim()) > 1;
            } catch (NumberFormatException e) {
                // do nothing
            }
        }
        return result;
    }


}
