/*
 * Room header showing the host's avatar, name and viewer count above a horizontal strip of ranking
 * items, with a rank button and a back button. setup must come first: it supplies the activity and
 * fragment that clicks, the adapter, image loading and network requests go through. bindRoomState
 * fills the header from an EnterRoomState. slideIn and slideOut move the whole inflated content
 * vertically by the header's height.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videolivecore.data.EnterRoomState;
import com.pridatra.videolivecore.data.GsonRequest;
import com.pridatra.videolivecore.data.RequestManager;
import com.pridatra.videolivecore.net.NumberFormatter;
import com.pridatra.videolivecore.net.UrlBuilder;
import com.pridatra.videolivecore.util.DensityUtil;
import com.pridatra.videolivecore.util.ToastUtil;
import com.pridatra.videoliveplatform.MyApplication;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.RoomAdapter2;
import com.pridatra.videoliveplatform.activity.IngkeeLiveRoomActivity;
import com.pridatra.videoliveplatform.fragment.RoomFragment;
import com.pridatra.videoliveplatform.util.ImageLoader;
import com.pridatra.videoliveplatform.view.decoration.SpaceItemDecoration;

public class LiveHeaderView extends LinearLayout implements View.OnClickListener {
    private Context context;

    private ImageView avatarView;
    private TextView titleText;
    private LinearLayout rankLayout;
    private TextView countText;
    private TextView rankText;
    private RecyclerView recyclerView;
    RoomAdapter2 adapter;

    private RoomFragment fragment;

    View rootView;

    private EnterRoomState roomState;

    View rankButton;
    View shadowView;

    private IngkeeLiveRoomActivity activity;

    public LiveHeaderView(Context context) {
        super(context);
        init(context);
    }

    public LiveHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        // With this as root, inflate attaches the layout's views to the header and returns the
        // header itself, so rootView is this view.
        rootView = View.inflate(context, R.layout.room_header_layout, this);

        avatarView = (ImageView) findViewById(R.id.portrait);
        avatarView.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.nick);
        rankLayout = (LinearLayout) findViewById(R.id.viewCountLayout);
        rankLayout.setOnClickListener(this);
        countText = (TextView) findViewById(R.id.viewCount);
        rankText = (TextView) findViewById(R.id.viewrank);
        rankText.setOnClickListener(this);
        findViewById(R.id.viewRankBtn).setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
        rankButton = findViewById(R.id.viewRankBtn);
        shadowView = findViewById(R.id.shadowView);

        recyclerView = (RecyclerView) findViewById(R.id.rankRecycler);
        // Horizontal strip with a 2dp gap between items from SpaceItemDecoration.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(context, 2F)));
    }

    public void slideIn() {
        // Any slide still running is cancelled before the new one replaces it, so slideIn and
        // slideOut can be called back to back. The offset uses getHeight at call time, so before
        // the first layout it is 0 and nothing visibly moves.
        rootView.clearAnimation();
        if (slideAnimation != null && !slideAnimation.hasEnded()) {
            slideAnimation.cancel();
        }
        slideAnimation = new TranslateAnimation(0, 0, -getHeight(), 0);
        rootView.setAnimation(slideAnimation);
        slideAnimation.setDuration(500);
        // Fill-after keeps the content at its end position once the 500 ms run is over; for
        // slideIn that is its normal place.
        slideAnimation.setFillAfter(true);
        slideAnimation.setAnimationListener(new SlideInListener(this));
        slideAnimation.startNow();
    }

    /**
     * Slide currently in use, shared by slideIn and slideOut so each can cancel the other.
     */
    TranslateAnimation slideAnimation;

    /**
     * Expects mInfoExtend with non-null hostInfo and roomInfo. The avatar load goes through the
     * fragment from setup, so setup should run first.
     */
    public void bindRoomState(EnterRoomState roomState) {
        this.roomState = roomState;
        ImageLoader.loadWithFragment(fragment, avatarView, 0, 0, this.roomState.mInfoExtend.hostInfo.avatar);
        titleText.setText(this.roomState.mInfoExtend.hostInfo.name);
        String number = NumberFormatter.format(this.roomState.mInfoExtend.roomInfo.personNum);
        countText.setText(number);
    }

    /**
     * Builds a fresh RoomAdapter2 for the rank strip on each call and hands it the fragment twice,
     * through the constructor and setFragment.
     */
    public void setup(IngkeeLiveRoomActivity activity, RoomFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        adapter = new RoomAdapter2(this.activity, fragment, false);
        recyclerView.setAdapter(adapter);
        adapter.setFragment(fragment);
    }

    /**
     * Requests room info for rid without caching, parsed into the type from RoomInfoTypeToken and
     * delivered to RoomInfoResponseListener; no error listener is given. The request is added to
     * RequestManager together with the fragment.
     */
    public void loadRoomInfo(String rid) {
        String url = UrlBuilder.getRoomInfoUrl(rid);
        GsonRequest request = new GsonRequest<>(url, new RoomInfoTypeToken(this).getType(), new RoomInfoResponseListener(this), null);
        request.setShouldCache(false);
        RequestManager.addRequest(request, fragment);
    }

    /**
     * Inverse sense: true hides the rank text and false shows it.
     */
    public void setRankVisible(boolean show) {
        if (show) {
            rankText.setVisibility(View.GONE);
        } else {
            rankText.setVisibility(View.VISIBLE);
        }
    }

    public void slideOut() {
        rootView.clearAnimation();
        if (slideAnimation != null && !slideAnimation.hasEnded()) {
            slideAnimation.cancel();
        }
        // Ends one full header height above its place, held there by fill-after.
        slideAnimation = new TranslateAnimation(0, 0, 0, -getHeight());
        rootView.setAnimation(slideAnimation);
        slideAnimation.setDuration(500);
        slideAnimation.setFillAfter(true);
        slideAnimation.setAnimationListener(new SlideOutListener(this));
        slideAnimation.startNow();
    }

    /**
     * Takes a raw count string and formats it the same way bindRoomState does.
     */
    public void setCountText(String count) {
        countText.setText(NumberFormatter.format(count));
    }

    @Override
    public void onClick(View v) {
        // Avatar and viewer-count taps both open the host info. The rank text needs a logged-in
        // account, otherwise a hint toast is shown. The rank text and rank button cases call
        // fragment and activity directly, so they rely on setup having run.
        switch (v.getId()) {
            case R.id.portrait:
                if (fragment != null) {
                    fragment.onHostInfoClick();
                }
                break;
            case R.id.viewCountLayout:
                if (fragment != null) {
                    fragment.onHostInfoClick();
                }
                break;
            case R.id.viewrank:
                if (!MyApplication.getInstance().getAccount().isLoggedIn()) {
                    ToastUtil.show(R.string.nick_hint);
                    return;
                }
                fragment.onRankClick();
                break;
            case R.id.viewRankBtn:
                activity.showRankFragmentOrNot(true);
                break;
            case R.id.backBtn:
                if (fragment != null) {
                    fragment.onBackClick();
                }
                break;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Only INVISIBLE hides the rank button and shadow; VISIBLE and GONE both make them
        // visible, though with GONE the header and its children are not shown.
        if (visibility == View.INVISIBLE) {
            rankButton.setVisibility(View.INVISIBLE);
            shadowView.setVisibility(View.INVISIBLE);
        } else {
            rankButton.setVisibility(View.VISIBLE);
            shadowView.setVisibility(View.VISIBLE);
        }
        super.setVisibility(visibility);
    }
}
