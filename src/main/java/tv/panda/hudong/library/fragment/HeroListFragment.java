/*
 * Shows a room's hero ranking in a RecyclerView, with a header count and a prompt layout for
 * viewers who are not yet heroes. Arguments packed by newInstance are read back in onAttach, so
 * the fragment must be built through it. A list load starts either when the view is created with
 * the dialog flag set and the page visible, or when the page becomes visible while resumed. Each
 * load fetches up to 50 users, and every list outcome then moves on to a count request. The
 * isRequestList flag blocks a second load until that count request reports back.
 */
package tv.panda.hudong.library.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.adapter.HeroListAdapter;
import tv.panda.hudong.library.bean.HeroCount;
import tv.panda.hudong.library.bean.HeroUser;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.BulletApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.view.BaseFragment;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.api.ShareDelegate;

public class HeroListFragment extends BaseFragment implements View.OnClickListener, HeroListAdapter.OnItemClickListener {

    /**
     * Room id, used both to fetch the list and count and as the room passed to the user card and
     * become-a-hero page.
     */
    private String mXid;
    private RecyclerView recyclerView;
    private TextView empty_tv;
    private HeroListAdapter heroListAdapter;
    private boolean mIsAnchor;
    private boolean mIsXingXiu;
    private View toBeHeroLayout;
    private ViewStub toBeHeroViewSub;
    private boolean isXingXiuLiveRoom;

    public void setDialogIsShow(boolean dialogIsShow) {
        this.dialogIsShow = dialogIsShow;
    }

    /**
     * Set by the hosting dialog before the view exists, so onCreateView can start the first load
     * itself, since a pager may deliver setUserVisibleHint before the fragment is resumed.
     */
    private boolean dialogIsShow;

    public static HeroListFragment newInstance(String xid, boolean isAnchor, boolean isXingxiu, boolean isXingxiuLiveRoom) {
        HeroListFragment fragment = new HeroListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("xid", xid);
        bundle.putBoolean("isAnchor", isAnchor);
        bundle.putBoolean("isXingXiu", isXingxiu);
        bundle.putBoolean("isXingXiuLiveRoom", isXingxiuLiveRoom);
        fragment.setArguments(bundle);
        return fragment;
    }

    public HeroListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires the Bundle built by newInstance; without arguments getArguments() returns null.
        // Missing booleans fall back to false.
        mXid = getArguments().getString("xid");
        mIsAnchor = getArguments().getBoolean("isAnchor", false);
        mIsXingXiu = getArguments().getBoolean("isXingXiu", false);
        isXingXiuLiveRoom = getArguments().getBoolean("isXingXiuLiveRoom", false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hd_hero_list_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.hd_hero_list_recyclerView);
        empty_tv = (TextView) view.findViewById(R.id.hd_hero_list_empty);
        toBeHeroViewSub = (ViewStub) view.findViewById(R.id.hd_to_be_hero_view);
        // The stub's layout must be chosen before inflate: Xingxiu live rooms use the xx layout,
        // every other room the xy one.
        toBeHeroViewSub.setLayoutResource(isXingXiuLiveRoom ? R.layout.xx_to_be_hero_layout : R.layout.xy_to_be_hero_layout);
        // A ViewStub drops out of its parent once inflated, so a null parent means it was already
        // replaced and is not inflated a second time.
        if (toBeHeroViewSub.getParent() != null) {
            toBeHeroViewSub.inflate();
            toBeHeroLayout = view.findViewById(R.id.to_be_hero_rootId);
            toBeHeroLayout.setOnClickListener(this);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        heroListAdapter = new HeroListAdapter(getContext(),isXingXiuLiveRoom);
        heroListAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(heroListAdapter);
        // Runs after the stub inflation because getHeroStatus toggles toBeHeroLayout.
        getHeroStatus();
        if (dialogIsShow && getUserVisibleHint()) {
            requestHeroList();
        }
        return view;
    }

    /**
     * True from the start of a list request until its chained count request reports back;
     * requestHeroList skips new loads meanwhile, so repeated visibility changes do not stack
     * requests.
     */
    private boolean isRequestList;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isResumed check ignores hints a pager sends before the view and adapter exist.
        if (isResumed() && isVisibleToUser) {
            requestHeroList();
        }
    }

    /**
     * Decides whether to show the become-a-hero prompt. The viewer counts as a hero only when
     * logged in and their cached own info has a hero with a non-empty cate and a level above 0.
     * The prompt shows for non-anchors who are not heroes; for example, a logged-out viewer or one
     * at level 0 sees it, while an anchor never does. It returns early without a context, because
     * the account service comes from the application.
     */
    public void getHeroStatus() {//true 已经是英雄，false 不是英雄
        if (getContext() == null) return;
        PlayerService playerService = ((AppServices) getContext().getApplicationContext()).getAccountService();
        boolean flg = false;
        if (playerService != null && playerService.isLogin()) {
            MyInfo myInfo = RoomInfoHelper.getInstance().getMineInfo();
            if (myInfo != null && myInfo.getHero() != null) {
                flg = !TextUtils.isEmpty(myInfo.getHero().cate) && myInfo.getHero().level > 0 ? true : false;
            }
        }
        if (!mIsAnchor && !flg) {
            toBeHeroLayout.setVisibility(View.VISIBLE);
        } else {
            toBeHeroLayout.setVisibility(View.GONE);
        }
    }

    public void requestHeroList() {
        if (!isRequestList) {
            // The caller's current host id goes with the room id; the limit of 50 matches the trim
            // in showData.
            String myXid = RoomInfoHelper.getInstance().getCurrentHostId();
            requestHeroList("50", mXid, myXid);
        }
    }

    private void requestHeroList(String limit, String roomId, String myXid) {
        // Set before the call so that a visibility change during the request cannot start another.
        isRequestList = true;
        Api.getService(BulletApi.class).requestHeroList(limit, roomId, myXid)
                .startSub(new XYObserver<List<HeroUser>>() {
                    @Override
                    public void onSuccess(List<HeroUser> heroUsers) {
                        if (heroUsers != null && heroUsers.size() > 0) {
                            showData(heroUsers);
                        } else {
                            showEmpty();
                        }
                        // Each outcome of the list call, success, API error or failure, continues
                        // to the count request, which is what clears isRequestList.
                        requestHeroCount();
                    }

                    @Override
                    public void onApiError(int code, String message, String solution) {
                        super.onApiError(code, message, solution);
                        requestHeroCount();
                        ToastUtil.show(getContext(), message);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        requestHeroCount();
                        ToastUtil.show(getContext(), "网络异常，请稍后重试");
                    }
                });
    }

    private void requestHeroCount() {
        Api.getService(BulletApi.class).requestHeroCount(mXid).startSub(new XYObserver<HeroCount>() {
            @Override
            public void onSuccess(HeroCount heroCount) {
                if (heroCount != null) {
                    // The count goes to the adapter, which fills the header at position 0 on
                    // every bind.
                    heroListAdapter.setHeroCount(heroCount.count);
                }
                // Each of the three count outcomes clears the flag, ending the guard set in
                // requestHeroList.
                isRequestList = false;
            }

            @Override
            public void onApiError(int code, String message, String solution) {
                super.onApiError(code, message, solution);
                ToastUtil.show(getContext(), message);
                isRequestList = false;
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                ToastUtil.show(getContext(), "网络异常，请稍后重试");
                isRequestList = false;
            }
        });
    }

    private void showData(List<HeroUser> heroUsers) {
        // A longer response is cut to its first 50 entries; subList gives a view over the response
        // list, not a copy.
        if (heroUsers.size() > 50) {//只显示贡献前50
            heroUsers = heroUsers.subList(0, 50);
        }
        heroListAdapter.setData(heroUsers);
        empty_tv.setVisibility(View.GONE);
    }

    private void showEmpty() {
        heroListAdapter.setData(new ArrayList<>());
        // Xingxiu live rooms keep the empty text hidden and show only the emptied list.
        if(!isXingXiuLiveRoom) {
            empty_tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.to_be_hero_rootId) {
            // Logged-in viewers open the become-a-hero page for this room with their own id;
            // everyone else is sent to login.
            PlayerService loginService = ((AppServices) getContext().getApplicationContext()).getAccountService();
            if (loginService != null && loginService.isLogin()) {
                String myXid = RoomInfoHelper.getInstance().getCurrentHostId();
                ShareDelegate shareDelegate = ((AppServices) getContext().getApplicationContext()).getAppUtils();
                if (shareDelegate != null)
                    shareDelegate.openToBeHero(getActivity(), mXid, myXid, "2");
            } else {
                loginService.login(getContext());
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        XYEventBus.getEventBus().unregister(this);
    }

    @Override
    public void onItemClick(int postion, HeroUser heroUser) {
        // Opens the tapped user's card in this room; the type argument is "1" for Xingxiu and "2"
        // otherwise.
        CardHelper.get().startUserCardDialog(getContext(), mXid, heroUser.getRid(), mIsAnchor, mIsXingXiu ? "1" : "2","zbj0004");
    }
}
