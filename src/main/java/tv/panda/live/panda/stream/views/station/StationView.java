/*
 * Shows the room's station rank and number, filled once from a weekly-rank request when the view
 * is built and again whenever PushManager pushes a station change. Both sources end in updateRank,
 * which turns the two strings into numbers and chooses between the rank labels and the empty text.
 * The view registers as a station listener while it is built, again each time it is attached, and
 * removes itself on detach. The weekly-rank request reads the room id from LiveStreamManager when
 * the view is built.
 */
package tv.panda.live.panda.stream.views.station;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import tv.panda.live.biz.room.RoomBiz;
import tv.panda.live.panda.R;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.stream.LiveStreamManager;

public class StationView extends LinearLayout implements PushManager.StationListener {

    private AppCompatTextView numberText;
    private AppCompatTextView rankText;
    private AppCompatTextView rankTextOne;
    private AppCompatTextView rankTextTwo;
    private AppCompatTextView emptyText;

    public StationView(Context context) {
        super(context);
        init(context);
    }

    public StationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Edit mode is the layout preview, which gets no inflated children, no listener and no network
     * request.
     */
    private void init(Context context) {
        if(isInEditMode()) {
            return;
        }

        LayoutInflater.from(context).inflate(R.layout.pl_libpanda_panda_station_layout, this);
        bindViews();
        loadData();
    }

    private void loadData() {
        getData();
    }

    /**
     * bindViews registers the listener before the text views are looked up. A push that runs
     * updateRank must therefore arrive only after this method returns, or it would touch null
     * fields.
     */
    private void bindViews() {
        PushManager.getInstance().addStationListener(this);

        numberText = (AppCompatTextView) findViewById(R.id.tv_station_number);
        rankText = (AppCompatTextView) findViewById(R.id.tv_station_rank);
        rankTextOne = (AppCompatTextView) findViewById(R.id.tv_station_rank_text_one);
        rankTextTwo = (AppCompatTextView) findViewById(R.id.tv_station_rank_text_two);
        emptyText = (AppCompatTextView)findViewById(R.id.tv_empty_text);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if(isInEditMode()) {
            return;
        }
        // bindViews already registered this view at construction, so it is removed before being
        // added to avoid relying on how add treats an entry that is already present.
        PushManager.getInstance().removeStationListener(this);
        PushManager.getInstance().addStationListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        PushManager.getInstance().removeStationListener(this);
    }

    @Override
    public void onStationChanged(String type, String rank, String number) {
        updateRank(rank, number);
    }

    private void getData() {
        String rid = LiveStreamManager.getInstance().getRoomId();
        // A failed request leaves whatever text the layout or an earlier update put there.
        RoomBiz.getInstance().getWeeklyRank(getContext(), "getLiveRoomStationInfo", rid, new RoomBiz.WeekRankCallback() {
            @Override
            public void onWeeklyRank(String rank, String num) {
                updateRank(rank, num);
            }

            @Override
            public void onFailure(String code, String message) {}
        });
    }

    /**
     * Empty or null strings count as "0", and a string that does not parse leaves its value at 0.
     * Example: rank "4" and number "-3" show rank 5 and number 0; rank "abc" shows rank 1; rank
     * "-1" hides the rank labels and shows the empty text.
     */
    private void updateRank(String rank, String number) {
        long r = 0;
        long n = 0;
        String tarRank = TextUtils.isEmpty(rank) ? "0" : rank;
        String tarNumber = TextUtils.isEmpty(number) ? "0" : number;

        try {
            r = Long.parseLong(tarRank);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            n = Long.parseLong(tarNumber);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // 排名为负时只显示空文本
        if( r < 0 ) {
            rankTextOne.setVisibility(View.GONE);
            rankTextTwo.setVisibility(View.GONE);
            rankText.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);

        } else {
            rankTextOne.setVisibility(View.VISIBLE);
            rankTextTwo.setVisibility(View.VISIBLE);
            rankText.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }

        // 非负排名显示时加一
        if(r >= 0) {
            // The incoming rank is zero-based, so 0 is shown as 1.
            r++;
        }

        if(n < 0) {
            n = 0;
        }

        // The rank text is still set when the rank is negative, but it stays hidden in that case.
        numberText.setText(String.valueOf(n));
        rankText.setText(String.valueOf(r));
    }
}
