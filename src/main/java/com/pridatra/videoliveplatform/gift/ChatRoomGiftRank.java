/*
 * A LinearLayout panel that shows a room's weekly and all-time gift-contribution rankings. Each
 * ranking has its own list view, adapter and a lazily inflated overlay for errors or empty
 * results. Both requests go through rankRequester using the host rid from roomState, each tagged
 * with a context string. onResponse routes each reply by that tag, parses it into a RoomGiftRank,
 * and either fills the list or shows the overlay. attach(this) and detach() are called on
 * rankRequester as the view enters and leaves a window.
 */
package com.pridatra.videoliveplatform.gift;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api2.RoomRequest;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.RoomGiftRank;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

public class ChatRoomGiftRank extends LinearLayout implements HttpResponseListener {


    protected ListView weekListView;
    protected ListView totalListView;
    protected GiftRankAdapter weekAdapter;
    protected GiftRankAdapter totalAdapter;
    /**
     * Request client
     */
    protected AppServices requestClient;

    /**
     * Context
     */
    protected Context context;

    /**
     * 房间状态 * 用于请求数据时需要房间号等信息
     */
    protected EnterRoomState roomState;

    private View weekLayout;
    private View weekLoadingView;
    private View weekErrorView;
    // week loaderror txt1
    private TextView weekErrorText1;
    // week loaderror txt2
    private TextView weekErrorText2;

    private View totalLayout;
    private View totalLoadingView;
    private View totalErrorView;
    // total loaderror txt1
    private TextView totalErrorText1;
    // total loaderror txt2
    private TextView totalErrorText2;


    /**
     * Both rank requests go through it, tagged with the same strings that onResponse compares
     * against strContext.
     */
    private RoomRequest rankRequester;

    // =======================贡献榜view

    protected void requestWeekRank() {
        // Without a room state there is no rid to send, so nothing is requested and no overlay is
        // shown either.
        if (roomState != null) {
            rankRequester.enterRoom(requestClient, "GetRoomRankWeek", roomState.mInfoExtend.hostInfo.rid);
        }
    }

    protected void requestTotalRank() {
        if (roomState != null) {
            rankRequester.requestEvent(requestClient, "GetRoomRankTotal", roomState.mInfoExtend.hostInfo.rid);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A null requester makes both attach and detach no-ops.
        if (rankRequester != null) {
            rankRequester.attach(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rankRequester != null) {
            rankRequester.detach();
        }
    }


    /**
     * Any strContext other than the two rank tags is ignored, and false is returned in every case.
     * A parsed reply with rows fills the list and hides the overlay. A parsed reply with zero rows
     * shows the empty text. A parse failure shows the error. A failed request shows the error only
     * while no adapter exists, so rows from an earlier reply stay on screen.
     */
    @Override
    public boolean onResponse(boolean bResult, String strReponse, String strContext) {
        // 请谨慎修改strContext，如果有必要，请修改下面两段的判断条件判断条件
        if ("GetRoomRankWeek" == strContext) {
            if (bResult) {
                RoomGiftRank room_rank = new RoomGiftRank();
                if (RoomRequest.parseGiftRank(strReponse, room_rank)) {
                    // The adapter is built once, on the first reply that parses, even an empty
                    // one; later replies replace its rows through setRankData.
                    if (weekAdapter == null) {
                        weekAdapter = new GiftRankAdapter(context);
                    }
                    if (room_rank.mRoomRankData.size() > 0) {
                        hideWeekError();
                        weekAdapter.setRankData(room_rank.mRoomRankData);
                        weekListView.setAdapter(weekAdapter);
                    } else {
                        showWeekEmpty();
                    }
                } else {
                    showWeekError();
                }
            } else {
                // Example: the first request fails, so the error shows. A later failure, after any
                // reply has parsed, leaves the view as it was.
                if (weekAdapter == null) {
                    showWeekError();
                }
            }
        } else if ("GetRoomRankTotal" == strContext) {
            if (bResult) {
                RoomGiftRank room_rank = new RoomGiftRank();
                if (RoomRequest.parseGiftRank(strReponse, room_rank)) {
                    if (totalAdapter == null) {
                        totalAdapter = new GiftRankAdapter(context);
                    }
                    if (room_rank.mRoomRankData.size() > 0) {
                        hideTotalError();
                        totalAdapter.setRankData(room_rank.mRoomRankData);
                        totalListView.setAdapter(totalAdapter);
                    } else {
                        showTotalEmpty();
                    }
                } else {
                    showTotalError();
                }
            } else {
                if (totalAdapter == null) {
                    showTotalError();
                }
            }
        }
        return false;
    }


    /**
     * The null check limits inflation to the first call, because inflating a ViewStub replaces it
     * with its layout. The overlay and its loading view start out GONE.
     */
    private void ensureWeekView() {
        if (weekLayout == null) {
            weekLayout = ((ViewStub) findViewById(R.id.loadview_week)).inflate();
            weekLayout.setVisibility(View.GONE);
            weekLoadingView = weekLayout.findViewById(R.id.loading);
            weekLoadingView.setVisibility(View.GONE);
            weekErrorText1 = (TextView) weekLayout.findViewById(R.id.load_error_txt1);
            weekErrorText2 = (TextView) weekLayout.findViewById(R.id.load_error_txt2);
            weekErrorView = weekLayout.findViewById(R.id.loaderror);
            weekErrorView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A retry happens only while the overlay is showing; hiding it first clears
                    // the error before the new request.
                    if (weekLayout.getVisibility() == View.VISIBLE) {
                        hideWeekError();
                        requestWeekRank();
                    }
                }
            });

            ImageView loaderror_img = (ImageView) weekLayout.findViewById(R.id.load_error_img);
            // Puts 20dp of vertical margin, in pixels, around the error image; -2 is WRAP_CONTENT
            // and gravity 1 is CENTER_HORIZONTAL.
            int margin = DisplayUtils.dip2px(context, 20f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
            lp.setMargins(0, margin, 0, margin);
            lp.gravity = 1;
            loaderror_img.setLayoutParams(lp);
        }
    }

    /**
     * Sets the generic error text but leaves text2's visibility alone, so once showWeekEmpty has
     * hidden it, it stays hidden here too.
     */
    protected void showWeekError() {
        ensureWeekView();

        weekErrorText1.setText(R.string.panda_error);
        weekLayout.setVisibility(View.VISIBLE);
        weekErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing if the overlay was never inflated.
     */
    protected void hideWeekError() {
        if (weekLayout != null) {
            weekLayout.setVisibility(View.GONE);
            weekErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * The order matters: showWeekError sets text1 to the error message, and this then overwrites
     * it with the empty message.
     */
    protected void showWeekEmpty() {
        showWeekError();

        weekErrorText1.setText(R.string.load_empty);
        weekErrorText2.setVisibility(View.GONE);
    }

    /**
     * Same lazy inflation as ensureWeekView, using the loadview_total stub and the total-ranking
     * fields.
     */
    protected void ensureTotalView() {
        if (totalLayout == null) {
            totalLayout = ((ViewStub) findViewById(R.id.loadview_total)).inflate();
            totalLayout.setVisibility(View.GONE);
            totalLoadingView = totalLayout.findViewById(R.id.loading);
            totalLoadingView.setVisibility(View.GONE);
            totalErrorText1 = (TextView) totalLayout.findViewById(R.id.load_error_txt1);
            totalErrorText2 = (TextView) totalLayout.findViewById(R.id.load_error_txt2);
            totalErrorView = totalLayout.findViewById(R.id.loaderror);
            totalErrorView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Retries only while the overlay is visible.
                    if (totalLayout.getVisibility() == View.VISIBLE) {

                        hideTotalError();
                        requestTotalRank();
                    }
                }
            });

            ImageView loaderror_img = (ImageView) totalLayout.findViewById(R.id.load_error_img);
            int margin = DisplayUtils.dip2px(context, 20f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
            lp.setMargins(0, margin, 0, margin);
            lp.gravity = 1;
            loaderror_img.setLayoutParams(lp);
        }
    }

    /**
     * Inflates the total overlay if needed, then shows it with the generic error text.
     */
    protected void showTotalError() {
        ensureTotalView();

        totalErrorText1.setText(R.string.panda_error);
        totalLayout.setVisibility(View.VISIBLE);
        totalErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing before the total overlay exists.
     */
    protected void hideTotalError() {
        if (totalLayout != null) {
            totalLayout.setVisibility(View.GONE);
            totalErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after showTotalError so that the empty message replaces the error text.
     */
    protected void showTotalEmpty() {
        showTotalError();

        totalErrorText1.setText(R.string.load_empty);
        totalErrorText2.setVisibility(View.GONE);
    }

    /**
     * Passes a null context to LinearLayout; none of the request fields are set here.
     */
    protected ChatRoomGiftRank() {
        super(null);
    }
}
