/*
 * Shows a campus group's summary card (name, join state, member total and daily change, up to
 * three top-host avatars, sponsor name or badge, today's rank and its movement) and routes taps on
 * it. Every constructor runs initViews, which inflates the inner layout and caches each child
 * view, so setGroupInfo can refill them any number of times. setGroupInfo keeps the GroupInfo it
 * was given, and onClick reads that stored copy. The member and host entries do nothing until
 * setGroupInfo has run, and the join tap also needs a listener set through
 * setCampusHomeEventListener.
 */
package com.pridatra.videoliveplatform.group.view.layout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.model.GroupInfo;
import com.pridatra.videoliveplatform.group.view.activity.CampusHomeActivity;
import com.pridatra.videoliveplatform.group.view.activity.CampusHostRankActivity;
import com.pridatra.videoliveplatform.group.view.activity.CampusMemberManageActivity;
import com.pridatra.videoliveplatform.group.view.activity.CampusSchoolRankActivity;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

/**
 * 小组信息
 */
public class CampusGroupInfoLayout extends LinearLayout implements View.OnClickListener{

    /**
     * Application object cast to AppServices in initViews; used only to obtain the image service.
     */
    private AppServices appContext;
    private ImageService imageService;
    private TextView nameText;
    private TextView totalText;
    private TextView lastDayText;
    private TextView todayRankText;
    private TextView lastRankText;
    private TextView spNameText;
    private ImageView medalImage;
    private ImageView joinStateImage;
    private TextView topHostText;
    private ImageView leftAvatar;
    private ImageView midAvatar;
    private ImageView rightAvatar;
    private View memberEnterView;
    private View hostEnterView;
    private View schoolEnterView;
    /**
     * Last value passed to setGroupInfo; null until then, and onClick checks for that before using
     * it.
     */
    private GroupInfo groupInfo;
    /**
     * Receives join requests from the join icon; while it is null the join tap is ignored.
     */
    private CampusHomeActivity.CampusHomeEventListener eventListener;

    public CampusGroupInfoLayout(Context context) {
        super(context);
        initViews();
    }

    public CampusGroupInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CampusGroupInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CampusGroupInfoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Shared by all four constructors. The application context must implement AppServices or the
     * cast throws ClassCastException. The join icon gets this view as its click listener here, but
     * setGroupInfo later removes or restores that listener by group type.
     */
    private void initViews() {
        appContext = (AppServices) getContext().getApplicationContext();
        imageService = appContext.getImageService();
        setOrientation(VERTICAL);
        // Inflates with this view as parent, so the inner views become children of this
        // LinearLayout and the findViewById calls below can reach them.
        inflate(getContext(), R.layout.layout_campus_group_info_internal, this);
        nameText = (TextView) findViewById(R.id.tv_campus_name);
        joinStateImage = (ImageView) findViewById(R.id.iv_join_state);
        joinStateImage.setOnClickListener(this);
        totalText = (TextView) findViewById(R.id.tv_campus_total);
        lastDayText = (TextView) findViewById(R.id.tv_campus_lastday);
        leftAvatar = (ImageView) findViewById(R.id.iv_avatar_left);
        midAvatar = (ImageView) findViewById(R.id.iv_avatar_mid);
        rightAvatar = (ImageView) findViewById(R.id.iv_avatar_right);
        topHostText = (TextView) findViewById(R.id.tv_top_host);
        spNameText = (TextView) findViewById(R.id.tv_campus_sp_name);
        medalImage = (ImageView) findViewById(R.id.iv_campus_medal);
        todayRankText = (TextView) findViewById(R.id.tv_campus_today_rank);
        lastRankText = (TextView) findViewById(R.id.tv_campus_last_rank);
        memberEnterView = findViewById(R.id.ll_member_enter);
        memberEnterView.setOnClickListener(this);
        hostEnterView = findViewById(R.id.ll_host_enter);
        hostEnterView.setOnClickListener(this);
        schoolEnterView = findViewById(R.id.ll_school_enter);
        schoolEnterView.setOnClickListener(this);
    }

    /**
     * Fills every child from info. info and its info, stat, anchor and rank members are
     * dereferenced, so they must be non-null. The image loads cast the view's context to Activity,
     * so this view must live in an Activity context.
     */
    public void setGroupInfo(GroupInfo info) {
        groupInfo = info;
        nameText.setText(info.info.name);
        // Type "2" shows the joined icon and drops the click listener so the icon cannot start
        // another join. Any other type shows the join icon and re-attaches the listener, which
        // matters when the same view is refilled after a type change.
        if ("2".equals(info.type)) {
            joinStateImage.setImageResource(R.drawable.campus_ic_joined);
            joinStateImage.setOnClickListener(null);
        } else {
            joinStateImage.setImageResource(R.drawable.campus_ic_join);
            joinStateImage.setOnClickListener(this);
        }
        // Types "1" and "3" hide the icon with INVISIBLE, which keeps its space in the layout. So
        // "2" shows the joined icon and every other type shows a tappable join icon.
        if ("3".equals(info.type) || "1".equals(info.type)) {
            joinStateImage.setVisibility(View.INVISIBLE);
        } else {
            joinStateImage.setVisibility(View.VISIBLE);
        }
        totalText.setText(String.valueOf(info.stat.total));
        // The sign picks the string and the number is passed as a magnitude: lastday 12 uses the
        // increase text with 12, lastday -5 uses the decrease text with 5, and 0 counts as an
        // increase.
        if (info.stat.lastday >= 0) {
            lastDayText.setText(getResources().getString(R.string.campus_last_day_inc, info.stat.lastday));
        } else {
            lastDayText.setText(getResources().getString(R.string.campus_last_day_dec, -info.stat.lastday));
        }
        // Fills avatars by list size: 0 leaves all three on the default drawable, 1 loads the
        // first host into the middle slot, 2 adds the second into the left slot, and 3 or more
        // also loads the third into the right slot. The first host's nickname is shown whenever
        // the list is not empty, and slots that get a host switch to a framed background.
        switch (info.anchor.size()) {
            case 0:
                topHostText.setText(R.string.campus_content_default);
                midAvatar.setBackgroundResource(R.drawable.campus_avatar_default);
                leftAvatar.setBackgroundResource(R.drawable.campus_avatar_default);
                rightAvatar.setBackgroundResource(R.drawable.campus_avatar_default);
                break;
            case 1:
                topHostText.setText(info.anchor.get(0).nickName);
                midAvatar.setBackgroundResource(R.drawable.campus_avatar_bg_large);
                imageService.loadImage((Activity) getContext(), midAvatar, R.drawable.campus_avatar_default, info.anchor.get(0).avatar, true);
                leftAvatar.setBackgroundResource(R.drawable.campus_avatar_default);
                rightAvatar.setBackgroundResource(R.drawable.campus_avatar_default);
                break;
            case 2:
                topHostText.setText(info.anchor.get(0).nickName);
                midAvatar.setBackgroundResource(R.drawable.campus_avatar_bg_large);
                imageService.loadImage((Activity) getContext(), midAvatar, R.drawable.campus_avatar_default, info.anchor.get(0).avatar, true);
                leftAvatar.setBackgroundResource(R.drawable.campus_avatar_bg_small);
                imageService.loadImage((Activity) getContext(), leftAvatar, R.drawable.campus_avatar_default, info.anchor.get(1).avatar, true);
                rightAvatar.setBackgroundResource(R.drawable.campus_avatar_default);
                break;
            // Entries after the third are never read.
            default:
                topHostText.setText(info.anchor.get(0).nickName);
                midAvatar.setBackgroundResource(R.drawable.campus_avatar_bg_large);
                leftAvatar.setBackgroundResource(R.drawable.campus_avatar_bg_small);
                rightAvatar.setBackgroundResource(R.drawable.campus_avatar_bg_small);
                imageService.loadImage((Activity) getContext(), midAvatar, R.drawable.campus_avatar_default, info.anchor.get(0).avatar, true);
                imageService.loadImage((Activity) getContext(), leftAvatar, R.drawable.campus_avatar_default, info.anchor.get(1).avatar, true);
                imageService.loadImage((Activity) getContext(), rightAvatar, R.drawable.campus_avatar_default, info.anchor.get(2).avatar, true);
                break;
        }
        spNameText.setText(info.info.sp_name);
        // An empty or null badge shows the sponsor name text; otherwise the badge image takes its
        // place. INVISIBLE keeps both views' space, so the row does not shift.
        if (TextUtils.isEmpty(info.info.badge)) {
            spNameText.setVisibility(VISIBLE);
            medalImage.setVisibility(INVISIBLE);
        } else {
            spNameText.setVisibility(INVISIBLE);
            medalImage.setVisibility(VISIBLE);
            imageService.displayImage(medalImage, R.drawable.campus_badge_default, info.info.badge, false);
        }
        // A rank of 0 is shown as a pair of em dashes instead of a number.
        if (info.rank.rank == 0) {
            todayRankText.setText(getResources().getString(R.string.campus_today_rank, "\u2014\u2014"));
        } else {
            todayRankText.setText(getResources().getString(R.string.campus_today_rank, String.valueOf(info.rank.rank)));
        }
        // Positive when the rank number dropped since last time: lastrank 8 and rank 5 give 3,
        // shown with the increase text. lastrank 5 and rank 8 give -3, shown as 3 with the
        // decrease text.
        int rankDiff = info.rank.lastrank - info.rank.rank;
        // Reduces to either rank being 0, in which case no comparison is made and the placeholder
        // text is shown.
        if (info.rank.lastrank == 0 || (info.rank.lastrank != 0 && info.rank.rank == 0)) {
            lastRankText.setText(R.string.campus_content_default);
        } else {
            if (rankDiff > 0) {
                lastRankText.setText(getResources().getString(R.string.campus_lastrank_inc, rankDiff));
            } else if (rankDiff < 0) {
                lastRankText.setText(getResources().getString(R.string.campus_lastrank_dec, -rankDiff));
            } else {
                lastRankText.setText(R.string.campus_lastrank_equal);
            }
        }
    }

    /**
     * Dispatches by view id. Join and the member and host entries require setGroupInfo to have
     * run, while the school entry opens the school ranking regardless.
     */
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_join_state:
                if (eventListener != null && groupInfo != null) {
                    // The first argument is true only for type "4".
                    eventListener.onJoinRequested("4".equals(groupInfo.type), "1");
                }
                break;
            case R.id.ll_member_enter:
                if (groupInfo != null) {
                    CampusMemberManageActivity.start(getContext(), groupInfo.groupid);
                }
                break;
            case R.id.ll_host_enter:
                if (groupInfo != null) {
                    // Passes the stored group's id and name, with an empty string as the last
                    // argument.
                    CampusHostRankActivity.start(getContext(), "from_group", groupInfo.groupid, groupInfo.info.name, "");
                }
                break;
            case R.id.ll_school_enter:
                CampusSchoolRankActivity.start(getContext(), "2");
                break;
        }
    }

    /**
     * Can be set before or after setGroupInfo, because onClick reads it at tap time.
     */
    public void setCampusHomeEventListener(CampusHomeActivity.CampusHomeEventListener campusHomeEventListener) {
        eventListener = campusHomeEventListener;
    }
}
