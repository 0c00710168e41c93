/*
 * A two-column grid of voice chat rooms driven by VoiceChatListPresenter, with a scrolling notice
 * banner, a record icon and buttons to open a room or search. Every time the page becomes visible
 * it reports a stat, reloads page 1 and asks for room info. The presenter pushes results back
 * through setListData, setFollowInfo, handleErrorCode, showUserAgreement and startRoomAction.
 * Follow info and list data arrive independently. Each of setFollowInfo and showListData therefore
 * reattaches the stored follow info to the current adapter items, whichever comes last.
 */
package com.pridatra.videoliveplatform.voice.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.config2.ConfigStore;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.mainpage.base.view.CommonListFragment;
import com.pridatra.videoliveplatform.voice.adapter.VoiceChatListAdapter;
import com.pridatra.videoliveplatform.voice.data.entity.bean.FollowList;
import com.pridatra.videoliveplatform.voice.data.entity.bean.RoomListItem;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceChatListData;
import com.pridatra.videoliveplatform.voice.presenter.VoiceChatListPresenter;
import com.pridatra.videoliveplatform.voice.view.dialog.AgreementDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.PlatformApp;

public class VoiceChatListFragment extends CommonListFragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener, ListView2 {


    /**
     * createPresenter and getPresenter delegate to the chat-specific versions so the base list
     * fragment drives VoiceChatListPresenter.
     */
    @Override
    public MvpPresenter createPresenter() {
        return createChatPresenter();
    }

    @NonNull
    @Override
    public MvpPresenter getPresenter() {
        return getChatPresenter();
    }

    @Override
    public void setListData(ListModel2 PDListData, int event) {
        // The presenter must deliver VoiceChatListData here, or the cast throws.
        showListData((VoiceChatListData) PDListData, event);
    }

    private VoiceNoticeLayout noticeBanner;
    private VoiceChatListData listData;
    private View tpsView;
    private Category category;
    private FollowList followInfo;
    private ImageView recordIcon;

    /**
     * The category travels in the arguments under "cate" and is read back in onCreate. If it is
     * missing, category stays null when passed to StatReporter.
     */
    public static VoiceChatListFragment newInstance(@NonNull Category category) {
        VoiceChatListFragment fragment = new VoiceChatListFragment();
        Bundle b = new Bundle();
        b.putSerializable("cate", category);
        fragment.setArguments(b);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Category cate = (Category) getArguments().getSerializable("cate");
            if (cate != null) {
                category = cate;
            }
        }
    }

    public ListPresenter<VoiceChatListData, ListView2<VoiceChatListData>> createChatPresenter() {
        return new VoiceChatListPresenter((PlatformApp) appContext);
    }

    public void setFollowInfo(FollowList followInfo) {
        this.followInfo = followInfo;
        updateFollowInfo(followInfo, this.adapter );
    }

    // Attaches the follow info to the first follow-type item of the list
    private void updateFollowInfo(FollowList followInfo, final BaseQuickAdapter adapter) {
        if(adapter != null && followInfo != null) {
            List<RoomListItem> items = adapter.getData();
            if (items == null || items.isEmpty()) {
                return;
            }
            for (RoomListItem item : items) {
                if (item.isFollowType()) {
                    item.extraInfo = followInfo;
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public void joinRoom( String roomId ) {
        LiveRoomNavigator.startLiveRoom(getContext(), roomId, LiveRoomNavigator.styleVoice, null, null, 0);
    }

    /**
     * Codes other than these three are ignored. 9009 and 9033 open the same web page, the latter
     * with an extra query flag.
     */
    public void handleErrorCode(int errno) {
        if (errno == 9037) {
            getChatPresenter().requestString();
        } else if (errno == 9009) {
            WebDetailActivity.launchActivity(activity, "https://m.liveplatform.example/u/attestmember.html", "", true);
        } else if (errno == 9033) {
            String url = "https://m.liveplatform.example/u/attestmember.html?needcompleteinfo=1";
            WebDetailActivity.launchActivity(activity, url, "", true);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The base refresh handles the list; room info is requested separately alongside it.
        super.onRefresh(refreshLayout);
        getChatPresenter().requestRoomInfo();

    }

    @NonNull
    public VoiceChatListPresenter getChatPresenter() {
        return (VoiceChatListPresenter) super.getPresenter();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two spans, which GridSpaceDecoration relies on for its column spacing.
        return new GridLayoutManager(getContext(), 2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voice_chat_list;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        // 15 dp becomes the grid gap; see GridSpaceDecoration.
        int spacing = DisplayUtils.dip2px(activity, 15.0F);
        recyclerView.addItemDecoration(new GridSpaceDecoration(spacing));
        noticeBanner = (VoiceNoticeLayout) rootView.findViewById(R.id.notify_banner);
        tpsView = rootView.findViewById(R.id.tv_room_tps);
        // The tips view shows until the user taps the open-room button, which records it as shown.
        tpsView.setVisibility(AccountPrefs.shouldShowRoomTips() ? View.VISIBLE : View.GONE);

        rootView.findViewById(R.id.tv_room).setOnClickListener(this);
        rootView.findViewById(R.id.tv_search).setOnClickListener(this);
        recordIcon = (ImageView) rootView.findViewById(R.id.tv_gain_record);
        // Reset on each view creation, so a non-empty notice is shown again whenever the view is
        // rebuilt.
        ConfigStore.setVoiceChatNoticeVisible(true);

    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            // Marks the tips as seen and hides them before asking the presenter to open a room.
            case R.id.tv_room:
                AccountPrefs.setRoomTipsShown();
                tpsView.setVisibility(View.GONE);
                getChatPresenter().requestOpenRoom();

                break;
            case R.id.tv_gain_record:
                // The record icon's click listener is set only in showListData when iconInfo is
                // valid, but the guard also covers missing data.
                if( listData != null && listData.iconInfo.isValid()) {
                    openWebPage(true, listData.iconInfo.linkUrl, "", 0);
                }

                break;
            case R.id.tv_search:
                if( getActivity() != null ) {
                    Intent intent = new Intent();
                    intent.setClass( getActivity(), VoiceSearchActivity.class);
                    getActivity().startActivity(intent);
                }

                break;
        }
    }

    private void openWebPage(boolean needLogin,String url, String title,int requestCode) {
        // Login comes first: if a login screen was launched, the page is not opened.
        if ( needLogin && WebLoginActivity.launchLoginIfNeeded(appContext.getAccountService(), (Activity) getContext(), false)){
            return;
        }
        // ClickThrottle drops rapid repeat taps so one page opens per burst.
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }

        Intent intent = new Intent(getContext(), WebDetailActivity.class);
        intent.putExtra("link", url);

        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }

        // Started from the host activity, so any result is delivered to the activity rather than
        // to this fragment.
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Left empty because loading happens in onVisible every time the page is shown.
     */
    @Override
    protected void loadIfEmpty() {

    }

    public void showListData(VoiceChatListData data, int event) {
        // The base call updates the adapter first, so updateFollowInfo below sees the new items.
        // With null data, banner and icon keep their previous state.
        super.setListData(data, event);
        this.listData = data;

        if (data != null) {
            // The notice shows only when non-empty and still enabled in ConfigStore; otherwise the
            // banner is hidden and emptied.
            if (!TextUtils.isEmpty(data.notice) && ConfigStore.isVoiceChatNoticeVisible() ) {
                noticeBanner.setVisibility(View.VISIBLE);
                noticeBanner.setContent(data.notice);
            }else {
                noticeBanner.setVisibility(View.GONE);
                noticeBanner.setContent("");
            }

            // iconInfo is assumed non-null whenever data is. Its validity decides both the icon's
            // visibility and whether it is clickable.
            if(data.iconInfo.isValid()) {
                recordIcon.setVisibility(View.VISIBLE);
                recordIcon.setOnClickListener(this);
                appContext.getImageService().loadImage(this, recordIcon, R.drawable.voice_gain_record_icon, data.iconInfo.imageUrl, true);
            }else {
                recordIcon.setVisibility(View.GONE);
                recordIcon.setOnClickListener(null);
            }

            updateFollowInfo(followInfo, this.adapter);
        }
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new VoiceChatListAdapter(getActivity(), this);
    }

    @Override
    protected void onVisible() {
        super.onVisible();

        // Each show reports a click stat and reloads page 1 and room info. onInvisible flushes the
        // stats.
        StatReporter.sendClickStat(appContext, category);
        loadData(1);
        getChatPresenter().requestRoomInfo();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Pairs with the click stat sent in onVisible for the same category.
        StatReporter.flushStatistic(appContext, category);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showUserAgreement(String html) {
        // A fresh dialog is created per call. Accepting it leads the presenter to request the
        // notice.
        AgreementDialog userAgreementDialog = new AgreementDialog(activity);
        userAgreementDialog.loadContent(html);
        userAgreementDialog.setListener(new AgreementDialog.AgreementListener() {
            @Override
            public void onOpen() {
                getChatPresenter().requestNotice();
            }
        });
        userAgreementDialog.show();
    }

    /**
     * Same presenter request as the open-room button, without touching the tips view.
     */
    public void startRoomAction() {
        getChatPresenter().requestOpenRoom();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner scrolls only while the fragment is resumed; noticeBanner must already exist
        // from initViews.
        noticeBanner.startScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        noticeBanner.stopScroll();
    }

    /**
     * View types 2 and 4 get no spacing. Other items get a full outer margin and half gaps inside,
     * so adjacent items add up to one full spacing.
     */
    class GridSpaceDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridSpaceDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            int type = parent.getAdapter().getItemViewType(pos);

            switch (type) {
                case 2:
                case 4:
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                    break;
                default:
                    GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                    // A full-width item (span size 2) gets the full spacing on both sides.
                    if (lp.getSpanSize() == 2) {
                        outRect.left = spacing;
                        outRect.right = spacing;
                        outRect.top = spacing / 2;
                        outRect.bottom = spacing / 2;
                    } else if (lp.getSpanIndex() % 2 == 0) {
                        outRect.left = spacing;
                        outRect.right = spacing / 2;
                        outRect.top = spacing / 2;
                        outRect.bottom = spacing / 2;
                    } else {
                        outRect.left = spacing / 2;
                        outRect.right = spacing;
                        outRect.top = spacing / 2;
                        outRect.bottom = spacing / 2;
                    }
                    break;
            }
        }

    }
}
