/*
 * Shows the users present in a live room, plus a pinned row describing the signed-in viewer.
 * RoomUserPresenter is created in onViewCreated and loads users by the room xid and rid taken from
 * baseInfo, which arrives through setBaseInfo. Results come back through showUsers or clearUsers.
 * Loading starts each time the fragment becomes visible, or at view creation if it is already
 * resumed and visible. After each successful load the pinned row is rebuilt from RoomInfoHelper's
 * mine info. Tapping a list row or the pinned row opens a user card dialog for that user's rid.
 */
package tv.panda.hudong.xingxiu.liveroom.view.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.bean.GuardInfo;
import tv.panda.hudong.library.bean.LevelInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.bean.RoomRole;
import tv.panda.hudong.library.bean.UserInfo;
import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.biz.card.OnItemClickListener;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.model.RoomUser;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.view.BaseFragment;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.presenter.RoomUserPresenter;
import tv.panda.hudong.xingxiu.liveroom.view.RoomUserView;
import tv.panda.hudong.xingxiu.liveroom.view.adapter.RoomUserAdapter;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class LookerFragment extends BaseFragment implements OnItemClickListener, RoomUserView {

    private RecyclerView recyclerView;
    private RoomUserAdapter adapter;
    private RoomUserPresenter presenter;

    /**
     * Source of the room xid and rid; until setBaseInfo is called both lookups return null.
     */
    private RoomBaseInfo baseInfo;

    /**
     * Pinned row for the current viewer; it stays GONE until a load succeeds and the viewer is
     * logged in with complete mine info.
     */
    private View floatView;
    private ImageView avatarView;
    private TextView nickNameView;
    private ImageView guardView;
    private ImageView siteLevelView;
    private TextView adminLevelView;

    @Override
    public void onItemClick(View v, int position, Object data) {
        // The adapter must hand RoomUser items here, otherwise the cast throws ClassCastException.
        openUserCard(v, position, (RoomUser) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xx_fragment_looker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter exists only from this point, so loadLookers calls made earlier (for
        // example from setUserVisibleHint) do nothing.
        presenter = new RoomUserPresenter(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.xx_looker_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Adds a 2-pixel light grey divider under each row.
        recyclerView.addItemDecoration(
                new DividerItemDecoration2(2, Color.parseColor("#E6E6E6"))
        );

        recyclerView = (RecyclerView) view.findViewById(R.id.xx_looker_recyclerview);
        adapter = new RoomUserAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        floatView = view.findViewById(R.id.xx_looker_float_view);
        // Kept hidden until updateFloatView decides, after the first successful load.
        floatView.setVisibility(View.GONE);
        view.setBackgroundColor(view.getContext().getResources().getColor(R.color.grey_f8));
        floatView.setBackgroundResource(R.color.white);
        floatView.setPadding(Utils.d2p(view.getContext(), 14.4f), 0, 0, 0);

        avatarView = (ImageView) view.findViewById(R.id.xx_img_avatar);
        nickNameView = (TextView) view.findViewById(R.id.xx_user_nickName);
        guardView = (ImageView) view.findViewById(R.id.xx_img_guard);
        siteLevelView = (ImageView) view.findViewById(R.id.img_site_level);
        adminLevelView = (TextView) view.findViewById(R.id.img_admin_level);

        // setUserVisibleHint may run before the view and presenter exist; this catch-up loads the
        // list for a fragment that is already on screen once its view is ready.
        if (isResumed() && getUserVisibleHint()) {
            loadLookers();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every switch to visible reloads the list and logs the statistic event, so repeated
        // paging back triggers repeated requests.
        if (isVisibleToUser) {
            loadLookers();
            DotUtil.dot(getContext(), "gbxx1007");
        }
    }

    private void loadLookers() {
        // A null presenter means the view is not created yet; the call is silently skipped.
        if (presenter != null) {
            presenter.loadRoomUsers(getRoomXid(), getRoomRid());
        }
    }

    /**
     * Returns null when baseInfo or its roominfo is missing, and the presenter then receives null.
     */
    private String getRoomXid() {
        String roomXid = null;
        if (baseInfo != null) {
            RoomInfo roominfo = baseInfo.getRoominfo();
            if (roominfo != null) {
                roomXid = roominfo.getXid();
            }
        }
        return roomXid;
    }

    private String getRoomRid() {
        String roomRid = null;
        if (baseInfo != null) {
            RoomInfo roominfo = baseInfo.getRoominfo();
            if (roominfo != null) {
                roomRid = roominfo.getRid();
            }
        }
        return roomRid;
    }

    /**
     * Only stores the info; it does not reload, so the new ids take effect on the next visibility
     * change.
     */
    public void setBaseInfo(RoomBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    @Override
    public void showUsers(List<RoomUser> users) {
        // A null list leaves both the adapter and the pinned row untouched.
        if (users != null) {
            if (adapter != null) {
                adapter.setUsers(users);
            }
            updateFloatView();
        }
    }

    @Override
    public void clearUsers() {
        ToastUtil.show(getContext(), "网络异常，请稍后重试");
        adapter.setEmptySeat(true);
    }

    private void updateFloatView() {
        // Without a context the pinned row keeps whatever visibility it had. The application
        // context must implement AppServices for the cast to succeed.
        if (getContext() != null) {
            AppServices services = (AppServices) getContext().getApplicationContext();
            PlayerService playerService = services.getAccountService();
            // The row shows only when the account is logged in, user info is present and
            // buildMineUser returns a user; every other case sets it GONE.
            if (playerService.isLogin() && playerService.getUserInfo() != null) {
                floatView.setVisibility(View.VISIBLE);
                RoomUser user = buildMineUser();
                if (user != null) {
                    bindUser(user);
                } else {
                    floatView.setVisibility(View.GONE);
                }
            } else {
                floatView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fills the pinned row: the circular avatar falls back to the default avatar drawable, and the
     * nickname is set directly.
     */
    private void bindUser(RoomUser user) {
        ImageHelper.loadCircleImage(avatarView, R.drawable.xy_user_info_user_default_avatar, R.drawable.xy_user_info_user_default_avatar, user.getHead());
        nickNameView.setText(user.getNick());

        // A non-empty special shows the guard badge: "guard_badge_1" uses the month icon and
        // "guard_badge_2" the year icon. Any other non-empty value leaves the badge visible with
        // its previous image.
        if (user.getSpecial() != null && !"".equals(user.getSpecial())) {
            guardView.setVisibility(View.VISIBLE);
            if (user.getSpecial().equals("guard_badge_1")) {
                guardView.setImageResource(R.drawable.xy_guard_head_month);
            } else if (user.getSpecial().equals("guard_badge_2")) {
                guardView.setImageResource(R.drawable.xy_guard_head_year);
            }
        } else {
            guardView.setVisibility(View.GONE);
        }

        //设置用户等级
        AppServices services = (AppServices) siteLevelView.getContext().getApplicationContext();
        UserLevelController.loadSiteLevel(services, siteLevelView, user.getSitelevel());

        // A role value of 15 shows the room admin label; any other value hides it.
        if (user.getRole_val() == 15) {
            adminLevelView.setText(R.string.hd_dialog_user_card_room_admin_text);
            adminLevelView.setBackgroundResource(R.drawable.hd_shape_user_card_room_admin_bg);
            adminLevelView.setVisibility(View.VISIBLE);
        } else {
            adminLevelView.setVisibility(View.GONE);
        }

        // The click listener is rebuilt on every bind, so a tap always uses the most recently
        // bound user.
        floatView.setOnClickListener(LookerClickListener.create(this, user));
    }

    /*package*/ final void onFloatClick(RoomUser user, View v) {
        // Opens the card for the pinned user's rid in this room. It logs a different event id than
        // a tap on a list row.
        CardHelper.get().startUserCardDialog(getContext(), getRoomXid(), user.getRid(), false, "1");
        DotUtil.dot(getContext(), "gbxx1009");
    }

    private RoomUser buildMineUser() {
        // Builds a RoomUser only when user, level, guard and role are all present; any missing
        // part returns null and hides the row.
        if (RoomInfoHelper.getInstance().getMineInfo() != null) {
            UserInfo userInfo = RoomInfoHelper.getInstance().getMineInfo().getUser();
            LevelInfo levelInfo = RoomInfoHelper.getInstance().getMineInfo().getLevel();
            GuardInfo guardInfo = RoomInfoHelper.getInstance().getMineInfo().getGuard();
            RoomRole role = RoomInfoHelper.getInstance().getMineInfo().getRole();
            if (userInfo != null && levelInfo != null && guardInfo != null && role != null) {
                RoomUser user = new RoomUser();
                user.setHead(userInfo.avatar);
                user.setNick(userInfo.nickName);
                user.setRid(userInfo.rid);
                user.setSitelevel(levelInfo.sitelevel);
                user.setRole_val(role.lv);

                // "guarduser1" maps to "guard_badge_1" and "guarduser2" to "guard_badge_2"; other
                // guard values leave special unset, so bindUser hides the badge.
                if (guardInfo.guard.equals("guarduser1")) {
                    user.setSpecial("guard_badge_1");
                } else if (guardInfo.guard.equals("guarduser2")) {
                    user.setSpecial("guard_badge_2");
                }
                return user;
            }
        }
        return null;
    }

    public void openUserCard(View view, int position, RoomUser roomUser) {
        // Uses the room xid, which is null if baseInfo was never set.
        CardHelper.get().startUserCardDialog(getContext(), getRoomXid(), roomUser.getRid(), false, "1");
        DotUtil.dot(getContext(), "gbxx1008");
    }

    /**
     * Reserves dividerHeight pixels below each item and paints a filled rectangle in that gap.
     */
    public static class DividerItemDecoration2 extends RecyclerView.ItemDecoration {

        private int dividerHeight;
        private Paint dividerPaint;

        public DividerItemDecoration2(int dividerHeight, int dividerColor) {
            this.dividerHeight = dividerHeight;
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(dividerColor);
            dividerPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Each child gets only a bottom offset; with height 2 every row is followed by a
            // 2-pixel gap.
            outRect.set(0, 0, 0, dividerHeight);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            drawDividers(c, parent);
        }

        private void drawDividers(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            // Dividers span the parent's width minus its left and right padding.
            final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Example: a child whose bottom is 100 and whose bottom margin is 0, with height
                // 2, gets a rectangle from 100 to 102. Only currently attached children are drawn.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerHeight;
                if (dividerPaint != null) {
                    c.drawRect(left, top, right, bottom, dividerPaint);
                }
            }
        }

    }

}
