/*
 * Builds the live-room header: the host's avatar, name and online count, a follow button, and a
 * horizontal list of room visitors, with slide-in and slide-out of the whole header. Construction
 * inflates the layout and wires the click handlers. setup must run next, because it creates the
 * visitor adapter and stores the fragment and activity that the clicks and the visitor request
 * use. bindRoomState fills in the host data and loadVisitors fetches visitors into the adapter.
 * Clicks are forwarded to the fragment or the room activity. showHeader and hideHeader share one
 * slideAnimation field, so a new slide cancels an unfinished one.
 */
package com.pridatra.videoliveplatform.view.layout;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.home.IngkeeLiveRoomActivityImpl;
import com.pridatra.videoliveplatform.adapter.RoomVisitorAdapter;
import com.pridatra.videoliveplatform.network.api.RoomUrlBuilder;
import com.pridatra.videoliveplatform.fragment.LiveFragment;
import com.pridatra.videoliveplatform.model.Result;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.RoomVisitor;

import java.util.List;

import tv.panda.imagelib.ImageLoader;
import tv.panda.network.request.JsonRequest;
import tv.panda.uikit.views.decoration.SpaceItemDecoration;
import tv.panda.utils.DimenUtils;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.VideoLiveApp;

/**
 * 直播间头部区域布局控件
 */
public class LiveHeaderView extends LinearLayout implements View.OnClickListener {

    // 布局根视图
    private View rootView;
    // 头像
    private ImageView avatarView;
    // 昵称
    private TextView nameView;
    // 线上人数
    private TextView onlineNumView;
    // 关注主播按钮
    private TextView followButton;
    // 直播间用户列表
    private RecyclerView visitorList;
    // 直播间用户列表适配器
    private RoomVisitorAdapter visitorAdapter;
    //显示隐藏滑动动画
    TranslateAnimation slideAnimation;
    // 弹出全屏榜单按钮
    private View rankMoreView;
    /**
     * Container around the visitor list; it is shown and hidden together with rankMoreView.
     */
    private View listLayout;
    private LinearLayout nameLayout;

    // 直播间进入状态数据
    private EnterRoomState roomState;

    /**
     * context is set in initView; activity, roomListener and liveRoomActivity stay null until
     * setup runs, and the click handlers and loadVisitors depend on them.
     */
    private VideoLiveApp app;
    private LiveFragment roomListener;
    private IngkeeLiveRoomActivityImpl liveRoomActivity;
    private Context context;
    private Activity activity;

    public LiveHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public LiveHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors. Inflating with this as the parent attaches the layout to
     * this view and returns this view, so rootView is the header itself and the slide animations
     * move the whole header.
     */
    private void initView(Context context) {
        this.context = context;
        app = (VideoLiveApp) this.context.getApplicationContext();
        setOrientation(VERTICAL);
        rootView = View.inflate(context, R.layout.layout_live_header, this);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);

        nameView = (TextView) findViewById(R.id.tv_name);
        nameLayout = (LinearLayout) findViewById(R.id.lv_namelayout);
        nameLayout.setOnClickListener(this);
        onlineNumView = (TextView) findViewById(R.id.tv_online_num);

        followButton = (TextView) findViewById(R.id.btn_follow);
        followButton.setOnClickListener(this);
        findViewById(R.id.iv_rank_more).setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);
        rankMoreView = findViewById(R.id.iv_rank_more);
        listLayout = findViewById(R.id.ll);
        visitorList = (RecyclerView) findViewById(R.id.list);
        // Visitors scroll horizontally, not reversed, with a 2dp gap (converted to pixels for the
        // screen density) between items.
        visitorList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        visitorList.addItemDecoration(new SpaceItemDecoration(DimenUtils.dpToPx(context, 2)));
    }

    /**
     * Must be called before loadVisitors, because visitorAdapter only exists after this runs; the
     * adapter gets the fragment both in its constructor and through setLiveFragment.
     */
    public void setup(IngkeeLiveRoomActivityImpl liveRoomActivity,
                      Activity activity,
                      LiveFragment listener) {
        this.activity = activity;
        this.roomListener = listener;
        this.liveRoomActivity = liveRoomActivity;
        visitorAdapter = new RoomVisitorAdapter<>(this.activity, app, roomListener, false);
        visitorList.setAdapter(visitorAdapter);
        visitorAdapter.setLiveFragment(listener);
    }

    /**
     * 绑定直播间状态数据
     *
     * @param state 直播间状态数据
     */
    public void bindRoomState(EnterRoomState state) {
        // Expects state, mInfoExtend, hostInfo and roomInfo to be non-null. The default avatar
        // drawable is passed for both drawable arguments, and personNum goes through the same
        // formatter that setOnlineNum uses.
        roomState = state;
        ImageLoader.load(roomListener, avatarView, R.drawable.ic_avatar_default, R.drawable.ic_avatar_default,roomState.mInfoExtend.hostInfo.avatar);
        nameView.setText(roomState.mInfoExtend.hostInfo.name);
        String onlineNum = NumberFormatUtils.format(roomState.mInfoExtend.roomInfo.personNum);
        onlineNumView.setText(onlineNum);
    }

    /**
     * 加载直播间用户列表
     *
     * @param roomId 直播间id
     */
    public void loadVisitors(String roomId) {
        // A null or empty room id sends no request and leaves the current visitor list as it is.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        String url = RoomUrlBuilder.buildRoomVisitorsUrl(app, roomId);
        JsonRequest<Result<List<RoomVisitor>>> request = new JsonRequest<Result<List<RoomVisitor>>>(url, new com.b.a.c.a_2<Result<List<RoomVisitor>>>() {
        }.getType(), new Response.Listener<Result<List<RoomVisitor>>>() {
            @Override
            public void onResponse(Result<List<RoomVisitor>> result) {
                // Only a non-null result with errno 0 replaces the adapter data and redraws the
                // list; any other result leaves the shown visitors unchanged.
                if (result != null) {

                    if (result.errno == 0) { // 请求成功
                        visitorAdapter.setData(result.data);
                        visitorAdapter.notifyDataSetChanged();

                    }
                }
            }
        }, null, app.getAccountService());
        // Caching is off, so every call fetches a fresh visitor list instead of reusing an earlier
        // response.
        request.setShouldCache(false);
        app.getRequestManager().addRequest(request, roomListener);
    }

    /**
     * 修改关注按钮显示状态
     *
     * @param isfollowed 是否已关注
     */
    public void setFollowVisible(boolean isfollowed) {
        // Already followed uses GONE, so the button also gives up its space in the row; not
        // followed shows it again.
        if (isfollowed){
            followButton.setVisibility(GONE);
        }else{
            followButton.setVisibility(VISIBLE);
        }
    }

    /**
     * 显示头
     */
    public void showHeader() {
        // clearAnimation detaches the animation currently set on the header before a new one
        // replaces it.
        rootView.clearAnimation();
        //取消尚未结束的动画
        if (slideAnimation != null && !slideAnimation.hasEnded()) {
            slideAnimation.cancel();
        }

        // Moves from one header height above its place down to its resting position; for a 120px
        // header the offset goes from -120 to 0 over 500 ms. getHeight is read at call time, so
        // before the first layout it is 0 and there is no visible slide.
        slideAnimation = new TranslateAnimation(0, 0, -getHeight(), 0);
        rootView.setAnimation(slideAnimation);
        slideAnimation.setDuration(500);
        // fillAfter keeps the final offset after the animation ends, which matters most for
        // hiding, where the header must stay shifted out.
        slideAnimation.setFillAfter(true);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                postInvalidate();
                // Made visible when the slide starts so it can be seen moving in; because rootView
                // is this view, the overridden setVisibility also shows the rank button and
                // visitor list.
                rootView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the slide has finished, the rank button and list are forced visible and a
                // new layout pass is requested.
                rankMoreView.setVisibility(VISIBLE);
                listLayout.setVisibility(VISIBLE);
                requestLayout();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        slideAnimation.startNow();
    }

    /**
     * 隐藏头
     */
    public void hideHeader() {
        rootView.clearAnimation();
        //取消尚未结束的动画
        if (slideAnimation != null && !slideAnimation.hasEnded()) {
            slideAnimation.cancel();
        }

        // Mirror of showHeader: the offset goes from 0 to minus the header height, for example 0
        // to -120 for a 120px header.
        slideAnimation = new TranslateAnimation(0, 0, 0, -getHeight());
        rootView.setAnimation(slideAnimation);
        slideAnimation.setDuration(500);
        slideAnimation.setFillAfter(true);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE keeps the header's space in the parent layout. The call goes through
                // the overridden setVisibility, which hides the rank button and visitor list as
                // well.
                rootView.setVisibility(INVISIBLE);
                if (rankMoreView.getVisibility() == VISIBLE && listLayout.getVisibility() == VISIBLE) {

                } else {
                    rankMoreView.setVisibility(INVISIBLE);
                    listLayout.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        slideAnimation.startNow();
    }

    /**
     * 更新直播间人数
     *
     * @param onlineNum 直播间人数
     */
    public void setOnlineNum(String onlineNum) {
        // Takes the count as a string and formats it the same way bindRoomState formats personNum.
        onlineNumView.setText(NumberFormatUtils.format(onlineNum));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close, avatar and name clicks are skipped when setup has not yet provided the
            // fragment.
            case R.id.close_btn:
                if (roomListener != null) {
                    roomListener.closeRoom();
                }
                break;
            case R.id.iv_avatar:
                if (roomListener != null) {
                    roomListener.showHostInfo();
                }
                break;
            // The name row opens the same host info as the avatar.
            case R.id.lv_namelayout:
                if (roomListener != null) {
                    roomListener.showHostInfo();
                }
                break;
            case R.id.btn_follow:
                // The user must be logged in to follow; otherwise a short toast asks them to log
                // in and the fragment is not called.
                boolean login = app.getAccountService().isLogin();
                if(!login){
                    ToastUtils.showShort(context,R.string.live_notify_please_login);
                    return;
                }
                roomListener.followHost();
                break;
            case R.id.iv_rank_more:
                // Passing true asks the room activity to show the full-screen rank list.
                liveRoomActivity.showRankFragmentOrNot(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // INVISIBLE hides the rank button and visitor list along with the header. VISIBLE and GONE
        // both set them visible before the superclass applies the value to the header itself.
        if (visibility == View.INVISIBLE) {
            rankMoreView.setVisibility(View.INVISIBLE);
            listLayout.setVisibility(View.INVISIBLE);
        } else {
            rankMoreView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.VISIBLE);
        }
        super.setVisibility(visibility);
    }
}
