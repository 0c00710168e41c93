/*
 * Shows a profile card for a user in a live room and lets the viewer act on that user: report, ban
 * or unban, mention, and grant or revoke room admin. The constructor builds one of two windows. It
 * is either a bottom-aligned DialogView in portrait, or a right-side half-screen Dialog in
 * landscape or on the anchor client with source "1". show() starts a chain of presenter requests,
 * and their results come back through the UserCardView callbacks. Each callback stores state in
 * fields (own role, viewed user's role, ban flag, user info) that later steps read, and the card
 * becomes visible only at the end of fillUserInfo. Card list data (gifts, glory, rides) arrives on
 * its own and fills three lists whose item taps share one description view.
 */
package tv.panda.hudong.library.biz.card;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.RoomRole;
import tv.panda.hudong.library.bean.UserInfo;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.controller.XYConfigIconController;
import tv.panda.hudong.library.eventbus.AtEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.dialog.CommonDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.UrlUtil;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * Serves as the presenter's view and as the click and touch listener for its own widgets; one
 * instance shows one card for one viewed user. Build it, call show(), and the callbacks drive
 * everything after that.
 */
public class HDUserCardDialog implements View.OnClickListener, View.OnTouchListener, UserCardView {
    /**
     * Bottom-sheet window, created only in the portrait mode that is not the anchor client's
     * source "1" card. init creates exactly one of this and mDialog, so dissDialog and showDialog
     * can test both without checking the mode.
     */
    private DialogView mDialogView;
    private Context mContext;
    private FrameLayout mUserCardFrameLayout;
    private LinearLayout mUserCardLayout;
    private RelativeLayout mUserCardHeadLayout;
    private TextView mUserCardHeadIDTextView;
    private TextView mUserCardHeadReportTextView;
    private TextView mUserCardHeadSourceTextView;
    private ImageView mUserCardHeadAvatarImageView;
    private TextView mUserCardHeadNicknameTextView;
    private ImageView mUserCardHeadSiteLevelImageView;
    private ImageView mUserCardHeadGuradLevelImageView;
    private LinearLayout mUserCardHeadGuradLevelLayout;
    private ImageView mUserCardHeadVestImageView;
    private TextView mUserCardHeadUserAuthTextView;
    private ImageView mUserCardHeadUserGuradTipImageView;
    private PersonLevelView mUserCardHeadUserPersonLevelView;
    private CardDescView mUserCardCardDescView;
    private RelativeLayout mUserCardGuradLayout;
    private TextView mUserCardGuradTitle;
    private RecyclerView mUserCardGuradRecyclerView;

    private RelativeLayout mUserCardControlLayout;
    private Button mUserCardBannedButton;
    private Button mUserCardAtButton;
    private Button mUserCardRenameButton;
    private LinearLayout mUserCardListViewLayout;
    private CardListView mUserCardGiftListView;
    private CardListView mUserCardAchivenmentListView;
    private CardListView mUserCardRidListView;
    private MyGuardAdapter mMyGuardAdapter;
    private CardGiftListAdapter mCardGiftListAdapter;
    private CardGloryListAdapter mCardGloryListAdapter;
    private CardEnterListAdapter mCardRidListAdapter;
    /**
     * Viewer's own role in the room; null when logged out or before getMyRoomRole runs. Its lv
     * decides in fillUserInfo which admin buttons appear.
     */
    private RoomRole mMyRoomRole;
    /**
     * Viewer's own rid, set in requestMyRoomRole before any request result is handled; isMyself
     * compares it with mRid.
     */
    private String mMyUserRid;
    /**
     * Room id passed with every role, ban and admin request, and carried by the mention event.
     */
    private String mXid;
    /**
     * rid of the user whose card is shown.
     */
    private String mRid;
    private boolean mIsAnchorClient;
    private PlayerService mAccountService;
    private UserCardPresenter mUserCardPresenter;
    /**
     * Viewed user's role. Per the code's own comments, lv 10 is ordinary, 15 room admin, 20 vice
     * anchor and 90 anchor. addRoom and delRoom rewrite it locally after a successful change.
     */
    private RoomRole mUserRoomRole;
    /**
     * "1" or "2"; together with mIsAnchorClient it picks the layout mode, and it also picks the
     * source label, whether the @ button shows, and the statistic keys.
     */
    private String source;
    /**
     * Guard string of the viewed user, taken from getUserInfo; setUserCardStyle reads it.
     */
    private String guard;
    /**
     * True when guard is "guarduser1" or "guarduser2". Every adapter built after that point
     * receives it.
     */
    private boolean isGuard;
    /**
     * Current ban state of the viewed user. It chooses the ban button text, the confirm message,
     * and whether a confirmed click sends a set or a delete request.
     */
    private boolean mIsGaged;
    /**
     * Half-screen side window, used in landscape or on the anchor client's source "1" card.
     */
    private Dialog mDialog;
    private boolean isLandscape;//横屏
    private String fromArgs;
    /**
     * One third of the screen density, used to scale medal icon sizes read from their URLs. With
     * density 3.0 a 60x30 icon stays 60x30; with density 2.0 it becomes 40x20.
     */
    private float mDimenScale;
    private View mUserCardGuradDivider;

    /**
     * The application context must be an AppServices, because the account service is taken from
     * it. Views and window are built here by init, but no request goes out until show() is called.
     */
    public HDUserCardDialog(Context context, String from, String xid, String rid, boolean isAnchor, boolean landscape, String fromArgs) {
        this.mContext = context;
        this.source = from;
        this.mXid = xid;
        this.mRid = rid;
        this.mIsAnchorClient = isAnchor;
        mAccountService = ((AppServices) mContext.getApplicationContext()).getAccountService();
        mUserCardPresenter = new UserCardPresenter(this);
        this.isLandscape = landscape;
        this.fromArgs = fromArgs;

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        if (dm != null) {
            mDimenScale = dm.density * 0.33333334f;
        }
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Portrait cards other than the anchor client's source "1" card use the bottom-sheet
            // layout. Landscape, or anchor client with source "1", use the side layout. For
            // example, source "2" on the anchor client in portrait still gets the bottom sheet.
            if (!("1".equals(source) && mIsAnchorClient) && !isLandscape) {
                View rootView = inflater.inflate(R.layout.hd_dialog_user_card, null);
                initView(rootView);
                mDialogView = new DialogView(mContext, rootView);

                mDialogView.setGravity(Gravity.BOTTOM);
                // Width is the screen width minus 10 pixels.
                mDialogView.setWidth(CommonUtil.getScreenWidth(mContext) - 10);
                mDialogView.setVerticalMargin(0.007f);
                mDialogView.setCanceledOnTouchOutside(true);
                mDialogView.setDimBehind(true);
                // Routes any dismissal of the sheet, including an outside tap, through dissDialog.
                mDialogView.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dissDialog();
                    }
                });
            } else {
                View rootView = inflater.inflate(R.layout.hd_dialog_xingxiu_user_card, null);
                initView(rootView);
                initDialog(rootView);
                // Only the side layout posts CardShowEvent, and it does so at construction, before
                // any data has loaded.
                XYEventBus.getEventBus().post(new CardShowEvent());
            }
        }

    }

    /**
     * Side window: anchored right, closable by back or by an outside tap, white background, and
     * sized by setHalfScreen once the content is set.
     */
    private void initDialog(View rootView) {
        mDialog = new Dialog(mContext, R.style.dialog_view_card_theme);
        mDialog.getWindow().setGravity(Gravity.RIGHT);
        mDialog.getWindow().setWindowAnimations(R.style.dialog_view_animation);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        mDialog.setContentView(rootView);
        // setHalfScreen casts the context to Activity, so in this mode the card must be built with
        // an Activity context.
        setHalfScreen();

        // Background dimming is turned off last, after theme and content are applied, so whatever
        // lies behind the half-screen card is not darkened.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Sizes the window to half the display width and the full display height; a 1080x1920 display
     * gives a 540x1920 card. Decor padding is zeroed so the content fills exactly that size.
     */
    private void setHalfScreen() {
        WindowManager manager = ((Activity) mContext).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);

        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        Window window = mDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        //设置窗口的大小
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width / 2;
        lp.height = height;
        window.setAttributes(lp);
    }


    /**
     * Binds widgets from either layout, so both layouts must carry the same ids. The guard section
     * and the card list section start hidden and are shown only when their data arrives.
     */
    private void initView(View rootView) {
        // Same mode test as in init. The head layout closes the card only in bottom-sheet mode; in
        // the side layout no listener is attached.
        if (!("1".equals(source) && mIsAnchorClient) && !isLandscape) {
            rootView.findViewById(R.id.hd_dialog_user_card_head_layout).setOnClickListener(this);
        }
        mUserCardFrameLayout = (FrameLayout) rootView.findViewById(R.id.hd_dialog_user_card_frame_layout);
        // Touches on the frame hide the description panel and clear list selections; see onTouch.
        mUserCardFrameLayout.setOnTouchListener(this);

        mUserCardLayout = (LinearLayout) rootView.findViewById(R.id.hd_dialog_user_card_layout);
        mUserCardHeadLayout = (RelativeLayout) rootView.findViewById(R.id.hd_dialog_user_card_head);
        mUserCardHeadIDTextView = (TextView) rootView.findViewById(R.id.hd_dialog_user_card_head_id);
        mUserCardHeadReportTextView = (TextView) rootView.findViewById(R.id.hd_dialog_user_head_report);
        mUserCardHeadSourceTextView = (TextView) rootView.findViewById(R.id.hd_dialog_user_head_source);
        mUserCardHeadAvatarImageView = (ImageView) rootView.findViewById(R.id.hd_dialog_user_card_head_avatar);
        mUserCardHeadNicknameTextView = (TextView) rootView.findViewById(R.id.hd_dialog_user_card_head_nickname);
        mUserCardHeadGuradLevelLayout = (LinearLayout) rootView.findViewById(R.id.hd_dialog_user_card_head_level_layout);
        mUserCardHeadGuradLevelImageView = (ImageView) rootView.findViewById(R.id.hd_dialog_user_card_head_guard_level);
        mUserCardHeadVestImageView = (ImageView) rootView.findViewById(R.id.hd_dialog_user_card_head_user_vest);
        mUserCardHeadSiteLevelImageView = (ImageView) rootView.findViewById(R.id.hd_dialog_user_card_head_site_level);
        mUserCardHeadUserAuthTextView = (TextView) rootView.findViewById(R.id.hd_dialog_user_card_head_user_authority);
        mUserCardHeadUserGuradTipImageView = (ImageView) rootView.findViewById(R.id.hd_dialog_user_card_guard_tip_img);
        mUserCardHeadReportTextView.setOnClickListener(this);
        mUserCardHeadUserPersonLevelView = (PersonLevelView) rootView.findViewById(R.id.hd_dialog_user_card_person_level_view);
        mUserCardCardDescView = (CardDescView) rootView.findViewById(R.id.hd_dialog_user_card_card_des_view);


        mUserCardGuradLayout = (RelativeLayout) rootView.findViewById(R.id.hd_dialog_user_card_guard);
        mUserCardGuradLayout.setVisibility(View.GONE);
        mUserCardGuradTitle = (TextView) rootView.findViewById(R.id.hd_dialog_user_card_guard_title);
        mUserCardGuradDivider = rootView.findViewById(R.id.hd_dialog_user_card_guard_divider);
        mUserCardGuradRecyclerView = (RecyclerView) rootView.findViewById(R.id.hd_dialog_user_card_guard_recycler_view);
        // Horizontal list for the viewer's own guard entries; getMyGuard fills it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mUserCardGuradRecyclerView.setLayoutManager(linearLayoutManager);


        mUserCardControlLayout = (RelativeLayout) rootView.findViewById(R.id.hd_dialog_user_control);
        mUserCardBannedButton = (Button) rootView.findViewById(R.id.hd_dialog_user_banned_button);
        mUserCardAtButton = (Button) rootView.findViewById(R.id.hd_dialog_user_at_button);
        mUserCardRenameButton = (Button) rootView.findViewById(R.id.hd_dialog_user_grant_button);
        mUserCardBannedButton.setOnClickListener(this);
        mUserCardAtButton.setOnClickListener(this);
        mUserCardRenameButton.setOnClickListener(this);

        mUserCardListViewLayout = (LinearLayout) rootView.findViewById(R.id.hd_dialog_user_card_act_list);
        mUserCardListViewLayout.setVisibility(View.GONE);
        mUserCardGiftListView = (CardListView) rootView.findViewById(R.id.hd_dialog_user_card_act_list_gift);

        mUserCardAchivenmentListView = (CardListView) rootView.findViewById(R.id.hd_dialog_user_card_act_list_achievement);

        mUserCardRidListView = (CardListView) rootView.findViewById(R.id.hd_dialog_user_card_act_list_rid);


    }

    /**
     * 隐藏卡片
     */
    public void dissDialog() {
        // Only one of the two windows exists, so each branch acts only in its own mode. The
        // isShowing checks make a repeat call harmless.
        if (mDialogView != null && mDialogView.isShowing()) {
            mDialogView.dismissDialog();
        }

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 显示卡片
     */
    public void showDialog() {
        // No isShowing check here; fillUserInfo calls it once, after every view has been filled.
        if (mDialogView != null) {
            mDialogView.showDialog();
        }

        if (mDialog != null) {
            mDialog.show();
        }
    }

    /**
     * Entry point. The loading hooks are empty, so nothing is visible until fillUserInfo calls
     * showDialog.
     */
    public void show() {
        showLoadingDialog();
        request();
    }

    /**
     * A logged-in viewer first fetches their own role; that leads to the viewed user's role and
     * then the user info. A logged-out viewer goes straight to the viewed user's role. Nothing is
     * requested when the account service is null.
     */
    private void request() {
        if (mAccountService != null) {
            if (mAccountService.isLoggedIn()) {
                //先请求自己在房间的等级
                requestMyRoomRole();
            } else {
                // 如果我没有登录，就直接请求查看的用户房间等级
                requestUserRoomRole();
            }
            // The card info request is sent beside the role chain and handled by getCardInfo on
            // its own. It goes out after requestMyRoomRole has set mMyUserRid, so isMyself() is
            // already correct when getCardInfo runs.
            requestUserCardInfo(mRid, source);
        }
    }

    private void requestUserCardInfo(String rid, String from) {
        mUserCardPresenter.requestUserCardInfo(rid, "2", from);
    }

    private void requestMyGuard() {
        mUserCardPresenter.requestMyGuard();
    }

    private void requestUserRoomRole() {
        mUserCardPresenter.requestRoomRole(mXid, mRid);
    }

    private void requestMyRoomRole() {
        // Stored before the presenter call so that isMyself() gives the right answer in every
        // later callback. If the rid is empty, no own-role request is sent.
        mMyUserRid = getMyRid();
        if (!TextUtils.isEmpty(mMyUserRid)) {
            mUserCardPresenter.requestMyRoomRole(mXid, mMyUserRid);
        }

    }

    private void requestGetGag() {
        mUserCardPresenter.requestGetGag(mRid, mXid);
    }

    /**
     * A viewer at level 10 never gets the ban button, so ban status is fetched only for another
     * own role. The viewed user's role is requested next in every case, even when roleResult is
     * null.
     */
    @Override
    public void getMyRoomRole(RoomRole roleResult) {
        mMyRoomRole = roleResult;
        if (mMyRoomRole != null && mMyRoomRole.lv != 10) {
            requestGetGag();
        }
        requestUserRoomRole();
    }

    /**
     * topLv is the viewer's role level from RoomInfoHelper when logged in and known, otherwise 0.
     * The last argument is "1" when the card shows the viewer's own profile, else "0".
     */
    private void requestUserInfo() {
        String hostId = RoomInfoHelper.getInstance().getCurrentHostId();
        RoomRole topRole;
        int topLv = mAccountService.isLoggedIn() && (topRole = RoomInfoHelper.getInstance().getMineRoomRole()) != null ? topRole.lv : 0;
        mUserCardPresenter.requestUserInfo(mRid, hostId, String.valueOf(topLv), "2", source, isMyself() ? "1" : "0");
    }

    /**
     * Shows the network error toast and closes whichever window is open.
     */
    @Override
    public void setError() {
        ToastUtil.show(mContext, "网络异常，请稍后重试");
        dissDialog();
    }

    @Override
    public void showToast(String txt) {
        ToastUtil.show(mContext, txt);
    }

    /**
     * Same handling as setError: error toast, then the open window closes.
     */
    @Override
    public void showHttpError() {
        ToastUtil.show(mContext, "网络异常，请稍后重试");
        dissDialog();
    }

    private UserInfo mUserInfo;

    /**
     * Kept in mUserInfo because report and mention read it later, after the card is shown.
     */
    @Override
    public void getUserInfo(UserInfo data) {
        mUserInfo = data;
        fillUserInfo(mUserInfo);
    }

    /**
     * Empty; the card itself appears only when fillUserInfo finishes.
     */
    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    /**
     * Labels the admin button from the viewed user's role: revoke when the level is 15, grant
     * otherwise. It then requests user info, so mUserRoomRole is set before fillUserInfo reads it.
     */
    @Override
    public void getRoomRole(RoomRole roleResult) {
        mUserRoomRole = roleResult;
        mUserCardRenameButton.setText(isFangguan() ? R.string.hd_dialog_user_card_cancel_admin : R.string.hd_dialog_user_card_open_admin);
        requestUserInfo();
    }

    /**
     * Builds a new adapter with the current isGuard and reveals the guard section. A null result
     * or an empty item list returns early and leaves the section hidden.
     */
    @Override
    public void getMyGuard(GuardMyResult result) {
        if (result != null) {
            List<GuardMyResult.ItemsBean> items = result.items;

            if (CommonUtil.isEmptyList(items)) {
                return;
            }
            mMyGuardAdapter = new MyGuardAdapter(isGuard);
            mUserCardGuradRecyclerView.setAdapter(mMyGuardAdapter);
            mUserCardGuradLayout.setVisibility(View.VISIBLE);
            mMyGuardAdapter.setGuardMyItems(items);
            mMyGuardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The comparison ignores case, so "TRUE" and "true" both mean banned; any other non-empty text
     * means not banned. A null or empty result leaves both the flag and the button text unchanged.
     */
    @Override
    public void getGagStatus(String result) {
        if (!TextUtils.isEmpty(result)) {
            mIsGaged = result.toLowerCase().equals("true");
            mUserCardBannedButton.setText(mIsGaged ? R.string.hd_dialog_user_card_banned_cancel : R.string.hd_dialog_user_card_banned);
        }
    }

    /**
     * Flag and label are updated locally on success, so the next tap on the ban button offers
     * banning again without another status request.
     */
    @Override
    public void delGag(String result) {
        mIsGaged = false;
        mUserCardBannedButton.setText(R.string.hd_dialog_user_card_banned);
        ToastUtil.show(mContext, R.string.hd_dialog_user_card_banned_cancel_success);
    }

    /**
     * Flag and label turn to the banned state locally, so the next confirm on the ban button sends
     * a delete request.
     */
    @Override
    public void setGag(String result) {
        mIsGaged = true;
        mUserCardBannedButton.setText(R.string.hd_dialog_user_card_banned_cancel);
        ToastUtil.show(mContext, R.string.hd_dialog_user_card_banned_success);
    }

    /**
     * Sets the viewed user's level to 15 locally, so the label and the next clickRename choose
     * revoke without another role request.
     */
    @Override
    public void addRoom(String result) {
        mUserRoomRole.lv = 15;
        mUserCardRenameButton.setText(R.string.hd_dialog_user_card_cancel_admin);
        ToastUtil.show(mContext, R.string.hd_dialog_user_card_open_admin_success);

    }

    /**
     * Back to level 10 locally, so the next clickRename sends an add request.
     */
    @Override
    public void delRoom(String result) {
        mUserRoomRole.lv = 10;
        mUserCardRenameButton.setText(R.string.hd_dialog_user_card_open_admin);
        ToastUtil.show(mContext, R.string.hd_dialog_user_card_cancel_admin_success);
    }

    /**
     * For another user's card, the gift list is hidden and the achievement list's top margin is
     * set to 0 so it moves up into the freed space. Glory and ride lists are filled for every
     * card. A null card leaves the whole list section hidden.
     */
    @Override
    public void getCardInfo(CardInfo card) {
        if (card != null) {
            mUserCardListViewLayout.setVisibility(View.VISIBLE);
            if (!isMyself()) {
                mUserCardGiftListView.setVisibility(View.GONE);
                ((LinearLayout.LayoutParams) mUserCardAchivenmentListView.getLayoutParams()).topMargin = 0;
            } else {
                showCardGiftList(card.gift);
            }
            showCardGloryList(card.glory);
            showCardEnterList(card.enter);
        }
    }

    /**
     * Hides the whole list section, leaving glory, ride and gift lists out of view.
     */
    @Override
    public void getCardInfoError() {
        mUserCardListViewLayout.setVisibility(View.GONE);
    }

    /**
     * Only a case-insensitive "true" counts as success; null, empty or any other text shows the
     * failure toast.
     */
    @Override
    public void showReport(String result) {
        if (TextUtils.isEmpty(result)) {
            ToastUtil.show(mContext, "举报失败");
        } else if (result.toLowerCase().equals("true")) {
            ToastUtil.show(mContext, "举报成功！我们将即刻安排核查");
        } else {
            ToastUtil.show(mContext, "举报失败");
        }


    }

    /**
     * The list is hidden when glory is null or empty. Each call builds a new adapter, which
     * receives isGuard as it stands at that moment.
     */
    private void showCardGloryList(List<CardInfo.GloryInfo> glory) {
        if (glory != null && !glory.isEmpty()) {
            mCardGloryListAdapter = new CardGloryListAdapter(glory, isGuard);
            mCardGloryListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object data) {
                    // A tap fills the shared description view. An earned entry (frequency above 0)
                    // shows its color icon, the formatted last time and black21 text. An unearned
                    // one, such as frequency 0, shows grayimg, the not-earned text and yellow20.
                    CardInfo.GloryInfo gloryInfo = (CardInfo.GloryInfo) data;
                    mUserCardCardDescView.setVisibility(View.VISIBLE);
                    mUserCardCardDescView.setDescGloryData(gloryInfo.frequency > 0 ? gloryInfo.icon : gloryInfo.grayimg,
                            gloryInfo.name,
                            gloryInfo.desc,
                            gloryInfo.frequency > 0 ? view.getContext().getResources().getString(R.string.hd_dialog_card_glory_get_time, formatDate(gloryInfo.lasttime)) : view.getContext().getResources().getString(R.string.hd_dialog_card_glory_no_get),
                            gloryInfo.frequency > 0 ? mContext.getResources().getColor(R.color.black21) : mContext.getResources().getColor(R.color.yellow20),
                            gloryInfo.prizedesc,
                            view.getContext().getResources().getString(R.string.hd_dialog_card_glory_count, gloryInfo.total + ""));
                    // The other two lists drop their selection, so only the tapped list shows a
                    // selected item to match the single description view.
                    if (mCardGiftListAdapter != null) {
                        mCardGiftListAdapter.cancelSelect();
                        mCardGiftListAdapter.notifyDataSetChanged();
                    }
                    if (mCardRidListAdapter != null) {
                        mCardRidListAdapter.cancelSelect();
                        mCardRidListAdapter.notifyDataSetChanged();
                    }

                    // The statistic key depends on source "1" versus any other value, and on
                    // whether the card is the viewer's own.
                    if ("1".equals(source)) {
                        if (isMyself()) {
                            DotUtil.dot(view.getContext(), "gbxx1019");
                        } else {
                            DotUtil.dot(view.getContext(), "gbxx1023");
                        }

                    } else {
                        if (isMyself()) {
                            DotUtil.dot(view.getContext(), "gbxy1019");
                        } else {
                            DotUtil.dot(view.getContext(), "gbxy1023");
                        }
                    }


                }
            });
            mUserCardAchivenmentListView.setAdapter(mCardGloryListAdapter);
            mUserCardAchivenmentListView.setVisibility(View.VISIBLE);
            mUserCardAchivenmentListView.setCardListText(R.string.hd_dialog_card_list_achievement_tip);
        } else {
            mUserCardAchivenmentListView.setVisibility(View.GONE);
        }

    }

    /**
     * Same pattern as the glory list: hidden on null or empty, with a new adapter that takes the
     * current isGuard.
     */
    private void showCardEnterList(List<CardInfo.EnterInfo> enter) {
        if (enter != null && !enter.isEmpty()) {
            mCardRidListAdapter = new CardEnterListAdapter(isGuard, enter);
            mCardRidListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object data) {
                    CardInfo.EnterInfo enter = (CardInfo.EnterInfo) data;
                    mUserCardCardDescView.setVisibility(View.VISIBLE);
                    // An entry with num above 0 shows its icon, otherwise its gray image; only the
                    // name goes with it.
                    mUserCardCardDescView.setDesEnterData(enter.num > 0 ? enter.icon : enter.grayimg, enter.name);
                    if (mCardGiftListAdapter != null) {
                        mCardGiftListAdapter.cancelSelect();
                        mCardGiftListAdapter.notifyDataSetChanged();
                    }
                    if (mCardGloryListAdapter != null) {
                        mCardGloryListAdapter.cancelSelect();
                        mCardGloryListAdapter.notifyDataSetChanged();
                    }

                    if ("1".equals(source)) {
                        if (isMyself()) {
                            DotUtil.dot(view.getContext(), "gbxx1020");
                        } else {
                            DotUtil.dot(view.getContext(), "gbxx1024");
                        }

                    } else {
                        if (isMyself()) {
                            DotUtil.dot(view.getContext(), "gbxy1020");
                        } else {
                            DotUtil.dot(view.getContext(), "gbxy1024");
                        }
                    }
                }
            });
            mUserCardRidListView.setAdapter(mCardRidListAdapter);
            mUserCardRidListView.setCardListText(R.string.hd_dialog_card_list_ride_tip);
            mUserCardRidListView.setVisibility(View.VISIBLE);
        } else {
            mUserCardRidListView.setVisibility(View.GONE);
        }
    }

    /**
     * Called only for the viewer's own card (see getCardInfo); hidden when gift is null or empty.
     */
    private void showCardGiftList(List<CardInfo.GiftInfo> gift) {
        if (gift != null && !gift.isEmpty()) {
            mCardGiftListAdapter = new CardGiftListAdapter(isGuard, gift);
            mCardGiftListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object data) {
                    CardInfo.GiftInfo gift = (CardInfo.GiftInfo) data;
                    mUserCardCardDescView.setVisibility(View.VISIBLE);
                    // num above 0 selects the color icon. Price and owned count are filled into
                    // string resources.
                    mUserCardCardDescView.setDescGiftData(gift.num > 0 ? gift.icon : gift.grayimg,
                            gift.name,
                            mContext.getString(R.string.hd_dialog_card_gift_prize, gift.price + ""),
                            mContext.getString(R.string.hd_dialog_card_gift_client_count, gift.num));
                    if (mCardGloryListAdapter != null) {
                        mCardGloryListAdapter.cancelSelect();
                        mCardGloryListAdapter.notifyDataSetChanged();
                    }
                    if (mCardRidListAdapter != null) {
                        mCardRidListAdapter.cancelSelect();
                        mCardRidListAdapter.notifyDataSetChanged();
                    }

                    // Gift taps log one key per source with no own-card split, because this list
                    // appears only on the own card.
                    if ("1".equals(source)) {
                        DotUtil.dot(view.getContext(), "gbxx1018");
                    } else {
                        DotUtil.dot(view.getContext(), "gbxy1018");
                    }
                }
            });
            mUserCardGiftListView.setAdapter(mCardGiftListAdapter);
            mUserCardGiftListView.setCardListText(R.string.hd_dialog_card_list_gift_tip);
            mUserCardGiftListView.setVisibility(View.VISIBLE);
        } else {
            mUserCardGiftListView.setVisibility(View.GONE);
        }

    }

    /**
     * Parses with the same pattern it formats with, so the result keeps only the leading
     * year-month-day part of timeStamp and drops any trailing text such as a time of day. Text
     * that cannot be parsed from its start yields an empty string.
     */
    private String formatDate(String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String str_time = "";
        Date date = null;
        try {
            date = sdf.parse(timeStamp);
        } catch (ParseException e) {
            return str_time;
        }
        str_time = sdf.format(date);
        return str_time;
    }

    /**
     * Dispatches by view id; report and ban go through a confirm dialog, while mention, admin
     * change and head tap act at once.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hd_dialog_user_head_report) {//举报
            clickReport();
        } else if (v.getId() == R.id.hd_dialog_user_banned_button) {//禁言
            clickBan();
        } else if (v.getId() == R.id.hd_dialog_user_at_button) {//@ 该用户
            clickAt();
        } else if (v.getId() == R.id.hd_dialog_user_grant_button) {//赋权
            clickRename();
        } else if (v.getId() == R.id.hd_dialog_user_card_head_layout) {
            dissDialog();
        }
    }

    /**
     * The report is sent only after the viewer confirms, and only if user info has arrived; the id
     * sent is the xid from that info. Its result reaches showReport.
     */
    private void clickReport() {
        new CommonDialog.Builder(mContext)
                .setMessage(R.string.hd_dialog_user_card_report_confirm)
                .setPositiveButton(R.string.hd_dialog_user_card_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mUserInfo != null) {
                            mUserCardPresenter.requestIndexReport(mUserInfo.xid);
                        }
                    }
                })
                .setNegativeButton(R.string.hd_dialog_user_card_negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Level 15 sends a revoke request. Every other level, including 10, 20 and 90, sends an add
     * request. Nothing happens while mUserRoomRole is still null.
     */
    private void clickRename() {
        if (mUserRoomRole != null) {
            switch (mUserRoomRole.lv) {
                case 15:
                    requestDelInRoom();
                    break;

                case 10:
                default:
                    requestAddInRoom();
                    break;
            }

        }
    }

    private void requestAddInRoom() {
        mUserCardPresenter.requestAddInRoom(mRid, mXid);
    }

    private void requestDelInRoom() {
        mUserCardPresenter.requestDelInRoom(mRid, mXid);
    }

    /**
     * A logged-out viewer is sent to login and the card stays open. A logged-in viewer posts an
     * AtEvent carrying the room xid and the viewed user's nick, rid, exp and site level, and then
     * the card closes. fillUserInfo hides this button for the anchor client and for source "1".
     */
    private void clickAt() {
        if (!mAccountService.isLoggedIn()) {
            mAccountService.clearLoginState();
            mAccountService.login(mContext);

        } else {
            XYMsg.RoomMsgUser user = new XYMsg.RoomMsgUser();
            user.exp = mUserInfo.exp;
            user.nick = mUserInfo.nickName;
            user.rid = mUserInfo.rid;
            user.sitelevel = mUserInfo.sitelevel;
            XYEventBus.getEventBus().post(new AtEvent(mXid, user));
            //点击@ 该用户点
            if ("1".equals(source)) {
                DotUtil.dot(mContext, "gbxx1021");
            } else {
                DotUtil.dot(mContext, "gbxy1021");
            }
            dissDialog();
        }

    }

    /**
     * Both the confirm message and the request sent are chosen from mIsGaged at click time; setGag
     * and delGag flip the flag once the result arrives.
     */
    private void clickBan() {
        int msg = mIsGaged ? R.string.hd_dialog_user_card_banned_cancel_confirm : R.string.hd_dialog_user_card_banned_confirm;
        new CommonDialog.Builder(mContext)
                .setMessage(msg)
                .setPositiveButton(R.string.hd_dialog_user_card_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mIsGaged) {
                            requestDeleteGag();
                        } else {
                            requestSetGag();
                        }
                    }
                })
                .setNegativeButton(R.string.hd_dialog_user_card_negative, null)
                .show();
    }

    /**
     * Setting a ban also sends the current host id; deleting one does not.
     */
    private void requestSetGag() {
        String hostId = RoomInfoHelper.getInstance().getCurrentHostId();
        mUserCardPresenter.requestSetGag(mRid, mXid, hostId);
    }

    private void requestDeleteGag() {
        mUserCardPresenter.requestDelGag(mRid, mXid);
    }

    /**
     * Runs when user info arrives. It fills every header widget, applies the role-based button
     * rules and the style, and finally shows the window. It reads mUserRoomRole, which getRoomRole
     * set just before requesting the info. Null info leaves the card unshown.
     */
    private void fillUserInfo(UserInfo info) {
        if (info != null) {
            guard = info.guard;
            // The own guard list is fetched only for the viewer's own card and only when guardlist
            // is non-empty; getMyGuard then shows it.
            if (!TextUtils.isEmpty(info.guardlist)) {
                if (isMyself()) {
                    //拉取自己大守护列表
                    requestMyGuard();
                }
            }

            // Must be set here, before setUserCardStyle and before any adapter built from later
            // callbacks reads it.
            isGuard = guard.equals("guarduser1") || guard.equals("guarduser2");
            mUserCardHeadReportTextView.setVisibility(isMyself() ? View.GONE : View.VISIBLE);
            ImageHelper.loadCircleImage(mUserCardHeadAvatarImageView, R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar, info.avatar);
            mUserCardHeadNicknameTextView.setText(info.nickName);
            // INVISIBLE rather than GONE keeps the ID slot's space for non-anchor users. The xid
            // is filled in only when is_anchor is 1.
            mUserCardHeadIDTextView.setVisibility(info.is_anchor == 1 ? View.VISIBLE : View.INVISIBLE);
            mUserCardHeadIDTextView.setText(info.is_anchor == 1 ? String.format(mContext.getString(R.string.hd_dialog_card_id), info.xid) : "");
            UserLevelController.loadSiteLevel((AppServices) mContext.getApplicationContext(), mUserCardHeadSiteLevelImageView, info.sitelevel);
            //守护等级
            if (TextUtils.isEmpty(info.guard)) {
                mUserCardHeadGuradLevelImageView.setVisibility(View.GONE);
            } else {
                GuardLevelController.loadGuardLevel(mContext, mUserCardHeadGuradLevelImageView, info.guard, true);
            }
            // The vest icon shows whenever is_mark is not 0.
            mUserCardHeadVestImageView.setVisibility(info.is_mark == 0 ? View.GONE : View.VISIBLE);
            if (info.guard.equals("guarduser1")) {//月守护
                // The anchor client's source "1" card paints its outer frame; every other card
                // paints the inner card layout. The tip icon and the control strip color depend
                // only on the guard type.
                if ("1".equals(source) && mIsAnchorClient) {
                    mUserCardFrameLayout.setBackgroundResource(R.drawable.hd_shape_user_card_guard_month_bg);
                    mUserCardHeadUserGuradTipImageView.setImageResource(R.drawable.hd_dialog_user_card_guard_month_icon);
                    mUserCardControlLayout.setBackgroundColor(mContext.getResources().getColor(R.color.hd_user_card_guard_month_bg_color));
                } else {
                    mUserCardLayout.setBackgroundResource(R.drawable.hd_shape_user_card_guard_month_bg);
                    mUserCardHeadUserGuradTipImageView.setImageResource(R.drawable.hd_dialog_user_card_guard_month_icon);
                    mUserCardControlLayout.setBackgroundColor(mContext.getResources().getColor(R.color.hd_user_card_guard_month_bg_color));
                }

            } else if (info.guard.equals("guarduser2")) {//年守护
                if ("1".equals(source) && mIsAnchorClient) {
                    mUserCardFrameLayout.setBackgroundResource(R.drawable.hd_shape_user_card_guard_year_bg);
                    mUserCardHeadUserGuradTipImageView.setImageResource(R.drawable.hd_dialog_user_card_gurad_year_icon);
                    mUserCardControlLayout.setBackgroundColor(mContext.getResources().getColor(R.color.hd_user_card_guard_year_bg_color));
                } else {
                    mUserCardLayout.setBackgroundResource(R.drawable.hd_shape_user_card_guard_year_bg);
                    mUserCardHeadUserGuradTipImageView.setImageResource(R.drawable.hd_dialog_user_card_gurad_year_icon);
                    mUserCardControlLayout.setBackgroundColor(mContext.getResources().getColor(R.color.hd_user_card_guard_year_bg_color));
                }

            } else {
                if ("1".equals(source) && mIsAnchorClient) {
                    mUserCardFrameLayout.setBackgroundResource(R.drawable.hd_shape_user_card_normal_bg);
                    // Resource 0 clears any tip icon, so a non-guard card shows none.
                    mUserCardHeadUserGuradTipImageView.setImageResource(0);
                    mUserCardControlLayout.setBackgroundColor(mContext.getResources().getColor(R.color.grey55));
                } else {
                    mUserCardLayout.setBackgroundResource(R.drawable.hd_shape_user_card_normal_bg);
                    mUserCardHeadUserGuradTipImageView.setImageResource(0);
                    mUserCardControlLayout.setBackgroundColor(mContext.getResources().getColor(R.color.grey55));
                }

            }


            // The viewer's own card hides the whole control strip, because no action applies to
            // oneself.
            if (isMyself()) {//隐藏底部按钮
                mUserCardControlLayout.setVisibility(View.GONE);
            } else {
                mUserCardControlLayout.setVisibility(View.VISIBLE);
            }

            // A label is set only for "1" and "2"; any other source leaves the text from the
            // layout.
            if ("1".equals(source)) {//星秀
                mUserCardHeadSourceTextView.setText(mContext.getString(R.string.hd_dialog_card_source, "星秀"));
            } else if ("2".equals(source)) {//星颜
                mUserCardHeadSourceTextView.setText(mContext.getString(R.string.hd_dialog_card_source, "星颜"));
            }

            // The @ button is hidden on the anchor client and for source "1", whatever the
            // viewer's role.
            if ((mIsAnchorClient || "1".equals(source))) {
                mUserCardAtButton.setVisibility(View.GONE);
            } else {
                mUserCardAtButton.setVisibility(View.VISIBLE);
            }

            // Only levels 15 and 90 get a role badge. Level 20 and any other level hide the badge
            // and clear its text.
            switch (mUserRoomRole.lv) {
                case 15://房管
                    mUserCardHeadUserAuthTextView.setVisibility(View.VISIBLE);
                    mUserCardHeadUserAuthTextView.setText(R.string.hd_dialog_user_card_room_admin_text);
                    mUserCardHeadUserAuthTextView.setBackgroundResource(R.drawable.hd_shape_user_card_room_admin_bg);
                    break;
                case 90://主播
                    mUserCardHeadUserAuthTextView.setVisibility(View.VISIBLE);
                    mUserCardHeadUserAuthTextView.setText(R.string.hd_dialog_user_card_super_admin_text);
                    mUserCardHeadUserAuthTextView.setBackgroundResource(R.drawable.hd_shape_user_card_super_admin_bg);
                    break;
                default:
                    mUserCardHeadUserAuthTextView.setVisibility(View.GONE);
                    mUserCardHeadUserAuthTextView.setText("");
                    break;
            }

            // Each medal key maps to a configured icon URL, and UrlUtil reads the pixel size from
            // that URL. Keys with no URL, no size, or a non-positive size are skipped. The size is
            // scaled by mDimenScale, with a 3 dp right gap. For example, 90x45 at density 2.0
            // becomes 60x30. Icons are appended beside the guard badge.
            String[] medal = info.medal;
            if (!CommonUtil.isEmptyStringArray(medal)) {
                for (String data : medal) {
                    ImageView imageView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.hd_dialog_user_card_medal_item, null);
                    String configIconUrl = XYConfigIconController.getConfigIconUrl(data);
                    if (!TextUtils.isEmpty(configIconUrl)) {
                        int[] size = UrlUtil.getSize(configIconUrl);
                        if (size != null && size.length >= 2) {
                            int width = size[0];
                            int height = size[1];

                            if (width > 0 && height > 0) {
                                int imgWidth = (int) ((float) width * mDimenScale);
                                int imgHeight = (int) ((float) height * mDimenScale);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth, imgHeight);
                                layoutParams.rightMargin = Utils.d2p(mContext, 3.0f);
                                imageView.setLayoutParams(layoutParams);
                                GlideUtil.loadImage(imageView, 0, 0, configIconUrl);
                                mUserCardHeadGuradLevelLayout.addView(imageView);
                            }
                        }
                    }

                }
            }

            //显示个人信息
            if (isMyself()) {
                if (info.sitelevelinfo != null) {
                    mUserCardHeadUserPersonLevelView.setXXLevelData(info.sitelevel, info.sitelevelinfo.exp, "0", info.sitelevelinfo.max_exp_in_level, isGuard);
                }
                mUserCardHeadUserPersonLevelView.setVisibility(View.VISIBLE);
            } else {
                mUserCardHeadUserPersonLevelView.setVisibility(View.GONE);
            }
            // Button rules by the viewer's role (mMyRoomRole) against the viewed user's role
            // (mUserRoomRole). An ordinary viewer gets neither button. A room admin (15) can only
            // ban ordinary users and never grants admin. A vice anchor (20) and the anchor (90)
            // can do both to anyone below 20, but nothing to 20 or 90. When logged out, or when
            // the own role is unknown, the viewer is treated as an ordinary user.
            if (mAccountService.isLoggedIn() && mMyRoomRole != null) {

                switch (mMyRoomRole.lv) {
                    case 10://自己不是房管
                    default:


                        mUserCardRenameButton.setVisibility(View.GONE);
                        mUserCardBannedButton.setVisibility(View.GONE);
                        if ("1".equals(source)) {
                            // With source "1" the @ button is already hidden, so with both admin
                            // buttons gone the whole control strip is hidden as well.
                            mUserCardControlLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 15://房管


                        mUserCardRenameButton.setVisibility(View.GONE);
                        //如果房管只能禁他人或这房管或主播
                        switch (mUserRoomRole.lv) {
                            case 10://普通用户
                            default:
                                mUserCardBannedButton.setVisibility(View.VISIBLE);
                                break;
                            case 15://房管
                            case 20://副主播
                            case 90://主播
                                mUserCardBannedButton.setVisibility(View.GONE);
                                break;
                        }
                        break;
                    case 20://副主播

                        //如果副主播只能禁,革他人,自己只能是房管
                        switch (mUserRoomRole.lv) {
                            case 10://普通用户
                            case 15://房管
                            default:
                                //可以加或 去房管
                                mUserCardRenameButton.setVisibility(View.VISIBLE);
                                mUserCardBannedButton.setVisibility(View.VISIBLE);
                                break;
                            case 20://副主播
                            case 90://主播
                                //不可以加或 去房管
                                mUserCardRenameButton.setVisibility(View.GONE);
                                mUserCardBannedButton.setVisibility(View.GONE);
                                break;
                        }
                        break;

                    case 90://主播
                        // An anchor viewer gets both buttons for 10, 15 and any unlisted level,
                        // and neither for 20 or 90.
                        switch (mUserRoomRole.lv) {
                            case 10:
                                mUserCardRenameButton.setVisibility(View.VISIBLE);
                                mUserCardBannedButton.setVisibility(View.VISIBLE);
                                break;
                            case 15:
                            default:
                                mUserCardRenameButton.setVisibility(View.VISIBLE);
                                mUserCardBannedButton.setVisibility(View.VISIBLE);
                                break;
                            case 20:
                                mUserCardRenameButton.setVisibility(View.GONE);
                                mUserCardBannedButton.setVisibility(View.GONE);
                                break;
                            case 90:
                                mUserCardRenameButton.setVisibility(View.GONE);
                                mUserCardBannedButton.setVisibility(View.GONE);
                                break;
                        }
                        break;
                }
            } else {

                // Same outcome as an ordinary viewer, including hiding the whole strip for source
                // "1".
                mUserCardRenameButton.setVisibility(View.GONE);
                mUserCardBannedButton.setVisibility(View.GONE);
                if ("1".equals(source)) {
                    mUserCardControlLayout.setVisibility(View.GONE);
                }
            }

            // Styling runs after the role logic and depends only on guard. showDialog comes last,
            // so the card appears fully filled.
            setUserCardStyle();
            showDialog();
        }
    }

    /**
     * Two color sets. Cards with guard "guarduser1" or "guarduser2" get white and translucent
     * white text with feature backgrounds; all others get black2 text on grey. The test is the
     * same as the one that sets isGuard.
     */
    private void setUserCardStyle() {
        if (guard.equals("guarduser1") || guard.equals("guarduser2")) {
            mUserCardHeadIDTextView.setTextColor(mContext.getResources().getColor(R.color.alpha_white_50));
            mUserCardHeadSourceTextView.setTextColor(mContext.getResources().getColor(R.color.alpha_white_50));
            mUserCardHeadReportTextView.setTextColor(mContext.getResources().getColor(R.color.alpha_white_50));
            mUserCardHeadNicknameTextView.setTextColor(mContext.getResources().getColor(R.color.white));
            mUserCardBannedButton.setTextColor(mContext.getResources().getColor(R.color.white));
            mUserCardBannedButton.setBackgroundResource(R.drawable.hd_shape_user_card_feature_bg);
            mUserCardAtButton.setTextColor(mContext.getResources().getColor(R.color.white));
            mUserCardAtButton.setBackgroundResource(R.drawable.hd_shape_user_card_feature_bg);
            mUserCardRenameButton.setTextColor(mContext.getResources().getColor(R.color.white));
            mUserCardRenameButton.setBackgroundResource(R.drawable.hd_shape_user_card_feature_bg);
            mUserCardHeadUserPersonLevelView.setBackgroundColor(mContext.getResources().getColor(R.color.alpha05));
            mUserCardRidListView.setCardListTextColor(mContext.getResources().getColor(R.color.alpha_white_50));
            mUserCardAchivenmentListView.setCardListTextColor(mContext.getResources().getColor(R.color.alpha_white_50));
            mUserCardGiftListView.setCardListTextColor(mContext.getResources().getColor(R.color.alpha_white_50));
            mUserCardListViewLayout.setBackgroundColor(mContext.getResources().getColor(R.color.hd_user_card_guard_level_bg_color));
            mUserCardGuradTitle.setTextColor(mContext.getResources().getColor(R.color.alpha_white_50));
            mUserCardGuradTitle.setBackgroundResource(R.drawable.hd_dialog_user_card_guard_bg);
            mUserCardGuradDivider.setBackgroundColor(mContext.getResources().getColor(R.color.alpha_white_10));

        } else {
            mUserCardHeadIDTextView.setTextColor(mContext.getResources().getColor(R.color.black2));
            mUserCardHeadSourceTextView.setTextColor(mContext.getResources().getColor(R.color.black2));
            mUserCardHeadReportTextView.setTextColor(mContext.getResources().getColor(R.color.black2));
            mUserCardHeadNicknameTextView.setTextColor(mContext.getResources().getColor(R.color.black2));
            mUserCardBannedButton.setTextColor(mContext.getResources().getColor(R.color.alpha_black2_50));
            mUserCardBannedButton.setBackgroundResource(R.drawable.hd_shape_user_card_feature_normal_bg);
            mUserCardAtButton.setTextColor(mContext.getResources().getColor(R.color.alpha_black2_50));
            mUserCardAtButton.setBackgroundResource(R.drawable.hd_shape_user_card_feature_normal_bg);
            mUserCardRenameButton.setTextColor(mContext.getResources().getColor(R.color.alpha_black2_50));
            mUserCardRenameButton.setBackgroundResource(R.drawable.hd_shape_user_card_feature_normal_bg);
            mUserCardHeadUserPersonLevelView.setBackgroundColor(mContext.getResources().getColor(R.color.grey55));
            mUserCardListViewLayout.setBackgroundColor(mContext.getResources().getColor(R.color.grey55));
            mUserCardRidListView.setCardListTextColor(mContext.getResources().getColor(R.color.black2));
            mUserCardAchivenmentListView.setCardListTextColor(mContext.getResources().getColor(R.color.black2));
            mUserCardGiftListView.setCardListTextColor(mContext.getResources().getColor(R.color.black2));
            mUserCardGuradTitle.setTextColor(mContext.getResources().getColor(R.color.black2));
            mUserCardGuradTitle.setBackgroundResource(R.drawable.hd_dialog_user_card_guard_normal_bg);
            mUserCardGuradDivider.setBackgroundColor(mContext.getResources().getColor(R.color.grey56));

        }
    }


    /**
     * True only when both rids are non-empty and equal. A logged-out viewer has no own rid, so the
     * result is false: the report link shows and own-only sections stay hidden.
     */
    private boolean isMyself() {
        return !TextUtils.isEmpty(mMyUserRid) && !TextUtils.isEmpty(mRid) && mMyUserRid.equals(mRid);
    }

    /**
     * Returns null when the account service is null, the viewer is logged out, or no user info
     * exists; otherwise the rid as a string.
     */
    private String getMyRid() {
        String rid = null;
        if (mAccountService != null && mAccountService.isLoggedIn()) {
            UserInfo2 userInfo = mAccountService.getUserInfo();
            if (userInfo != null) {
                rid = String.valueOf(userInfo.rid);
            }
        }

        return rid;
    }

    /**
     * True only for level 15; getRoomRole uses it to choose the admin button label.
     */
    private boolean isFangguan() {
        return mUserRoomRole != null && mUserRoomRole.lv == 15;
    }

    /**
     * Any touch reaching the frame closes the description panel and clears the selection in all
     * three lists, whichever was selected. It returns false, so the touch is not consumed here.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (mUserCardCardDescView != null) {
            mUserCardCardDescView.setVisibility(View.GONE);
        }
        if (mCardGloryListAdapter != null) {
            mCardGloryListAdapter.cancelSelect();
            mCardGloryListAdapter.notifyDataSetChanged();
        }

        if (mCardRidListAdapter != null) {
            mCardRidListAdapter.cancelSelect();
            mCardRidListAdapter.notifyDataSetChanged();
        }

        if (mCardGiftListAdapter != null) {
            mCardGiftListAdapter.cancelSelect();
            mCardGiftListAdapter.notifyDataSetChanged();
        }
        return false;
    }
}
