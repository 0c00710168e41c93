/*
 * Lists daily picked short videos for one selected day, with a header that shows the day and opens
 * a date picker. The header sets dateParam to today when the views are ready. Every loadData call
 * first passes dateParam to the presenter through setDay. Picking a new date rewrites dateParam,
 * resets paging and reloads. Tapping a row's background image opens the short video details with
 * the whole current list and that row's position.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.view;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.contract.VideoListContract;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.view.adapter.VideoListAdapter;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.view.fragment.VideoListFragment2;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tv.panda.utils.DisplayUtils;

public class DailyRecVideoListFragment extends VideoListFragment2 {

    private View headerView;
    /**
     * Header label for the selected day; updateDate changes nothing while it is null.
     */
    private TextView selectedTimeView;

    /**
     * DatePicker months are 0-based, so a picked month index of 2 is passed on as 3. page goes
     * back to 1 so the new day is loaded from its first page.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int yy, int mm, int dd) {
            updateDate(yy, mm + 1, dd);
            page = 1;
            ((VideoListContract.VideoListPresenter) getPresenter()).setDay(dateParam);
            loadData(0);
        }
    };

    /**
     * The selected day as the presenter receives it. It stays null until updateDate runs with
     * selectedTimeView set.
     */
    private String dateParam;


    /**
     * Autoplay is always turned off for this list; ename is the list name the base fragment reads.
     */
    public static DailyRecVideoListFragment newInstance(String ename) {

        DailyRecVideoListFragment fragment = new DailyRecVideoListFragment();
        Bundle args = new Bundle();
        args.putString("ename", ename);
        args.putBoolean("autoplay", false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initAdapter() {
        // Each row uses layout_item_dailyrec_root, which must contain a
        // DailyRecVideoListItemLayout with id video_list_dailyrec_root.
        adapter = new VideoListAdapter(appContext, R.layout.layout_item_dailyrec_root, ename, listKey) {

            @Override
            protected void convert(BaseViewHolder holder, Object o) {
                bindItem(holder, (VideoItem) o);
            }


            @Override
            protected void bindItem(BaseViewHolder helper, VideoItem videoItem) {
                // position in the data list, without the header rows
                final int position = helper.getLayoutPosition()-getHeaderLayoutCount();
                DailyRecVideoListItemLayout dailyRecVideoListItemLayout = (DailyRecVideoListItemLayout) helper.getView(R.id.video_list_dailyrec_root);
                dailyRecVideoListItemLayout.bind(videoItem);
                dailyRecVideoListItemLayout.setOnBgImageClickListen(new DailyRecVideoListItemLayout.OnBgImageClickListener() {
                    @Override
                    public void onBgImageClick() {
                        // The list is read at tap time rather than at bind time, so a load that
                        // finished in between is reflected.
                        List<VideoItem> data = getData();
                        if (data != null && data.get(position) != null) {
                            // The full list goes with the position so the details screen can move
                            // between items.
                            openShortVideoDetails(mContext, data, position, videoSrc);
                        }
                    }
                });
            }

        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * setDay runs before every load, including refresh and load-more, so each request uses the day
     * currently shown.
     */
    @Override
    public void loadData(int loadEvent) {
        ((VideoListContract.VideoListPresenter) getPresenter()).setDay(dateParam);
        super.loadData(loadEvent);
    }


    @Override
    protected void onViewsReady() {
        try {
            // Inflated only once, so the same header object is reused if this method runs again.
            if (headerView == null)
                headerView = View.inflate(getContext(), R.layout.layout_videoitem_dailypicked_head, null);
            View loadStatusView = rootView.findViewById(R.id.layout_load_status_view);
            if (loadStatusView != null) {
                FrameLayout.LayoutParams lpMiddle = (FrameLayout.LayoutParams) loadStatusView.getLayoutParams();
                // Moves the load status view down 45dp so it sits below the header instead of
                // under it.
                lpMiddle.topMargin = DisplayUtils.dp2px(getContext(), 45f);
                loadStatusView.setLayoutParams(lpMiddle);
            }
            if (headerView != null) {
                selectedTimeView = (TextView) headerView.findViewById(R.id.txt_selected_time);
                Calendar calendar = Calendar.getInstance();
                final int year = calendar.get(Calendar.YEAR);
                final int monthOfYear = calendar.get(Calendar.MONTH);
                final int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

                // Current time in milliseconds, used as the picker's upper bound so future days
                // cannot be chosen.
                final long maxDate = calendar.getTime().getTime();

                // The first day shown is today; Calendar months are 0-based, hence the +1.
                updateDate(year, monthOfYear + 1, dayOfMonth);

                View selectTimeView = headerView.findViewById(R.id.layout_selected_time);
                if (selectTimeView != null) {
                    selectTimeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The picker always opens on the day captured when the header was
                                // built, not on the last picked day.
                                FixedDatePickerDialog datePickerDialog = new FixedDatePickerDialog(getContext(), dateSetListener, year, monthOfYear, dayOfMonth);
                                DatePicker datePicker = datePickerDialog.getDatePicker();
                                if (datePicker != null) {
                                    String sDt = "01/01/2017";

                                    // The lower bound is parsed with the same MM/dd/yyyy pattern
                                    // the string is written in.
                                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                                    Date dt2 = sdf.parse(sDt);
                                    datePicker.setMinDate(dt2.getTime());

                                    datePicker.setMaxDate(maxDate);
                                }
                                datePickerDialog.show();
                            } catch (Exception e) {
                            }
                        }
                    });
                }
                // Without this the header, and with it the date selector, never appears in the
                // list.
                adapter.addHeaderView(headerView);
            }
        } catch (Exception e) {

        }
    }

    // mm is 1-based; dateParam is the selected day as yyyyMMdd
    private void updateDate(int yy, int mm, int dd) {
        if (selectedTimeView != null) {
            // Zero-pads to two digits, so mm 3 and dd 7 give dateParam as yy followed by 0307.
            String monthStr = mm < 10 ? "0" + mm : mm + "";
            String dayStr = dd < 10 ? "0" + dd : dd + "";
            dateParam = yy + monthStr + dayStr;
            // The label shows the month and day with the same padding, followed by 月 and 日, for
            // example 03月07日.
            selectedTimeView.setText(new StringBuilder().append(mm < 10 ? "0" + mm : Integer.valueOf(mm)).append("月").append(dd < 10 ? "0" + dd : Integer.valueOf(dd)).append("日"));
        }
    }
}
