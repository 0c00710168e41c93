/*
 * Shows a room's viewer list in a RecyclerView, with a card for the signed-in user below it.
 * onCreate reads back the arguments stored by newInstance. The list is requested when the view is
 * created while the fragment is visible, and again each time it becomes visible. requestRoomUser
 * asks BulletApi for 50 users of this room and of the host id taken from RoomInfoHelper. A
 * response goes to putListData, which fills the adapter and rebuilds the user's own card; a null
 * response, an API error or a failure shows the reload panel instead.
 */
package tv.panda.hudong.library.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.adapter.RoomUserListAdapter;
import tv.panda.hudong.library.bean.GuardInfo;
import tv.panda.hudong.library.bean.LevelInfo;
import tv.panda.hudong.library.bean.UserInfo;
import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.model.RoomUser;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.BulletApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.library.view.BaseFragment;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * 看列表
 * 可见再加载数据
 */
public class XYLookListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Reload panel that showReload swaps in for mRecyclerView; its button swaps them back and
     * requests again.
     */
    private View llt_reload;
    private RoomUserListAdapter mRoomUserListAdapter;
    // 上下文
    private Context mContext;
    /**
     * Room id from the xid argument, passed to the request, the adapter and the user card dialog.
     */
    private String mXid;
    // 是否为主播本人
    private boolean mIsAnchor = false;
    // 是否为星秀
    private boolean mIsXingXiu = false;
    /**
     * Application cast to AppServices; stays null if onCreate finds no context, and is handed to
     * the adapter as is.
     */
    private AppServices mPandaApp;
    private RecyclerView mRecyclerView;

    //我的卡片
    private View xy_user_list_view_my;
    private View divider_line_bottom;
    private View xy_room_user_item_layout;
    private ImageView xy_img_avatar;
    private TextView xy_user_nickName;
    private ImageView xy_img_guard;
    private ImageView img_site_level;

    /**
     * Stores the three values under the keys onCreate reads back; a fragment created any other way
     * has no arguments bundle for onCreate to read.
     */
    public static XYLookListFragment newInstance(String xid, boolean isAnchor, boolean isXingXiu) {
        XYLookListFragment fragment = new XYLookListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("xid", xid);
        bundle.putBoolean("isAnchor", isAnchor);
        bundle.putBoolean("isXingXiu", isXingXiu);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();
        if (getContext() != null) {
            mPandaApp = (AppServices) getContext().getApplicationContext();
        }
        mIsAnchor = getArguments().getBoolean("isAnchor", false);
        mIsXingXiu = getArguments().getBoolean("isXingXiu", false);
        mXid = getArguments().getString("xid");
    }

    @Override
    public
    @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xy_look_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        llt_reload = view.findViewById(R.id.llt_reload);
        // Hides the panel and shows the list before re-requesting, so another failure brings the
        // panel back through showReload.
        llt_reload.findViewById(R.id.xy_score_rank_reload_entry).setOnClickListener(v -> {
            llt_reload.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            requestRoomUserAndShowList();
        });
        // Binds the own-card views before the list exists, because every response handled by
        // putListData goes on to update them.
        initMyView(view);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.xy_user_list_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRoomUserListAdapter = new RoomUserListAdapter(mContext, mPandaApp, mXid, mIsAnchor, mIsXingXiu);
        mRecyclerView.setAdapter(mRoomUserListAdapter);

        //可见加载数据
        if (getUserVisibleHint()) {
            // Covers a fragment that was already visible when its view was created; later
            // visibility changes are handled in setUserVisibleHint.
            requestRoomUserAndShowList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requests again every time the fragment becomes visible, so the list is refreshed on each
        // return to this page.
        if (isVisibleToUser) {
            requestRoomUserAndShowList();
        }
    }

    private void initMyView(View view) {
        xy_user_list_view_my = view.findViewById(R.id.xy_user_list_view_my);
        // Starts hidden; setMyCardVisiable shows it only for a logged-in user with complete room
        // info.
        xy_user_list_view_my.setVisibility(View.GONE);
        xy_user_list_view_my.setBackgroundColor(mContext.getResources().getColor(R.color.black22));
        // The fragment is the listener, and onClick matches this view's id.
        xy_user_list_view_my.setOnClickListener(this);
        divider_line_bottom = view.findViewById(R.id.divider_line_bottom);
        xy_room_user_item_layout = view.findViewById(R.id.xy_room_user_item_layout);
        xy_img_avatar = (ImageView) view.findViewById(R.id.xy_img_avatar);
        xy_user_nickName = (TextView) view.findViewById(R.id.xy_user_nickName);
        xy_img_guard = (ImageView) view.findViewById(R.id.xy_img_guard);
        img_site_level = (ImageView) view.findViewById(R.id.img_site_level);
    }

    private void putListData(List<RoomUser> lists) {
        List<RoomUser> newList = lists;
        // Caps the shown list at 50 entries, e.g. a 73-user response shows users 0 to 49; subList
        // is a view over the response list, not a copy.
        if (newList.size() > 50) {
            newList = newList.subList(0, 50);
        }
        mRoomUserListAdapter.setDatas(newList);
        // The own card is rebuilt after each response, so it follows login and guard changes on
        // every reload.
        setMyCardVisiable();
    }

    private void setMyView(RoomUser mine) {
        ImageHelper.loadCircleImage(xy_img_avatar, R.drawable.xy_user_info_user_default_avatar,
                R.drawable.xy_user_info_user_default_avatar, mine.getHead());
        xy_user_nickName.setText(mine.getNick());
        // A null or empty special hides the badge; any value other than the two guard badge keys
        // shows the icon but leaves its image unchanged.
        if (mine.getSpecial() != null && !"".equals(mine.getSpecial())) {
            xy_img_guard.setVisibility(View.VISIBLE);
            if (mine.getSpecial().equals("guard_badge_1")) {
                xy_img_guard.setImageResource(R.drawable.xy_guard_head_month);
            } else if (mine.getSpecial().equals("guard_badge_2")) {
                xy_img_guard.setImageResource(R.drawable.xy_guard_head_year);

            }
        } else {
            xy_img_guard.setVisibility(View.GONE);
        }
        // The site level icon is loaded by UserLevelController from the level copied into the
        // RoomUser.
        UserLevelController.loadSiteLevel((AppServices) mContext.getApplicationContext(), img_site_level,
                mine.getSitelevel());
    }

    private void setMyCardVisiable() {
        PlayerService accountService = ((AppServices) mContext.getApplicationContext()).getAccountService();
        // Only a logged-in account with user info gets the card, and even then it is hidden again
        // when queryMyRoomUser returns null.
        if (accountService.isLogin() && accountService.getUserInfo() != null) {
            xy_user_list_view_my.setVisibility(View.VISIBLE);

            RoomUser mRoomUserInfo = queryMyRoomUser();
            if (mRoomUserInfo != null) {
                setMyView(mRoomUserInfo);
            } else {
                xy_user_list_view_my.setVisibility(View.GONE);
            }
        } else {
            xy_user_list_view_my.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a RoomUser for the current user from RoomInfoHelper's mine info, and returns null
     * unless the user, level and guard parts are all present.
     */
    private RoomUser queryMyRoomUser() {
        RoomUser mRoomUserInfo = null;
        if (RoomInfoHelper.getInstance().getMineInfo() != null) {
            UserInfo userInfo = RoomInfoHelper.getInstance().getMineInfo().getUser();
            LevelInfo levelInfo = RoomInfoHelper.getInstance().getMineInfo().getLevel();
            GuardInfo guardInfo = RoomInfoHelper.getInstance().getMineInfo().getGuard();

            if (userInfo != null && levelInfo != null && guardInfo != null) {
                mRoomUserInfo = new RoomUser();
                mRoomUserInfo.setHead(userInfo.avatar);
                mRoomUserInfo.setNick(userInfo.nickName);
                mRoomUserInfo.setRid(userInfo.rid);
                mRoomUserInfo.setSitelevel(levelInfo.sitelevel);
                // Maps guarduser1 to guard_badge_1 (month icon) and guarduser2 to guard_badge_2
                // (year icon); any other guard value leaves special unset, so setMyView hides the
                // badge.
                if (guardInfo.guard.equals("guarduser1")) {
                    mRoomUserInfo.setSpecial("guard_badge_1");
                } else if (guardInfo.guard.equals("guarduser2")) {
                    mRoomUserInfo.setSpecial("guard_badge_2");
                }
            }
        }
        return mRoomUserInfo;
    }

    private void requestRoomUserAndShowList() {
        // The host id is read from RoomInfoHelper on every request, not stored with the arguments.
        String mHostId = RoomInfoHelper.getInstance().getCurrentHostId();
        requestRoomUser(mXid, mHostId);
    }

    private void requestRoomUser(String xid, String hostId) {
        // The first argument is the requested count as a string, the same 50 that putListData uses
        // as its cap.
        Api.getService(BulletApi.class).requestRoomUser("50", xid, hostId).startSub(new XYObserver<List<RoomUser>>() {
            @Override
            public void onSuccess(List<RoomUser> response) {
                // A null body counts as a failure and shows the reload panel; an empty list is
                // passed on and simply clears the adapter.
                if (response == null) {
                    XYLookListFragment.this.showReload();
                } else {
                    putListData(response);
                }
            }

            @Override
            public void onApiError(int code, String errorMsg, String showType) {
                // The base handling runs first, then the list is swapped for the reload panel.
                super.onApiError(code, errorMsg, showType);
                XYLookListFragment.this.showReload();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                XYLookListFragment.this.showReload();
            }
        });
    }

    /**
     * Both views are bound in onViewCreated, so this only works once the fragment's view exists.
     */
    public void showReload() {
        mRecyclerView.setVisibility(View.GONE);
        llt_reload.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Opens the user card dialog for the current user's rid, passing "1" when mIsXingXiu is
        // set and "2" otherwise, then records the gbxy1009 statistic.
        if (v.getId() == R.id.xy_user_list_view_my) {
            UserInfo userInfo = RoomInfoHelper.getInstance().getMineInfo().getUser();
            CardHelper.get().startUserCardDialog(mContext, mXid, userInfo.rid, mIsAnchor, mIsXingXiu ? "1" : "2");
            DotUtil.dot(mContext, "gbxy1009");
        }
    }
}
