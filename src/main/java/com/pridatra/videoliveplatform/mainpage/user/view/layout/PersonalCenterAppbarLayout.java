/*
 * Builds the top app bar of a user's profile page. It inflates the header views, fills them from
 * the PersonalCenterEntity passed to bindData, and cross-fades the header content against the
 * toolbar title as the bar collapses. Clicks on the room row, common-follow row, message, follow
 * and menu controls either open other screens or call a FollowRemindPresenterImpl, which answers
 * through the FollowRemindView callbacks. The presenter is attached and, when logged in, refreshed
 * on attach. It is detached on detach, which also clears the profile, room id, self flag and last
 * refresh response. bindData must run before any click or callback that reads profile fields.
 */
package com.pridatra.videoliveplatform.mainpage.user.view.layout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MessageRoomActivity;
import com.pridatra.videoliveplatform.activity.UserInfoActivity;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.fleet.view.imp.AppBarStateChangeListener;
import com.pridatra.videoliveplatform.mainpage.user.contract.FollowRemindContract;
import com.pridatra.videoliveplatform.mainpage.user.data.model.PersonalCenterEntity;
import com.pridatra.videoliveplatform.mainpage.user.data.request.ReportMsgRequest;
import com.pridatra.videoliveplatform.mainpage.user.presenter.FollowRemindPresenterImpl;
import com.pridatra.videoliveplatform.mainpage.user.view.dialog.PersonalMenuPopup;
import com.pridatra.videoliveplatform.mainpage.user.view.activity.CommonFollowActivity;
import com.pridatra.videoliveplatform.mainpage.user.view.adapter.CommonFollowAdapter;
import com.pridatra.videoliveplatform.model.room.FollowRemindResult;
import com.pridatra.videoliveplatform.timeline.data.model.RefreshHostFollowStatusEvent;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.UriRouter;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.account.avatar.HeroIconCache;
import tv.panda.account.util.VipCateResolver;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.mvp.presenter.MvpPresenter2;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * 名称：个人主页顶部(appbarlayout)
 */
public class PersonalCenterAppbarLayout extends AppBarLayout implements View.OnClickListener, FollowRemindContract.FollowRemindView {

    /**
     * Taken from the application context in initViews. It supplies the account service used for
     * login checks and the image service that loads the avatar.
     */
    private AppServices appServices;
    private LinearLayout contentLayout;

    //用户头像
    private ImageView avatarImage;
    //性别
    private ImageView genderImage;
    //主播房间信息
    private LinearLayout hostRoomInfoLayout;
    //直播状态
    private TextView liveStatusText;
    //房间号id
    private TextView roomIdText;
    //昵称
    private TextView nicknameText;
    //用户等级
    private ImageView userLevelImage;
    //主播等级
    private ImageView hostLevelImage;
    //英豪
    private ImageView heroLevelImage;
    //关注数
    private TextView attentionCountText;
    //粉丝数
    private TextView fansCountText;
    //身高
    private TextView heightText;
    //共同关注
    private TextView commonFollowText;
    /**
     * Shows at most five shared follows as overlapping avatars; it is set up only when bindData
     * receives a non-empty follows list.
     */
    private RecyclerView commonFollowRecycler;
    //私信
    private Button privateMsgButton;
    //关注
    private Button watchButton;

    /**
     * Unfollow confirmation dialog. It is cleared to null on dismiss, so the next unfollow request
     * builds a new one.
     */
    private AlertDialog confirmDialog;
    private AppCompatTextView menuText;
    private TextView toolbarTitle;

    /**
     * Returns the same object as getFollowPresenter, typed as MvpPresenter2.
     */
    public MvpPresenter2 getPresenter() {
        return getFollowPresenter();
    }

    /**
     * Created once in initViews, so it already exists when onAttachedToWindow attaches this view.
     */
    private FollowRemindPresenterImpl presenter;
    /**
     * Set by bindData and cleared on detach. The follow, unfollow, report and navigation paths
     * read it, so they need bindData to have run first.
     */
    private PersonalCenterEntity.Profile profile;
    /**
     * Result of the latest presenter refresh. It is null before the first result and after detach,
     * and the private-message click uses it to choose between retrying the refresh, opening the
     * chat or showing the error.
     */
    private FetcherResponse lastResponse;

    public PersonalCenterAppbarLayout(Context context) {
        this(context, null);
    }

    /**
     * Set only to true by bindData and reset to false only on detach, so a true value survives
     * later bindData calls for other users until the view is detached.
     */
    boolean isSelf = false;

    /**
     * Room id of the screen that opened this page. A tap on the room row compares against it to
     * decide whether to simply close this page.
     */
    private String currentRoomId = "";

    /**
     * initViews runs inside the constructor, so every child view field is set before attach,
     * bindData or any click.
     */
    public PersonalCenterAppbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view is attached before refresh so the refresh result can reach showRefreshResult.
        getFollowPresenter().attachView(this);
        refreshData();
    }

    public void refreshData() {
        // Refreshes only when logged in; otherwise lastResponse stays null until a message click
        // passes the login check and triggers the refresh.
        if (appServices.getAccountService().isLogin()) {
            getFollowPresenter().refresh();
        }
    }

    private void initViews() {
        // The cast requires the application object to implement AppServices.
        appServices = (AppServices) getContext().getApplicationContext();
        // Inflates with this bar as parent, so the findViewById calls below find the inflated
        // children.
        inflate(getContext(), R.layout.layout_personalcenter_appbar, this);

        contentLayout = findViewById(R.id.ll_content);
        avatarImage = findViewById(R.id.iv_avatar);
        genderImage = findViewById(R.id.iv_gender);
        hostRoomInfoLayout = findViewById(R.id.ll_host_room_info);
        liveStatusText = findViewById(R.id.tv_live_status);
        roomIdText = findViewById(R.id.tv_room_id);
        nicknameText = findViewById(R.id.tv_nickname);
        userLevelImage = findViewById(R.id.iv_user_level);
        hostLevelImage = findViewById(R.id.iv_host_level);
        heroLevelImage = findViewById(R.id.iv_hero_level);
        attentionCountText = findViewById(R.id.tv_attention_count);
        fansCountText = findViewById(R.id.tv_fans_count);
        heightText = findViewById(R.id.tv_height);
        commonFollowText = findViewById(R.id.tv_common_follow);
        commonFollowRecycler = findViewById(R.id.recycler_common_follow);
        privateMsgButton = findViewById(R.id.btn_private_msg);
        watchButton = findViewById(R.id.btn_watch);
        toolbarTitle = findViewById(R.id.toolbar_title);
        menuText = findViewById(R.id.tv_toolbar_menu_personal);

        bindListeners();
        initScrollListener();
        presenter = new FollowRemindPresenterImpl(getContext(), (AppServices) getContext().getApplicationContext());
    }

    private void bindListeners() {
        menuText.setOnClickListener(this);
        hostRoomInfoLayout.setOnClickListener(this);
        commonFollowText.setOnClickListener(this);
        privateMsgButton.setOnClickListener(this);
        watchButton.setOnClickListener(this);
    }

    private void initScrollListener() {
        // Fade distance: 300dp converted to pixels.
        final int maxOffset = DisplayUtils.dpToPx(getContext(), 300.0F);
        this.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int offset) {
                //根据滑动距离渐变内容与标题
                float alpha = (maxOffset - Math.abs(offset)) * 1.0f / maxOffset - 0.2f;

                // The two end states are pinned to full or zero alpha. In between, alpha =
                // (maxOffset - |offset|) / maxOffset - 0.2, the content takes alpha and the title
                // takes 1 - 2 * alpha. For example, with maxOffset 900 px and offset -450, alpha
                // is 0.5 - 0.2 = 0.3, so the content shows at 0.3 and the title at 0.4.
                if (state == State.EXPANDED) {
                    contentLayout.setAlpha(1);
                    toolbarTitle.setAlpha(0);
                } else if (state == State.COLLAPSED) {
                    contentLayout.setAlpha(0);
                    toolbarTitle.setAlpha(1);
                } else {
                    toolbarTitle.setAlpha(1.0f - alpha * 2);
                    contentLayout.setAlpha(alpha);
                }
            }
        });
    }

    public FollowRemindContract.FollowRemindPresenter getFollowPresenter() {
        return presenter;
    }


    @Override
    public void showRefreshResult(FetcherResponse<Void> response) {
        // The response is only stored here and is read later by the private-message click.
        lastResponse = response;
    }

    @Override
    public void setFollowCallback(FollowRemindResult result) {
        // Only follow and unfollow results are handled. Each updates the local count and button,
        // then posts RefreshHostFollowStatusEvent with the profile's user rid so other subscribers
        // can sync their follow state.
        switch (result.operation) {
            case OP_FOLLOW:
                updateFollowState(true);
                EventBus.getDefault().post(new RefreshHostFollowStatusEvent(profile.userinfo.rid, true));
                break;
            case OP_UN_FOLLOW:
                updateFollowState(false);
                EventBus.getDefault().post(new RefreshHostFollowStatusEvent(profile.userinfo.rid, false));
                break;
            default:
                break;
        }
    }

    /**
     * Adjusts the cached follower total by one instead of refetching, then reformats the fans
     * text. For example, 999 followed becomes 1000 and is passed through formatCountWithUnit.
     */
    private void updateFollowState(boolean isFollow) {
        profile.isFollowing = isFollow;
        if (isFollow) {
            ++profile.follower_total;
            watchButton.setText(getResources().getString(R.string.personalcenter_already_follow));
        } else {
            --profile.follower_total;
            watchButton.setText(getResources().getString(R.string.personalcenter_follow));
        }
        fansCountText.setText(getContext().getString(R.string.personalcenter_fans_count, NumberFormatUtils.formatCountWithUnit(String.valueOf(profile.follower_total))));
    }

    @Override
    public void showReportResult(FetcherResponse data) {
        // errno 0 means success. Otherwise the server's errmsg is shown, or a generic network
        // error text when errmsg is empty.
        if (data.errno == 0) {
            ToastUtil.show(getContext(), getResources().getString(R.string.report_success));
        } else {
            ToastUtil.show(getContext(), TextUtils.isEmpty(data.errmsg) ? getResources().getString(R.string.network_error_desc) : data.errmsg);
        }
    }

    /**
     * Stores the room id and profile, works out whether the profile belongs to the logged-in user,
     * then shows or hides each header element from the entity. Host-only items (host badge, fans,
     * height, room row, follow button) are filled in the host branch.
     */
    public void bindData(final PersonalCenterEntity data, String currentroomId) {
        currentRoomId = currentroomId;
        this.profile = data.profile;

        // Compares the profile's user rid with the logged-in account's rid turned into a string.
        if (profile.userinfo.rid.equals(String.valueOf(((AppServices) getContext().getApplicationContext()).getAccountService().getUserInfo().rid))) {
            isSelf = true;
        }
        // The menu is shown only to a logged-in user viewing their own page.
        if (!appServices.getAccountService().isLogin()) {
            menuText.setVisibility(View.GONE);
        } else {
            menuText.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        }

        if (this.profile.isHost) {

            //主播等级
            Bitmap bitmap = ConfigManager.getLevelBadge(getContext(), profile.host_level);
            // No badge bitmap for this host level hides the image instead of showing an empty one.
            if (bitmap != null) {
                hostLevelImage.setVisibility(View.VISIBLE);
                hostLevelImage.setImageBitmap(bitmap);
            } else {
                hostLevelImage.setVisibility(View.GONE);
            }

            //粉丝数
            fansCountText.setText(getContext().getString(R.string.personalcenter_fans_count, NumberFormatUtils.formatCountWithUnit(String.valueOf(profile.follower_total))));
            //身高
            heightText.setText(NumberFormatUtils.formatHeightWithPrefix(String.valueOf(profile.user_height)));
            //主播房间信息
            if (!TextUtils.isEmpty(profile.roominfo.id)) {
                hostRoomInfoLayout.setVisibility(View.VISIBLE);
                // A live room shows the live label at full opacity; an offline room hides the
                // label and draws the whole room row at half opacity.
                if (profile.roominfo.isLive)//开播状态
                {
                    liveStatusText.setVisibility(View.VISIBLE);
                    hostRoomInfoLayout.setAlpha(1f);
                } else//未开播状态
                {
                    liveStatusText.setVisibility(View.GONE);
                    hostRoomInfoLayout.setAlpha(0.5f);
                }
                //房间ID
                roomIdText.setText(getContext().getResources().getString(R.string.personalcenter_roomid, profile.roominfo.id + "  "));
            }
            //关注
            watchButton.setVisibility(View.VISIBLE);
            // The button text reflects the current follow state. A tap toggles it through
            // setFollow.
            watchButton.setText(profile.isFollowing ? getResources().getString(R.string.personalcenter_already_follow) : getResources().getString(R.string.personalcenter_follow));

        } else//非主播
        {
            //主播等级
            hostLevelImage.setVisibility(View.GONE);
            //开播状态
            liveStatusText.setVisibility(View.GONE);
            //粉丝数
            fansCountText.setVisibility(View.GONE);
            //身高
            heightText.setVisibility(View.GONE);
            //关注
            watchButton.setVisibility(View.GONE);
        }

        //昵称
        nicknameText.setText(profile.userinfo.nickName);
        // The nickname is also the toolbar title that fades in as the bar collapses.
        toolbarTitle.setText(profile.userinfo.nickName);
        //头像
        appServices.getImageService().loadImage((Activity) getContext(), avatarImage, R.drawable.icon_fleet_default_avatar, profile.userinfo.avatar, true);
        //性别
        if (profile.gender == 1) {
            // Gender 1 shows the male icon and 2 shows the female icon; any other value hides the
            // image.
            genderImage.setVisibility(View.VISIBLE);
            genderImage.setImageResource(R.drawable.icon_male);
        } else if (profile.gender == 2) {
            genderImage.setVisibility(View.VISIBLE);
            genderImage.setImageResource(R.drawable.icon_female);
        } else {
            genderImage.setVisibility(View.GONE);
        }
        //vip等级
        if (profile.heroinfo.valid) {
            // The hero badge is drawn from the level and the resolved category only when heroinfo
            // is valid.
            heroLevelImage.setVisibility(View.VISIBLE);
            heroLevelImage.setImageBitmap(HeroIconCache.getHeroIcon(profile.heroinfo.level, VipCateResolver.resolveCate(profile.heroinfo.cate)));
        } else {
            heroLevelImage.setVisibility(View.GONE);
        }
        // The account badge is looked up at level - 1, so level 1 uses index 0. A null bitmap
        // hides the image.
        Bitmap bitmap = ConfigManager.getAccountBadge(profile.level - 1);
        if (bitmap != null) {
            userLevelImage.setVisibility(View.VISIBLE);
            userLevelImage.setImageBitmap(bitmap);
        } else {
            userLevelImage.setVisibility(View.GONE);
        }
        //关注数
        attentionCountText.setText(getContext().getString(R.string.personalcenter_follow_count, String.valueOf(profile.following_total)));

        // An empty follows list hides the common-follow row.
        if (data.follows.list.size() > 0) {
            CommonFollowAdapter commonFollowAdapter = new CommonFollowAdapter(R.layout.layout_item_personalcenter_common_follow, (AppServices) getContext().getApplicationContext(), (Activity) getContext());
            // Horizontal layout with reverseLayout set true. The list is also reversed before it
            // is handed to the adapter.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true);
            commonFollowRecycler.setLayoutManager(linearLayoutManager);
            // The recycler is disabled; taps go through the adapter's child click listener set
            // below.
            commonFollowRecycler.setEnabled(false);
            //共同关注头像相互重叠
            commonFollowRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // When the parent has two or more laid-out children, every item gets right =
                    // -25 px, which pulls the next avatar over it. With a single child the offset
                    // is left unchanged.
                    final int childCount = parent.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        if (i != childCount - 1) {
                            outRect.right = -25;
                        }
                    }
                }
            });
            commonFollowRecycler.setAdapter(commonFollowAdapter);
            // A tap on any avatar child opens the full common-follow list for this profile's user.
            commonFollowAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    CommonFollowActivity.start(getContext(), profile.userinfo.rid);
                }
            });
            commonFollowText.setVisibility(View.VISIBLE);
            List<PersonalCenterEntity.Userinfo> commonFollowLists = data.follows.list;
            // subList is a view over data.follows.list, and in the five-or-fewer case the list
            // itself is used, so the reverse below reorders the entity's own list. For example,
            // seven items a to g become e d c b a f g.
            if (data.follows.list.size() > 5) {
                commonFollowLists = data.follows.list.subList(0, 5);
            }
            Collections.reverse(commonFollowLists);
            commonFollowAdapter.setNewData(commonFollowLists);
        } else {
            commonFollowText.setVisibility(View.GONE);
        }
        // Private messages are offered only on other users' pages.
        if (isSelf) {
            privateMsgButton.setVisibility(View.GONE);
        } else {
            privateMsgButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_host_room_info:
                // Ignored when bindData has not run or the profile has no room id.
                if (profile != null && !TextUtils.isEmpty(profile.roominfo.id)) {
                    // When the profile's room is the room this page was opened from, closing this
                    // page returns to it.
                    if (profile.roominfo.id.equals(currentRoomId)) {
                        ((Activity) getContext()).finish();
                        return;
                    }
                    // A non-empty scheme is routed as a URI. Otherwise the live room is started
                    // with CLEAR_TOP and SINGLE_TOP, and this page closes either way.
                    if (!TextUtils.isEmpty(profile.roominfo.scheme)) {
                        UriRouter.routeUri(getContext(), Uri.parse(profile.roominfo.scheme));
                    } else {
                        LiveRoomNavigator.startLiveRoom(getContext(), profile.roominfo.id, LiveRoomNavigator.styleRoom, "", null, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                    ((Activity) getContext()).finish();
                }
                break;
            case R.id.tv_common_follow:
                // Reads profile without a null check, so it relies on bindData having run.
                CommonFollowActivity.start(getContext(), profile.userinfo.rid);
                break;
            case R.id.btn_private_msg:
                // Continues only when launchLoginIfNeeded returns false. A null or errno -1
                // refresh result triggers another refresh and waits. errno 0 opens
                // MessageRoomActivity with the name, rid and avatar extras, and any other errno
                // shows the server message.
                if (!WebLoginActivity.launchLoginIfNeeded(appServices.getAccountService(), (Activity) getContext(), false)) {
                    if (lastResponse == null || lastResponse.errno == -1) {
                        getFollowPresenter().refresh();
                    } else {
                        if (lastResponse.errno == 0) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), MessageRoomActivity.class);
                            intent.putExtra("to_user_name", profile.userinfo.nickName);
                            intent.putExtra("to_user_rid", profile.userinfo.rid);
                            intent.putExtra("to_user_avatar", profile.userinfo.avatar);
                            getContext().startActivity(intent);
                        } else {
                            ToastUtil.show(getContext(), lastResponse.errmsg);
                        }
                    }
                }
                break;
            case R.id.btn_watch:
                if (!WebLoginActivity.launchLoginIfNeeded(appServices.getAccountService(), (Activity) getContext(), false)) {
                    // A detected double click is dropped. Otherwise the follow state is toggled: a
                    // followed user goes through the unfollow confirmation, and a non-followed one
                    // is followed at once.
                    if (LiveRoomNavigator.isDoubleClick()) {
                        return;
                    } else {
                        setFollow(profile.roominfo.id, !profile.isFollowing);
                    }
                }
                break;
            case R.id.tv_toolbar_menu_personal:
                // The screen position is read first. The popup is then placed 100dp left of the
                // menu's right edge and 8dp below it. For example, x 900, width 60 and density 3
                // give 960 - 300 = 660.
                menuText.getLocationOnScreen(location);
                if (!WebLoginActivity.launchLoginIfNeeded(appServices.getAccountService(), (Activity) getContext(), false)) {
                    PersonalMenuPopup menuPopup = new PersonalMenuPopup(getContext(), isSelf);
                    menuPopup.setListener(new PersonalMenuPopup.MenuListener() {
                        @Override
                        public void onPersonalPageClick() {
                            Intent intent = new Intent(getContext(), UserInfoActivity.class);
                            getContext().startActivity(intent);
                        }

                        @Override
                        public void onReportClick() {
                            // Reports the profile's user rid with the current room id. The result
                            // comes back through showReportResult.
                            getFollowPresenter().reportUser(new ReportMsgRequest(profile.userinfo.rid, currentRoomId, ""));
                        }
                    });
                    menuPopup.showAt(menuText, location[0] + menuText.getWidth() - DisplayUtils.dpToPx(getContext(), 100.0F), location[1] + menuText.getHeight() + DisplayUtils.dpToPx(getContext(), 8.0F));
                }
                break;
            default:
                break;
        }
    }

    /*
 * 设置是否联动关注
 *
 * @param rid
 *            房间ID
 * @param isFollow
 *            true:关注 ,false:取消关注 主播
 */
    public void setFollow(String rid, boolean isFollow) {
        // Following goes straight to the presenter. Unfollowing first asks for confirmation, and
        // the dialog later uses profile.roominfo.id rather than the rid argument.
        if (!isFollow) {
            showUnfollowDialog(true);
        } else {
            getFollowPresenter().follow(rid, isFollow);
        }
    }

    public void showUnfollowDialog(boolean show) {
        if (show) {
            // A dialog that already exists is shown again instead of being rebuilt.
            if (confirmDialog == null) {
                Resources resources = getContext().getResources();
                confirmDialog = new AlertDialog(getContext(), resources.getString(R.string.subscribe_confirm_content),
                        resources.getString(R.string.dialog_positive), resources.getString(R.string.dialog_negative), AlertDialog.DEFAULT_BTN.DEFAULT_YES);
                confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (confirmDialog != null) {
                            // Only a dismissal through the continue button sends the unfollow; any
                            // other dismissal sends nothing. The field is then cleared.
                            if (confirmDialog.getClickedButtonId() == R.id.button_continue) {
                                getFollowPresenter().follow(profile.roominfo.id, false);
                            }
                        }
                        confirmDialog = null;
                    }
                });
            }
            confirmDialog.show();
        } else {
            if (confirmDialog != null) {
                // Replaces the listener before dismissing, so this dismissal cannot send an
                // unfollow.
                confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        confirmDialog = null;
                    }
                });
                confirmDialog.dismiss();
                confirmDialog = null;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears per-profile state so a reattached view starts fresh until bindData runs again.
        currentRoomId = "";
        isSelf = false;
        profile = null;
        lastResponse = null;
        getFollowPresenter().detachView(false);
    }

    /**
     * Reused buffer that getLocationOnScreen fills with the menu's x and y for placing the popup.
     */
    int[] location = new int[2];
}
