/*
 * Row view for one scheduled match: it binds a logo, a date, a status, and either two team names
 * or a single event name, then wires taps by match stage. Services come from the application
 * object when the view is built, and bind may run again on a reused row. Upcoming and finished
 * matches make only the action button respond, going through login before calling the adapter's
 * listener. An ongoing match makes the whole row open the live room and report a statistic.
 */
package com.pridatra.videoliveplatform.view.layout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MatchListAdapter;
import com.pridatra.videoliveplatform.model.match.MatchInfo;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.api.ImageService;
import tv.panda.videoliveplatform.api.StatisticService;

public class MatchAppointmentItemLayout extends LinearLayout {


    private AppServices appContext;
    private PlayerService accountService;
    private ImageService imageService;
    private StatisticService statisticService;
    private ImageView logoView;
    private TextView timeView;
    private TextView statusView;
    private TextView nameView;
    private View infoLayout;
    private TextView teamAView;
    private TextView teamBView;
    private ImageButton actionButton;

    public MatchAppointmentItemLayout(Context context) {
        super(context);
        initViews();
    }

    public MatchAppointmentItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MatchAppointmentItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MatchAppointmentItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // The application object must implement AppServices or this cast fails; the three services
        // are kept for bind and the click listener.
        appContext = (AppServices) getContext().getApplicationContext();
        imageService = appContext.getImageService();
        accountService = appContext.getAccountService();
        statisticService = appContext.getStatisticService();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(getContext(), R.layout.layout_match_appointment_item_internal, this);
        logoView = (ImageView) findViewById(R.id.iv_match_logo);
        timeView=(TextView) findViewById(R.id.tv_match_time);
        statusView=(TextView) findViewById(R.id.tv_match_status);
        nameView=(TextView) findViewById(R.id.tv_match_name);
        infoLayout = findViewById(R.id.ll_match_info);
        teamAView=(TextView) findViewById(R.id.tv_match_team_a);
        teamBView=(TextView) findViewById(R.id.tv_match_team_b);
        actionButton=(ImageButton) findViewById(R.id.btn_op);
    }

    public void bind(Fragment fragment, MatchInfo info, MatchListAdapter.MatchItemListener listener,String location) {
        // Passes the default team logo drawable along with the match logo URL.
        imageService.loadImage(fragment, logoView, R.drawable.ic_team_logo_default, info.match_logo, false);
        // Stages 0 and 20 make the row unclickable and give the button the listener; stage 10 does
        // the reverse. Any other stage changes none of the time, status or click state, so a
        // reused row keeps what it showed before.
        if(info.stage==0){
            timeView.setText(info.getDate());
            statusView.setText(info.getTime());
            statusView.setTextColor(getResources().getColor(R.color.text_black_grey));
            actionButton.setImageResource(R.drawable.ic_match_appointment_cancel);
            setClickable(false);
            actionButton.setClickable(true);
            // The button is passed as itemView, so the adapter listener receives the button.
            actionButton.setOnClickListener(new AppointmentClickListener(actionButton,info,listener,location));
        }else if(10==info.stage){
            timeView.setText(info.getDate());
            statusView.setText(R.string.match_ongoing);
            statusView.setTextColor(getResources().getColor(R.color.text_red));
            actionButton.setImageResource(R.drawable.ic_right_p);
            setClickable(true);
            actionButton.setClickable(false);
            // The row is passed as itemView; its click acts only if the row's id is
            // layout_match_appointment_item.
            setOnClickListener(new AppointmentClickListener(this, info, listener,location));
        }else if(20==info.stage){
            timeView.setText(info.getDate());
            statusView.setText(R.string.match_over);
            statusView.setTextColor(getResources().getColor(R.color.text_black_grey));
            actionButton.setImageResource(R.drawable.ic_match_appointment_cancel);
            setClickable(false);
            actionButton.setClickable(true);
            actionButton.setOnClickListener(new AppointmentClickListener(actionButton,info,listener,location));
        }
        // Against matches need host_team and guest_team set, and the name is cleared. Otherwise
        // the team block becomes INVISIBLE and keeps its space, and the name is shown.
        if(info.isAgainstMatch()){
            infoLayout.setVisibility(VISIBLE);
            nameView.setText(null);
            teamAView.setText(info.host_team.name);
            teamBView.setText(info.guest_team.name);
        }else{
            infoLayout.setVisibility(INVISIBLE);
            nameView.setText(info.name);
        }
    }

    /**
     * Click handler bound to one match; it routes by the tapped view's id.
     */
    class AppointmentClickListener implements OnClickListener{

        private View itemView;
        private MatchInfo info;
        MatchListAdapter.MatchItemListener actionListener;
        /**
         * Holds the location string given to bind, used when building the statistic location.
         */
        private String location="";

        public AppointmentClickListener(View view, MatchInfo info,MatchListAdapter.MatchItemListener listener,String ename){
            this.itemView=view;
            this.info = info;
            this.actionListener=listener;
            this.location=ename;
        }

        @Override
        public void onClick(View v) {
            int id=v.getId();
            if(id==R.id.layout_match_appointment_item){//进入赛事直播间
                if(10==info.stage){
                    // Only an ongoing match opens the room; the report uses a location derived
                    // from the match and the stored location.
                    LiveRoomNavigator.startLiveRoom(getContext(), info.roomid, info.style_type, info.display_type, null, 0);
                    statisticService.reportEvent(appContext, info.getStatisticLocation(location),"10066");
                }
            }else if(id==R.id.btn_op){
                // Continues only when launchLoginIfNeeded returns false; the context must be an
                // Activity for this cast.
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, (Activity)getContext(), false)) {

                    if (actionListener != null && info.canClick) {
                        // Passes the negation of isBooking() as the action flag, and only when
                        // info.canClick is set and a listener exists.
                        actionListener.onItemAction(info, itemView, !info.isBooking());
                    }
                }
            }
        }
    }
}
