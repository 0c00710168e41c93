/*
 * Hosts the tabbed list screen. The presenter delivers tab headers through showHeader, which
 * attaches the adapter, binds the tab strip and selects the tab marked def == 1. The fragment also
 * runs a search overlay, a follow button with a red dot, a headline marquee fed by a room
 * controller, and an optional ad banner that the presenter fills through showAD. A login broadcast
 * receiver is registered in onAttach and an event-bus subscription is made in initHeadLine;
 * onDestroy releases both. Ad and red-dot data load whenever the fragment is both resumed and
 * visible to the user.
 */
package tv.panda.hudong.xingxiu.tab.view.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.controller.RoomMsgController;
import tv.panda.hudong.library.biz.enterani.SpecialGiftMarqueeLayout;
import tv.panda.hudong.library.eventbus.RedPointEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.protocol.RefreshData;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.library.view.BaseFragment;
import tv.panda.hudong.list.follow.FollowActivity;
import tv.panda.hudong.list.search.view.SearchActivity;
import tv.panda.hudong.list.tab.Tab;
import tv.panda.hudong.list.tab.TabAdapter;
import tv.panda.hudong.list.tab.TabLayout;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.tab.presenter.HudongTabPresenter;
import tv.panda.hudong.xingxiu.tab.sdk.HudongFragmentSdk;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.event.LogoutEvent;
import tv.panda.videoliveplatform.model.UserInfo2;

public class HudongFragment extends BaseFragment implements ViewPager.OnPageChangeListener, HudongFragmentSdk {
    private static final String TAG_TEST = "XYDataTest";
    private TabLayout tabLayout;
    private ViewPager vpList;
    private TabAdapter pagerAdapter;
    private RoomMsgController mRoomMsgController;
    /**
     * Because the flag is static, once it is cleared it stays false for every instance for the
     * rest of the process; RedPointEvent shows the dot only while it is true.
     */
    public static boolean sIsShowRedPoint = true; // 关注红点显示标志，用户点击关注后不再显示
    private View mFollowPoint;
    private HudongTabPresenter mDataPresenter;
    private Context mContext;
    private LoginReceiver mLoginBroadcastReceiver;
    /**
     * Cached after the first inflation, so onCreateView can hand back the same view with its tabs
     * when the fragment's view is recreated.
     */
    private View rootView;
    private RelativeLayout rlAd;
    private ImageView ivAd;
    private ImageView ivAdClose;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        HDLogger.t(TAG_TEST).d("onAttach");
        Log.d(TAG_TEST, "onAttach: 通过AndroidLog");
        mContext = context;
        // initView and initSearchOrFollow call the presenter directly, so it must exist before
        // onCreateView runs.
        mDataPresenter = new HudongTabPresenter(this);

        mLoginBroadcastReceiver = new LoginReceiver();
        IntentFilter filter = new IntentFilter("com.pridatra.videoliveplatform.action.LOGIN");
        // Registered on the attach context; onDestroy unregisters it through mContext, which holds
        // that same context.
        context.registerReceiver(mLoginBroadcastReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        HDLogger.t(TAG_TEST).d("onCreateView");
        Log.d(TAG_TEST, "onCreateView: 通过AndroidLog");
        // The cached root is detached from its old parent before reuse; a view can have only one
        // parent, so adding it to a new container without this would throw.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.hd_list_fragment_tab, container, false);
        initView(rootView);
        return rootView;
    }

    public void initView(@NonNull View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tl_tab);

        tabLayout.setTabTextColor(Color.parseColor("#9FA4B5"));
        tabLayout.setSelectedTabTextColor(Color.parseColor("#333333"));
        tabLayout.setTabTextSize(17);
        tabLayout.setSelectedTabTextSize(20);
        tabLayout.setTabMargins(13, 13);
        tabLayout.setIndicatorHeight(4);
        tabLayout.setIndicatorPaddingStart(5);
        tabLayout.setIndicatorPaddingEnd(5);
        tabLayout.setIndicatorPaddingTop(2);
        tabLayout.setIndicator(R.drawable.hd_list_tab_indicator_bg);

        // Uses the child fragment manager so this fragment owns the tab pages; the adapter is
        // attached to the pager only later, in showHeader.
        pagerAdapter = new TabAdapter(getChildFragmentManager());

        vpList = (ViewPager) view.findViewById(R.id.vp_list);

        // Keeps two pages on each side of the current page alive.
        vpList.setOffscreenPageLimit(2);
        vpList.addOnPageChangeListener(this);

        rlAd = (RelativeLayout) view.findViewById(R.id.rl_ad);
        ivAd = (ImageView) view.findViewById(R.id.iv_ad);
        ivAdClose = (ImageView) view.findViewById(R.id.iv_ad_close);
        initHeadLine(view);
        initSearchOrFollow(view);

        // Runs last, after vpList and tabLayout are assigned, because showHeader uses both of
        // them.
        requestHeader();
    }

    @Override
    public void onResume() {
        super.onResume();

        // resume() needs the fragment to be both resumed and visible; setUserVisibleHint handles
        // the other order, so the data loads on whichever of the two events comes second.
        if (getUserVisibleHint()) {
            resume();
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Utils.hideSoftInput(activity);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isResumed()) {
                resume();
            }
            // The null check covers setUserVisibleHint being called before onAttach has created
            // the presenter.
            if (mDataPresenter != null) {
                mDataPresenter.loadFollowStatus();
            }
        }
    }

    /**
     * 初始化搜索跟关注布局
     *
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initSearchOrFollow(View rootView){
        HDLogger.t(TAG_TEST).d("initSearchOrFollow");
        Log.d(TAG_TEST, "initSearchOrFollow: 通过AndroidLog");
        LinearLayout llContainer = (LinearLayout) rootView.findViewById(R.id.ll_search_container);
        EditText input = (EditText) rootView.findViewById(R.id.et_search);

        // Any touch on the search overlay closes it and hides the keyboard; returning true
        // consumes the touch.
        llContainer.setOnTouchListener((v, event) -> hideSearchOnTouch(llContainer, input, v, event));

        input.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(input, llContainer, v, actionId, event));

        View search_no = rootView.findViewById(R.id.iv_search);
        search_no.setOnClickListener(v -> showSearchOnClick(llContainer, input, v));

        View cancel = rootView.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(v -> hideSearchOnClick(input, llContainer, v));

        mFollowPoint = rootView.findViewById(R.id.iv_follow_point);
        View follow = rootView.findViewById(R.id.iv_follow);
        follow.setOnClickListener(v -> onFollowClick(input, v));
        mDataPresenter.loadFollowStatus();
    }
    static boolean hideSearchOnTouch(LinearLayout llContainer, EditText edit, View view, MotionEvent event) {
        llContainer.setVisibility(View.GONE);
        Utils.hideSoftInput(edit);
        return true;
    }

    /**
     * Handles only the search IME action. A trimmed, non-empty keyword opens SearchActivity and
     * closes the overlay; blank input shows a toast instead. The method always returns false, so
     * the action is reported as not consumed.
     */
    final boolean onSearchEditorAction(EditText input, LinearLayout llContainer, TextView view, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH: {
                String keyword = input.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    SearchActivity.start(getActivity(), keyword);
                    Utils.hideSoftInput(input);
                    llContainer.setVisibility(View.GONE);
                } else {
                    ToastUtil.show(view.getContext(), "请输入关键字");
                }
            }
            break;
        }

        return false;
    }

    final void showSearchOnClick(LinearLayout llContainer, EditText edit, View view) {
        DotUtil.dot(mContext, "ss0001");
        llContainer.setVisibility(View.VISIBLE);
        // Clears the previous keyword so that each time the overlay opens it starts empty.
        edit.setText("");
        edit.requestFocus();
        Utils.showSoftInput(edit);
    }

    static void hideSearchOnClick(EditText edit, LinearLayout llContainer, View view) {
        Utils.hideSoftInput(edit);
        llContainer.setVisibility(View.GONE);
    }

    /**
     * When logged in, opens the follow list and clears the static flag, so the red dot stays
     * hidden from then on; otherwise logs out and opens login. The keyboard is hidden in every
     * case, even when there is no activity.
     */
    final void onFollowClick(EditText edit, View view) {
        FragmentActivity activity = getActivity();
        if (activity != null) {

            AppServices services = (AppServices) activity.getApplicationContext();
            PlayerService service = services.getAccountService();
            if (service.isLogin()) {
                FollowActivity.start(mContext);

                sIsShowRedPoint = false;
                showFollowRedPoint(false);
            } else {
                service.logout();
                service.login(activity);
            }

        }

        Utils.hideSoftInput(edit);


    }
    /**
     * Starts the room controller for room "2" and builds the gift controller with the user's rid,
     * or with an empty rid when there is no user info. The event-bus registration made here is
     * paired with the unregister call in onDestroy.
     */
    private void initHeadLine(View view) {
        Context context = view.getContext();

        SpecialGiftMarqueeLayout marqueeLayout = (SpecialGiftMarqueeLayout) view.findViewById(R.id.sgl_marquee_layout);
        marqueeLayout.setShowInList(true);
        mRoomMsgController = new RoomMsgController(context);
        String rid = "";
        mRoomMsgController.startRoom("2");

        UserInfo2 userInfo = ((AppServices) context.getApplicationContext()).getAccountService().getUserInfo();
        if (userInfo != null) {
            rid = "" + userInfo.rid;
        }
        GiftTemplateController giftController = new GiftTemplateController(context, rid, "2");
        giftController.requestHeadLinParcel();
        marqueeLayout.setData("2", giftController);
        XYEventBus.getEventBus().register(this);
    }

    @Override
    public void refresh() {
        // Delegates to the RefreshData the adapter returns; when the adapter returns null, nothing
        // is refreshed.
        RefreshData refreshData = pagerAdapter.getRefreshData();
        if (refreshData != null) {
            refreshData.refreshData();
        }
    }

    @Override
    public void switchTab(String tabType) {
        int index = pagerAdapter.getTabIndex(tabType);
        vpList.setCurrentItem(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {
        // Sends a page-view statistic for each known tab type; xingyan and xingxiu share one event
        // key, and unknown types send nothing.
        String tabType = pagerAdapter.getTabType(position);
        if ("recommend".equals(tabType)) {
            DotUtil.dot(getContext(), "jhtj0002");
        } else if ("xingyan".equals(tabType)) {
            DotUtil.dot(getContext(), "jhxx0002");
        } else if ("xingxiu".equals(tabType)) {
            DotUtil.dot(getContext(), "jhxx0002");
        }else if ("radio".equals(tabType)) {
            DotUtil.dot(getContext(), "dtlb0002");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the setup from initHeadLine and onAttach: the bus subscription, the room started
        // for the marquee, and the receiver registered on the same context.
        XYEventBus.getEventBus().unregister(this);
        if (mRoomMsgController != null) {
            mRoomMsgController.releaseRoom();
        }
        if (mContext != null) {
            mContext.unregisterReceiver(mLoginBroadcastReceiver);
        }
    }

    /**
     * Relies on mFollowPoint, which is assigned in initSearchOrFollow; it is null before the view
     * has been built.
     */
    public void showFollowRedPoint(boolean show) {
        mFollowPoint.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Ignores intents that have no action; only the login action leads to a token refresh.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "com.pridatra.videoliveplatform.action.LOGIN":
                    HudongFragment.this.refreshToken();
                    break;
                default:
                    break;
            }
        }
    }

    private void refreshToken() {
        // Returns early when the fragment is detached or its activity is finishing, and asks the
        // presenter for a refresh only when the account is logged in.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        AppServices services = (AppServices) getActivity().getApplicationContext();
        if (services.getAccountService().isLogin()) {
            mDataPresenter.refreshToken();
        }
    }

    private void resume() {
        if (mDataPresenter != null) {
            mDataPresenter.loadListAd(getContext());
            mDataPresenter.loadRedMind(getContext());
        }
    }


    /**
     * A logout hides the dot whatever the value of sIsShowRedPoint.
     */
    public void onEventMainThread(LogoutEvent event) {
        Log.d(TAG_TEST, "LogoutEvent is " + "onEventMainThread");
        showFollowRedPoint(false);
    }

    public void onEventMainThread(RedPointEvent event) {
        Log.d(TAG_TEST, "RedPointEvent is " + "onEventMainThread");
        if (sIsShowRedPoint) {
            showFollowRedPoint(true);
        }
    }

    public void goneAD() {
        if (rlAd != null) {
            rlAd.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the image to width by height and makes the container 3 dp wider; for example, width
     * 300 gives a container 300 pixels plus 3 dp converted to pixels wide. The close button stays
     * hidden until the image has been set.
     */
    public void showAD(int width, int height, String pic, String adUrl, String adTitle) {
        rlAd.setVisibility(View.VISIBLE);
        ivAdClose.setVisibility(View.GONE);

        RelativeLayout.LayoutParams ivLayoutParams = (RelativeLayout.LayoutParams) ivAd.getLayoutParams();
        ivLayoutParams.width = width;
        ivLayoutParams.height = height;

        RelativeLayout.LayoutParams rlLayoutParams = (RelativeLayout.LayoutParams) rlAd.getLayoutParams();
        rlLayoutParams.height = height;
        rlLayoutParams.width = width + Utils.d2p(rlAd.getContext(), 3);

        GlideUtil.loadImage(ivAd, 0, 0, pic);


        Context context = ivAd.getContext().getApplicationContext();
        // URLs that end in GIF load as animated drawables with source disk caching, and all others
        // load as a bitmap; either target reveals the close button once its resource is set.
        if (Utils.endsWithGif(pic)) {
            Glide.with(context).load(pic).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(new GlideDrawableImageViewTarget(ivAd) {

                @Override
                protected void setResource(GlideDrawable resource) {
                    super.setResource(resource);
                    ivAdClose.setVisibility(View.VISIBLE);
                }

            });
        } else {
            Glide.with(context).load(pic).asBitmap().dontAnimate().into(new BitmapImageViewTarget(ivAd) {

                @Override
                protected void setResource(Bitmap resource) {
                    super.setResource(resource);
                    ivAdClose.setVisibility(View.VISIBLE);
                }

            });
        }

        // A tap on the banner opens the ad target; the close button only hides the banner in the
        // current view.
        rlAd.setOnClickListener(v -> openAdUrl(adUrl, adTitle, v));


        ivAdClose.setOnClickListener(v -> hideAd(v));
    }

    static void openAdUrl(String adUrl, String adTitle, View view) {
        GotoUtil.go(view.getContext(), adUrl, adTitle);
    }

    final void hideAd(View view) {
        rlAd.setVisibility(View.GONE);
    }

    /**
     * 请求头部数据
     */
    private void requestHeader() {
        mDataPresenter.loadHeader();
    }

    /**
     * Null tabs leave the pager without an adapter. Otherwise the adapter is attached before
     * setTabs, the tab strip is bound afterwards, and the default tab is selected last.
     */
    public void showHeader(List<Tab> tabs) {
        if (tabs != null) {
            vpList.setAdapter(pagerAdapter);
            pagerAdapter.setTabs(tabs);
            tabLayout.setupWithViewPager(vpList);
            int defaultTab = getDefaultTab(tabs);
            vpList.setCurrentItem(defaultTab);
        }
    }


    /**
     * Returns the index of the first tab with def == 1, or 0 when the list is null or no tab is
     * marked; for example, defs [0, 1, 1] give 1.
     */
    public int getDefaultTab(List<Tab> tabs) {
        int defaultTab = 0;
        if(null == tabs || null == tabs){
            return defaultTab;
        }
        for (int i = 0; i < tabs.size(); i++) {
            Tab t = tabs.get(i);
            if (t.def == 1) {
                return i;
            }
        }
        return defaultTab;
    }
}
