/*
 * A vertical card that shows one match from a MatchInfo and reacts to taps according to the
 * match's stage. initView inflates the internal layout once and caches each child view, along with
 * the image, account and statistic services taken from the application. setMatchInfo must run
 * after that, on each bind, to fill those views. Stages 0 and 20 attach a MatchItemClickListener
 * to the reserve button, and stage 10 attaches one to the whole card; onClick then branches on the
 * tapped view's id. These branches rewrite texts, visibility and listeners, so a recycled card can
 * be rebound with a different match.
 */
package com.pridatra.videoliveplatform.view.layout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MatchListAdapter;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.model.match.MatchInfo;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;
import com.pridatra.videoliveplatform.shortvideo.view.ShortVideoDetailsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.api.StatisticService;

public class MatchItemLayout extends LinearLayout {
    private AppServices app;
    private ImageService imageService;
    private PlayerService accountService;
    private StatisticService statisticService;
    private ImageView picture;
    private View labelBackground;
    private ImageView hostLogo;
    private ImageView guestLogo;
    private TextView labelView;
    private View onliveView;
    private TextView timeView;
    private TextView statusView;
    private TextView reserveView;
    private TextView hostNameView;
    private TextView guestNameView;
    private TextView descView;
    private TextView scoreView;
    private TextView fullNameView;
    private View infoLayout;


    public MatchItemLayout(Context context) {
        super(context);
        initView();
    }

    public MatchItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MatchItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public MatchItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // The application context must implement AppServices, otherwise this cast throws a
        // ClassCastException while the view is built.
        this.app = (AppServices) this.getContext().getApplicationContext();
        this.imageService = this.app.getImageService();
        this.accountService = this.app.getAccountService();
        this.statisticService = this.app.getStatisticService();

        this.setOrientation(VERTICAL);

        // Inflating with this as root attaches the internal layout's children directly to this
        // LinearLayout, so the lookups below search those children.
        inflate(this.getContext(), R.layout.layout_match_item_internal, this);
        this.picture = (ImageView) this.findViewById(R.id.iv_pic);
        this.hostLogo = (ImageView) this.findViewById(R.id.iv_team_logo0);
        this.guestLogo = (ImageView) this.findViewById(R.id.iv_team_logo1);
        this.labelView = (TextView) this.findViewById(R.id.tv_match_label);
        this.onliveView = this.findViewById(R.id.tv_match_onlive);
        this.timeView = (TextView) this.findViewById(R.id.tv_match_time);
        this.statusView = (TextView) this.findViewById(R.id.tv_match_status);
        this.reserveView = (TextView) this.findViewById(R.id.tv_reserve_or_shortvideo);
        this.hostNameView = (TextView) this.findViewById(R.id.tv_team_name0);
        this.guestNameView = (TextView) this.findViewById(R.id.tv_team_name1);
        this.descView = (TextView) this.findViewById(R.id.tv_match_desc);
        this.scoreView = (TextView) this.findViewById(R.id.tv_match_score);
        this.fullNameView = (TextView) this.findViewById(R.id.tv_match_fullname);
        this.infoLayout = this.findViewById(R.id.ll_match_info);
        this.labelBackground = findViewById(R.id.label_background);
    }

    public void setLabelBackgroundVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the background's space in the layout, so hiding it does
        // not change the card's size.
        labelBackground.setVisibility(visible?VISIBLE:View.INVISIBLE);
    }

    /**
     * info must not be null, because its fields are read at once. listener may be null, in which
     * case the stage 0 reserve tap does nothing after the login check. ename is only passed on to
     * the click listener, where it selects the statistics location.
     */
    public void setMatchInfo(Fragment fragment,
                             MatchInfo info,
                             boolean show_label,
                             @Nullable MatchListAdapter.MatchItemListener listener,
                             String ename) {
        this.imageService.loadFragmentImage(fragment, this.picture, R.drawable.ic_match_item_default, info.cover, false);

        if(!show_label || TextUtils.isEmpty(info.match_name)) {
            this.labelView.setVisibility(INVISIBLE);
            // Clearing the text as well as hiding it keeps a recycled card from showing the
            // previous match's label.
            this.labelView.setText(null);
        } else {
            this.labelView.setVisibility(VISIBLE);
            this.labelView.setText(info.match_name);
        }

        // Against matches show both teams, the score and the logos in infoLayout; other matches
        // hide that block and show only the full name in its place.
        if(info.isAgainstMatch()) {
            this.infoLayout.setVisibility(VISIBLE);

            this.descView.setText(info.intro);
            // The host score comes first, so a host score of 2 and a guest score of 1 show as
            // "2:1".
            this.scoreView.setText(info.host_team.score+":"+info.guest_team.score);

            this.hostNameView.setText(info.host_team.name);
            this.guestNameView.setText(info.guest_team.name);
            this.imageService.loadFragmentImage(fragment, this.hostLogo, R.drawable.ic_team_logo_default, info.host_team.logo, false);
            this.imageService.loadFragmentImage(fragment, this.guestLogo, R.drawable.ic_team_logo_default, info.guest_team.logo, false);

            this.fullNameView.setVisibility(GONE);
            // Cleared so that text from an earlier non-against bind does not stay in the hidden
            // view.
            this.fullNameView.setText(null);
        } else {
            this.infoLayout.setVisibility(GONE);

            this.fullNameView.setVisibility(VISIBLE);
            this.fullNameView.setText(info.name);
        }

        if(info.stage == 0) {       //未开播
            this.onliveView.setVisibility(INVISIBLE);

            this.timeView.setVisibility(VISIBLE);
            this.timeView.setText(info.getYear());

            this.statusView.setVisibility(VISIBLE);
            this.statusView.setText(info.getTime());

            this.reserveView.setVisibility(VISIBLE);

            // isBooking picks both label and background: a booked match shows the applied state,
            // and an unbooked one offers to apply.
            if(info.isBooking()) {
                this.reserveView.setText(R.string.match_applied);
                this.reserveView.setBackgroundResource(R.drawable.bg_match_applied);
            } else {
                this.reserveView.setText(R.string.match_apply);
                this.reserveView.setBackgroundResource(R.drawable.bg_match_apply);
            }

            // Making the card non-clickable sends taps only to the reserve button, even if an
            // earlier live bind left a click listener on the card.
            this.setClickable(false);
            // The listener keeps the reserve button as its view, and that view is handed back
            // through MatchItemListener.onItemAction.
            this.reserveView.setOnClickListener(new MatchItemClickListener(this.reserveView, info, listener, ename));
        } else if(10 == info.stage) {    //直播中
            this.onliveView.setVisibility(VISIBLE);

            this.timeView.setVisibility(INVISIBLE);
            this.statusView.setVisibility(INVISIBLE);
            this.reserveView.setVisibility(INVISIBLE);

            // The hidden views' texts are cleared so that values from a previous bind do not
            // remain in them.
            timeView.setText(null);
            statusView.setText(null);
            reserveView.setText(null);

            this.setClickable(true);
            // onClick opens the room only when this card's id is layout_match_item, so the
            // enclosing layout has to give the card that id.
            this.setOnClickListener(new MatchItemClickListener(this, info, listener, ename));
            // Dropping the reserve button's listener stops the hidden button from acting on a
            // match bound earlier at stage 0 or 20.
            this.reserveView.setOnClickListener(null);
        } else if(20 == info.stage) {    //已结束
            this.onliveView.setVisibility(INVISIBLE);

            this.timeView.setVisibility(VISIBLE);
            this.timeView.setText(info.getYear());

            this.statusView.setVisibility(VISIBLE);
            this.statusView.setText(R.string.match_over);

            this.reserveView.setVisibility(VISIBLE);
            this.reserveView.setText(R.string.match_watch_video);
            this.reserveView.setBackgroundResource(R.drawable.bg_match_watch_video);
            this.setClickable(false);
            this.reserveView.setOnClickListener(new MatchItemClickListener(this.reserveView, info, listener, ename));
        }
    }


    /**
     * As an inner class it uses the outer card's context and services. One instance is made per
     * bind and holds the match, the callback, the ename and the view it was set on.
     */
    class MatchItemClickListener implements View.OnClickListener {
        private View view;
        private MatchInfo info;
        private MatchListAdapter.MatchItemListener listener;
        private String ename;

        public MatchItemClickListener(View view, MatchInfo info, MatchListAdapter.MatchItemListener listener, String ename) {
            this.view = view;
            this.info = info;
            this.listener = listener;
            this.ename = ename;
        }

        @Override
        public void onClick(View v) {
            // The action is chosen by the tapped view's id and then by stage: the card id handles
            // live matches, and the reserve button id handles upcoming and finished ones.
            int id = v.getId();

            if(id == R.id.layout_match_item) {
                if (10 == info.stage) {
                    LiveRoomNavigator.startLiveRoom(MatchItemLayout.this.getContext(), info.roomid, info.style_type, info.display_type, null, 0);
                    // The statistic event is reported after the room is opened, at the location
                    // that info derives from ename.
                    statisticService.reportEvent(app, info.getStatisticLocation(ename), "10066");
                }
            } else if(id == R.id.tv_reserve_or_shortvideo) {
                if (info.stage == 0) {       //未开播
                    // The context must be an Activity for this cast. When launchLoginIfNeeded
                    // returns true nothing more happens here. Otherwise the callback runs only if
                    // a listener exists and info.canClick is set. The callback gets the opposite
                    // of the current booking state, so a booked match passes false.
                    if (!WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) MatchItemLayout.this.getContext(), false)) {
                        if (listener != null && info.canClick) {
                            listener.onItemAction(info, view, !info.isBooking());
                        }
                    }
                } else if (20 == info.stage) {    //已结束
                    // A finished match needs video_info with both a videoid and a v_url; if any of
                    // the three is missing, a toast is shown instead of the detail screen.
                    if(info.video_info == null || TextUtils.isEmpty(info.video_info.videoid) || TextUtils.isEmpty(info.video_info.v_url)) {
                        ToastUtil.show(MatchItemLayout.this.getContext(), R.string.match_video_not_ready);
                    } else {
                        // The detail screen takes a list, so the single video is wrapped in a
                        // one-element ArrayList, which is Serializable and can go into the intent.
                        List<VideoItem> data = new ArrayList(1);
                        data.add(info.video_info);
                        Intent intent = new Intent(MatchItemLayout.this.getContext(), ShortVideoDetailsActivity.class);
                        intent.putExtra(ShortVideoDetailsActivity.LIST_KEY, (Serializable) data);
                        intent.putExtra(ShortVideoDetailsActivity.VIDEO_SOURCE_KEY, ShortVideoDetailsActivity.SOURCE_TYPE_4);
                        intent.putExtra(ShortVideoDetailsActivity.IS_VISIBLE_KEY, false);
                        MatchItemLayout.this.getContext().startActivity(intent);
                    }
                }
            }
        }
    }
}
