/*
 * Builds and runs a host profile card, shown either as a bottom sheet or as a right-hand
 * half-screen dialog; init picks which one from source and isAnchor. The constructor inflates and
 * wires every view at once. show() then asks HDHostCardPresenter for guard state, host info and,
 * when logged in, the viewer's room role. Results come back through the HDHostCardView callbacks,
 * which fill the header, follow button, card lists and guard pages. The window is shown only from
 * fillHostCard, so nothing appears until host info arrives non-null. Fields set there, such as
 * mAnchorInfo, mGuardUrl and isGuard, are read later by click handlers and follow callbacks.
 */
package tv.panda.hudong.library.biz.card;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.AnchorInfo;
import tv.panda.hudong.library.bean.RoomRole;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.controller.XYConfigIconController;
import tv.panda.hudong.library.eventbus.AtEvent;
import tv.panda.hudong.library.eventbus.BindPhoneDialogShowEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.GuardConfigResult;
import tv.panda.hudong.library.model.GuardState;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.NetApplication;
import tv.panda.hudong.library.net_old.RoomUrlConst;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.dialog.CommonDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.UrlUtil;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.imagelib.ImageHelper;
import tv.panda.network.http.HttpClient;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * The class is its own listener for clicks, for touches on the card body and for guard page
 * changes, so one instance handles all of them. onClick dispatches on view id, onTouch clears list
 * selections, and onPageSelected keeps the guard arrow buttons in step with the pager.
 */
public class HDHostCardDialog implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener, HDHostCardView {
    /**
     * Number of guard members per ViewPager page, used in fillGuardHost to work out the page
     * count. For example, 25 members gives ceil(25 / 12) = 3 pages.
     */
    private static final int PAGE_HERO_COUNT = 12;
    private CardGiftListAdapter mCardGiftListAdapter;
    private CardGloryListAdapter mCardGloryListAdapter;
    private CardEnterListAdapter mCardRidListAdapter;
    private AnchorInfo mAnchorInfo;
    private Context mContext;
    private ImageView txtClose;
    private TextView txtTitle, txtContent;
    private TextView txtPrivilege;
    private GuardList mGuardList;
    /**
     * Multiplier that turns a medal's pixel size, read from its icon URL, into layout pixels. It
     * is a third of the screen density: density 3.0 gives about 1.0, and density 2.0 gives about
     * 0.667. It stays 0 when the display metrics are null.
     */
    private float mDimenScale;
    /**
     * Guard total copied from GuardState in setGuardState. fillGuardHost declares its own local
     * total read from GuardList.
     */
    private int total;
    /**
     * Topmost value from GuardState. It is the second number in the guard rate text and is passed
     * on to HDGuardListDialog.
     */
    private int mGuardTopMost;
    final private String xid;
    final private boolean isAnchor;
    final private PlayerService mAccountService;
    private TextView mDialogHostCardHeadFansCount;
    private TextView mDialogHostCardHeadStarCount;
    private TextView mDialogHostCardHeadGuardCount;
    private TextView mDialogHostCardHeadHeightCount;
    private ImageView mDialogHostCardHeadAvatar;
    private ImageView mDialogHostCardHeadSiteLevel;
    private ImageView mDialogHostCardHeadAnchorLevel;
    private ImageView mDialogHostCardHeadAnchorLevelText;
    private ImageView mDialogHostCardGuardTipImg;
    private Button mDialogHostFollowButton;
    private Button mDialogHostAtButton;
    private Button mDialogHostSecretButton;
    private LinearLayout mDialogHostCardHeadLevelLayout;
    private TextView mDialogHostCardHeadNickname;
    private TextView mDialogHostCardHeadId;
    private TextView mDialogHostHeadSource;
    private TextView mDialogHostCardDesc;
    private RelativeLayout mDialogHostCardHead;
    private RelativeLayout mDialogHostRelative;
    private FrameLayout mDialogHostCardRootLayout;
    private LinearLayout mDialogHostCardLayout;
    /**
     * Follow state mirrored from the follow-check, follow and unfollow callbacks. clickFollow
     * reads it to choose between a follow and an unfollow request.
     */
    private boolean isFollow;
    /**
     * True when the host info carries a non-empty guardlevel. fillHostCard sets it before it
     * starts the follow check and the card-info request, so the backgrounds those callbacks pick
     * match the guard styling.
     */
    private boolean isGuard;
    private LinearLayout mDialogHostActList;
    private PersonLevelView mDialogHostCardExperienceLayout;
    private CardListView mDialogHostActListGift;
    private CardListView mDialogHostActListAchievement;
    private CardListView mDialogHostCatListRid;
    private CardDescView mDialogHostDescView;
    private ImageView mDialogHostCardForbidStatus;
    private Space mDialogHostCardHeadSpace;
    private LinearLayout mDialogHostCardGuardViewStubLayout;
    private TextView mDialogHostCardGuardViewStubTitle;
    private TextView mDialogHostCardGuardViewStubSubtitle;
    private ImageView mDialogHostCardGuardViewStubAvatar;
    private GuardItemViewPager mDialogHostCardGuardViewStubGuardHeroViewPager;
    private ImageView mDialogHostCardGuardViewStubGuardedLeftButton, mDialogHostCardGuardViewStubGuardedRightButton;
    private Button mDialogHostCardGuardViewStubGuardedBuy;
    private TextView mDialogHostCardGuardViewStubGuardedRate, mDialogHostCardGuardViewStubHelp, mDialogHostCardGuardViewStubGuardAnchorList;
    private RelativeLayout mDialogHostCardGuardViewStubTopBar;
    private ViewStub mDialogGuardViewStub;
    private View mDialogGuardView;
    private LinearLayout mDialogHostCardGuardViewStubViewpagerBg;
    private TextView mDialogHostHeadReport;
    private View mDialogHostCardGoRoomLayout;
    private View mDialogGuardHelpLayout;
    private String guardLevel;
    /**
     * init creates only one of mDialog and mDialogView for each instance. For that reason
     * showDialog and dissDialog null-check both and act on whichever exists.
     */
    private Dialog mDialog;
    /**
     * Page count of the guard ViewPager, never less than 1 after fillGuardHost. onPageSelected
     * compares against it to detect the last page.
     */
    private int mTotalPage;
    /**
     * mGuardUrl comes from the host info and is the base address for the buy and privilege pages.
     * mGuardText is the buy-button wording that fillGuardHost picks, and it is handed to the guard
     * list dialog.
     */
    private String mGuardText, mGuardUrl;
    private DialogView mDialogView;
    private String fromArgs;
    final private String hostId;
    final private String source;
    final private boolean isGoneSecret;

    private HDHostCardPresenter mHDHostCardPresenter;

    /**
     * Gets the account service from the application context, which must implement AppServices,
     * then works out the medal scale and builds all views through init. Views therefore exist
     * before show() starts any request. The presenter gets this instance as its view, and its
     * callbacks land on the methods below.
     */
    public HDHostCardDialog(Context context, String source, String xid, String hostId, boolean isAnchor, String fromArgs, boolean isGoneSecret) {
        this.mContext = context;
        this.source =source;
        this.hostId = hostId;
        this.isAnchor = isAnchor;
        this.mAccountService = ((AppServices) context.getApplicationContext()).getAccountService();
        this.xid = xid;
        mHDHostCardPresenter = new HDHostCardPresenter(this);
        this.fromArgs = fromArgs;
        this.isGoneSecret = isGoneSecret;
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        if (metrics != null) {
            // The literal equals one third, so a density of 3.0 yields a scale of about 1.0.
            mDimenScale = 0.33333334f * metrics.density;
        }
        init();
    }

    /**
     * 初始化view
     */
    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            View mainView ;
            // Source "2", or source "1" when the viewer is not the anchor, gets the bottom-sheet
            // layout. Every other combination, such as source "1" with isAnchor true, gets the
            // side layout inside a half-screen Dialog. initView checks the same condition to
            // decide whether the avatar layout is clickable.
            if("2".equals(source)||("1".equals(source)&&!isAnchor)){
                mainView = layoutInflater.inflate(R.layout.hd_dialog_host_card, null);
                initView(mainView);
                mDialogView = new DialogView(mContext, mainView);
                mDialogView.setGravity(Gravity.BOTTOM);
                mDialogView.setVerticalMargin(0.007f);
                // The sheet is the screen width less 10 px, so a 1080 px wide screen gives a 1070
                // px sheet. The small vertical margin lifts it slightly off the bottom edge.
                mDialogView.setWidth(CommonUtil.getScreenWidth(mContext) - 10);
                mDialogView.setCanceledOnTouchOutside(true);
                mDialogView.setDimBehind(true);
                // A dismissal from an outside tap goes through dissDialog, which closes whichever
                // window this instance owns.
                mDialogView.setOnDialogDismissListener(dialog -> dissDialog());
            }else{
                mainView = layoutInflater.inflate(R.layout.hd_dialog_xingxiu_host_card, null);
                initView(mainView);
                initDialog(mainView);
            }
        }
    }

    private void initDialog(View mainView) {
        // The side variant is anchored to the right edge, uses its own window animation, can be
        // cancelled by back or an outside tap, and sits on a white background.
        mDialog = new Dialog(mContext, R.style.dialog_view_card_theme);
        mDialog.getWindow().setGravity(Gravity.RIGHT);// 设置显示的位置
        mDialog.getWindow().setWindowAnimations(R.style.dialog_view_animation);// 设置显示的动画
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mDialog.setOnDismissListener(dialog -> {
        });
        mDialog.setContentView(mainView);
        setHalfScreen();
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//使窗体背后的东西不变暗
    }

    /**
     * Sizes the side dialog to half the screen width and the full height. A 1920 x 1080 display
     * gives a 960 x 1080 window. mContext is cast to Activity, so the side variant needs an
     * Activity context.
     */
    private void setHalfScreen() {
        WindowManager wm = ((Activity) mContext).getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        Window window = mDialog.getWindow();
        // Zero decor padding lets the content fill the computed width and height exactly.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width / 2;
        lp.height = height;
        window.setAttributes(lp);
    }

    /**
     * Shows no window by itself: showLoadingDialog is empty, and the window opens only once
     * fillHostCard gets host info.
     */
    public void show() {
        showLoadingDialog();
        requestData();
    }

    private void requestData() {
        // A logged-in viewer also sends their own rid with xid to fetch their role in the room.
        // The rid is the account's numeric rid turned into a string.
        if (mAccountService != null && mAccountService.isLogin()) {
            String my_rid = String.valueOf(mAccountService.getUserInfo().rid);
            requestMyRoomRole(xid, my_rid);
        } else {
            // With no login no follow check can run, so the plain follow icon is set at
            // wrap-content size with no text. fillHostCard repeats these steps for the same case.
            mDialogHostFollowButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mDialogHostFollowButton.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if("1".equals(source)){
                mDialogHostFollowButton.setBackgroundResource(R.drawable.hd_dialog_host_card_follow_xingxiu_icon);
            }else{
                mDialogHostFollowButton.setBackgroundResource(R.drawable.hd_dialog_host_card_follow_xingyan_icon);
            }

            mDialogHostFollowButton.setVisibility(View.VISIBLE);
            mDialogHostFollowButton.setText("");
        }

        // Guard state is keyed by hostId and host info by xid. Both requests go out whether or not
        // the viewer is logged in.
        mHDHostCardPresenter.requestGuardState(this.hostId);
        mHDHostCardPresenter.requestHostInfo(this.xid);
    }

    private void requestFollowCheck() {
        mHDHostCardPresenter.requestFollowCheck(this.hostId);
    }

    private void requestUserCardInfo(String hostId, String source) {

        mHDHostCardPresenter.requestUserCardInfo(hostId, "1", source);
    }

    private void requestMyRoomRole(String xid, String rid) {
        mHDHostCardPresenter.requestMyRoomRole(xid, rid);
    }

    /**
     * The guard list needs both the host id and the room id. Its result reaches onGuardHostResult,
     * which fills and reveals the guard panel.
     */
    private void requestGuardHost() {
        mHDHostCardPresenter.requestGuardList(this.hostId, this.xid);
    }


    /**
     * Shows whichever of the two windows init created. The other is null and is skipped.
     */
    private void showDialog() {
        if (mDialogView != null) {
            mDialogView.showDialog();
        }
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dissDialog() {
        if (mDialogView != null && mDialogView.isShowing()) {
            mDialogView.dismissDialog();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 初始化view
     */
    private void initView(View view) {
        // Only the bottom-sheet layout gets a clickable avatar area, which closes the card. The
        // condition matches the one in init.
        if("2".equals(source)||("1".equals(source)&&!isAnchor)){
            View mDialogHostCardHeadAvatarLayout = view.findViewById(R.id.hd_dialog_host_card_head_avatar_layout);
            mDialogHostCardHeadAvatarLayout.setOnClickListener(this);
        }
        // The go-room controls are looked up only when source is "2" and the viewer is not the
        // anchor. fillHostCard touches mDialogHostCardGoRoomLayout only on its non-anchor path for
        // sources other than "1".
        if("2".equals(source)&&!isAnchor){
            mDialogHostCardGoRoomLayout = view.findViewById(R.id.hd_dialog_host_card_go_room_layout);
            View mDialogHostCardGoRoomButton = view.findViewById(R.id.hd_dialog_host_card_go_room_button);
            mDialogHostCardGoRoomButton.setOnClickListener(this);
        }
        mDialogHostCardLayout = (LinearLayout) view.findViewById(R.id.hd_dialog_host_card_layout);
        // Any touch on the card body goes to onTouch, which hides the detail view and clears the
        // selection in all three card lists.
        mDialogHostCardLayout.setOnTouchListener(this);
        mDialogHostCardHead = (RelativeLayout) view.findViewById(R.id.hd_dialog_host_card_head);
        mDialogHostCardHeadId = (TextView) view.findViewById(R.id.hd_dialog_host_card_head_id);
        mDialogHostHeadReport = (TextView) view.findViewById(R.id.hd_dialog_host_head_report);
        mDialogHostHeadReport.setOnClickListener(this);
        mDialogHostHeadSource = (TextView) view.findViewById(R.id.hd_dialog_host_head_source);
        mDialogHostCardHeadSpace = (Space) view.findViewById(R.id.hd_dialog_host_card_head_space);
        mDialogHostCardHeadNickname = (TextView) view.findViewById(R.id.hd_dialog_host_card_head_nickname);
        mDialogHostCardHeadLevelLayout = (LinearLayout) view.findViewById(R.id.hd_dialog_host_card_head_level_layout);
        mDialogHostCardHeadAnchorLevel = (ImageView) view.findViewById(R.id.hd_dialog_host_card_head_anchor_level);
        mDialogHostCardHeadAnchorLevelText = (ImageView) view.findViewById(R.id.hd_dialog_host_card_head_anchor_level_text);
        mDialogHostCardHeadSiteLevel = (ImageView) view.findViewById(R.id.hd_dialog_host_card_head_site_level);
        mDialogHostCardGuardTipImg = (ImageView) view.findViewById(R.id.hd_dialog_host_card_guard_tip_img);
        // The guard tip icon opens the guard panel only for source "2". For other sources it is
        // shown but has no click listener.
        if("2".equals(source)){
            mDialogHostCardGuardTipImg.setOnClickListener(this);
        }
        mDialogHostCardForbidStatus = (ImageView) view.findViewById(R.id.hd_dialog_host_card_forbid_status);
        mDialogHostCardForbidStatus.setOnClickListener(this);
        mDialogHostCardHeadFansCount = (TextView) view.findViewById(R.id.hd_dialog_host_card_head_fans_count);
        mDialogHostCardHeadGuardCount = (TextView) view.findViewById(R.id.hd_dialog_host_card_head_guard_count);
        mDialogHostCardHeadHeightCount = (TextView) view.findViewById(R.id.hd_dialog_host_card_head_height_count);
        mDialogHostCardHeadStarCount = (TextView) view.findViewById(R.id.hd_dialog_host_card_head_star_count);
        mDialogHostCardExperienceLayout = (PersonLevelView) view.findViewById(R.id.hd_dialog_host_card_experience_layout);
        mDialogHostCardDesc = (TextView) view.findViewById(R.id.hd_dialog_host_card_desc);
        mDialogHostRelative = (RelativeLayout) view.findViewById(R.id.hd_dialog_host_card_relative_layout);
        mDialogHostAtButton = (Button) view.findViewById(R.id.hd_dialog_host_at_button);
        mDialogHostAtButton.setOnClickListener(this);
        mDialogHostFollowButton = (Button) view.findViewById(R.id.hd_dialog_host_followed_button);
        mDialogHostFollowButton.setOnClickListener(this);
        mDialogHostSecretButton = (Button) view.findViewById(R.id.hd_dialog_host_secret_message_button);
        mDialogHostSecretButton.setOnClickListener(this);
        mDialogHostActList = (LinearLayout) view.findViewById(R.id.hd_dialog_host_act_list);
        // The card list area stays hidden until getCardInfo receives a non-null result.
        mDialogHostActList.setVisibility(View.GONE);
        mDialogHostActListGift = (CardListView) view.findViewById(R.id.hd_dialog_host_act_list_gift);
        mDialogHostDescView =(CardDescView)view.findViewById(R.id.hd_dialog_host_card_card_des_view);
        mDialogHostActListAchievement = (CardListView) view.findViewById(R.id.hd_dialog_host_act_list_achievement);
        mDialogHostCatListRid = (CardListView) view.findViewById(R.id.hd_dialog_host_cat_list_rid);
        mDialogHostCardHeadAvatar = (ImageView) view.findViewById(R.id.hd_dialog_host_card_head_avatar);
        mDialogGuardViewStub = (ViewStub) view.findViewById(R.id.hd_dialog_host_card_gurad_layout);
        initGuardLayout();
    }

    private void initGuardLayout() {
        // ViewStub.inflate can run only once, because the stub replaces itself in its parent. The
        // null check avoids a second inflate if this method runs again.
        if (mDialogGuardView == null) {
            mDialogGuardView = mDialogGuardViewStub.inflate();
        }
        // The guard panel stays hidden until fillGuardHost has data to show.
        mDialogGuardView.setVisibility(View.GONE);
        mDialogHostCardGuardViewStubAvatar = (ImageView) mDialogGuardView.findViewById(R.id.hd_dialog_host_card_guard_view_stub_avatar);
        mDialogHostCardGuardViewStubLayout = (LinearLayout) mDialogGuardView.findViewById(R.id.hd_dialog_host_card_guard_view_stub_bg_layout);
        // Default background; setHostCardStyle replaces it once the guard level is known.
        mDialogHostCardGuardViewStubLayout.setBackgroundResource(R.drawable.hd_shape_host_card_level_1_bg);
        mDialogHostCardGuardViewStubTitle = (TextView) mDialogGuardView.findViewById(R.id.hd_dialog_host_card_guard_view_stub_title);
        mDialogHostCardGuardViewStubSubtitle = (TextView) mDialogGuardView.findViewById(R.id.hd_dialog_host_card_guard_view_stub_subtitle);
        mDialogHostCardGuardViewStubTopBar = (RelativeLayout) mDialogGuardView.findViewById(R.id.hd_dialog_host_card_guard_view_stub_top_bar);
        View backView = mDialogGuardView.findViewById(R.id.hd_dialog_host_card_guard_view_stub_back);
        backView.setOnClickListener(this);

        mDialogHostCardGuardViewStubHelp = (TextView) mDialogGuardView.findViewById(R.id.hd_dialog_host_card_guard_view_stub_help);
        mDialogHostCardGuardViewStubHelp.setOnClickListener(this);

        mDialogHostCardGuardViewStubGuardedRate = (TextView) mDialogGuardView.findViewById(R.id.hd_dialog_host_card_guard_view_stub_guarded_rate);

        mDialogHostCardGuardViewStubGuardAnchorList = (TextView) mDialogGuardView.findViewById(R.id.hd_dialog_host_card_guard_view_stub_guard_anchor_list);
        mDialogHostCardGuardViewStubGuardAnchorList.setOnClickListener(this);

        mDialogHostCardGuardViewStubViewpagerBg = (LinearLayout) mDialogGuardView.findViewById(R.id.hd_dialog_host_card_guard_view_stub_viewpager_bg);
        mDialogHostCardGuardViewStubGuardHeroViewPager = (GuardItemViewPager) mDialogGuardView.findViewById(R.id.vp_guard_hero);
        mDialogHostCardGuardViewStubGuardHeroViewPager.addOnPageChangeListener(this);

        mDialogHostCardGuardViewStubGuardedLeftButton = (ImageView) mDialogGuardView.findViewById(R.id.hd_dialog_host_card_guard_view_stub_guard_left_tip);
        mDialogHostCardGuardViewStubGuardedLeftButton.setOnClickListener(this);

        mDialogHostCardGuardViewStubGuardedRightButton = (ImageView) mDialogGuardView.findViewById(R.id.hd_dialog_host_card_guard_view_stub_guard_right_tip);
        mDialogHostCardGuardViewStubGuardedRightButton.setOnClickListener(this);
        mDialogHostCardGuardViewStubGuardedBuy = (Button) mDialogGuardView.findViewById(R.id.hd_dialog_host_card_guard_view_stub_guard_buy);
        mDialogHostCardGuardViewStubGuardedBuy.setOnClickListener(this);

        mDialogGuardHelpLayout = mDialogGuardView.findViewById(R.id.hd_dialog_guard_help_layout);
        txtClose = (ImageView) mDialogGuardView.findViewById(R.id.txt_close);
        txtTitle = (TextView) mDialogGuardView.findViewById(R.id.txt_title);
        txtContent = (TextView) mDialogGuardView.findViewById(R.id.txt_content);

        txtPrivilege = (TextView) mDialogGuardView.findViewById(R.id.txt_privilege);
        // The privilege link appears only when the card is opened by the anchor.
        txtPrivilege.setVisibility(this.isAnchor ? View.VISIBLE : View.GONE);
        txtClose.setOnClickListener(this);
        txtPrivilege.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Ids not listed here do nothing.
        if (v.getId() == R.id.hd_dialog_host_card_guard_tip_img) {
            showGuardHostLayout();
        } else if (v.getId() == R.id.hd_dialog_host_card_guard_view_stub_back) {
            hideGuardHostLayout();
        } else if (v.getId() == R.id.hd_dialog_host_at_button) {
            clickAt();
        } else if (v.getId() == R.id.hd_dialog_host_secret_message_button) {
            clickSecret();
        } else if (v.getId() == R.id.hd_dialog_host_followed_button) {
            clickFollow();
        } else if (v.getId() == R.id.hd_dialog_host_card_forbid_status) {
            clickForbid();
        } else if (v.getId() == R.id.hd_dialog_host_card_guard_view_stub_help) {
            clickGuardDetail();
        } else if (v.getId() == R.id.hd_dialog_host_card_guard_view_stub_guard_buy) {
            clickGuardBuy();
        } else if (v.getId() == R.id.hd_dialog_host_card_guard_view_stub_guard_left_tip) {
            // Steps the guard pager back or forward one page. ViewPager clamps an index outside
            // its range to the first or last page.
            mDialogHostCardGuardViewStubGuardHeroViewPager.setCurrentItem(mDialogHostCardGuardViewStubGuardHeroViewPager.getCurrentItem() - 1);
        } else if (v.getId() == R.id.hd_dialog_host_card_guard_view_stub_guard_right_tip) {
            mDialogHostCardGuardViewStubGuardHeroViewPager.setCurrentItem(mDialogHostCardGuardViewStubGuardHeroViewPager.getCurrentItem() + 1);
        } else if (v.getId() == R.id.hd_dialog_host_head_report) {
            clickReport();
        } else if (v.getId() == R.id.txt_close) {
            clickGuardHelpClose();
        } else if (v.getId() == R.id.txt_privilege) {
            startPrivilege();
        } else if (v.getId() == R.id.hd_dialog_host_card_guard_view_stub_guard_anchor_list) {
            startGuardListDialog();
        } else if (v.getId() == R.id.hd_dialog_host_card_head_avatar_layout) {
            dissDialog();
        } else if (v.getId() == R.id.hd_dialog_host_card_go_room_button) {
            goRoom();
        }
    }

    private void goRoom() {
        // Opens room xid, passing the flag RoomInfoHelper reports and 0 as the last argument.
        boolean isXingYan=RoomInfoHelper.getInstance().isToXingYanList();
        GotoUtil.goRoom(mContext, xid,isXingYan,0);
    }

    private void startGuardListDialog() {
        // Hands over the topmost count, the guard URL and the buy-button text fillGuardHost chose,
        // so the list dialog can match this card.
        HDGuardListDialog.start(mContext, hostId, mGuardTopMost, mGuardUrl, mGuardText, isAnchor);
    }

    private void startPrivilege() {

        // Builds the privilege page address from mGuardUrl through HttpClient.buildUrl. The
        // new-task flag lets the web view start from a non-Activity context.
        String url = HttpClient.buildUrl(NetApplication.getPandaApp(), mGuardUrl, true);
        WebViewUtil.openPandaWebViewActivity(mContext, url, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private void clickReport() {
        // A logged-in viewer with a non-null xid gets the report page for that room. A viewer who
        // is not logged in is logged out and sent to login. The card is dismissed in every case.
        if (mAccountService.isLogin()) {
            if (xid != null) {
                WebViewUtil.openPandaWebViewActivity(mContext, RoomUrlConst.getReportUrl(((AppServices) mContext.getApplicationContext()), xid));
            }
        } else {
            mAccountService.logout();
            mAccountService.login(mContext);
        }
        dissDialog();
    }

    private void clickGuardBuy() {
        dissDialog();
        if (mAccountService != null) {
            if (mAccountService.isLogin()) {
                // Appends the host id and platform to the guard URL. A guard URL G and host id 123
                // give "G?hostid=123&__plat=android".
                String url = String.format("%s?hostid=%s&__plat=android", mGuardUrl, this.hostId);
                WebViewUtil.openPandaWebViewActivity(mContext, url);
            } else {
                mAccountService.login(mContext);
            }
        }
    }

    /**
     * 明细
     */
    private void clickGuardDetail() {
        // Help content is fetched on every tap. setGuardHelp fills the help layout and shows it
        // when the item list is non-empty.
        mHDHostCardPresenter.requestGuardHelp();

    }

    private void clickGuardHelpClose() {
        if (mDialogGuardHelpLayout != null) {
            mDialogGuardHelpLayout.setVisibility(View.GONE);
        }
    }

    private void clickForbid() {

        // Asks for confirmation first. Only the positive button sends the forbid request for room
        // xid, and setForbidden swaps the icon on success.
        new CommonDialog.Builder(mContext)
                .setMessage(R.string.hd_dialog_host_card_forbid_tip)
                .setPositiveButton(R.string.hd_dialog_user_card_positive, (dialog, which) -> mHDHostCardPresenter.requestForbidden(xid))
                .setNegativeButton(R.string.hd_dialog_user_card_negative, (dialog, which) -> dialog.dismiss()).show();

    }

    private void clickFollow() {
        if (mAccountService != null) {
            if (mAccountService.isLogin()) {
                // mAnchorInfo is set in fillHostCard before the window is first shown, so it is
                // non-null by the time this button can be tapped.
                if (!isFollow) {

                    // A viewer with no bound phone gets a bind-phone prompt through the event bus,
                    // and no follow request is sent.
                    if (RoomInfoHelper.isUnBindPhone()) {
                        XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_followed_dialog));
                    } else {
                        mHDHostCardPresenter.requestFollow(xid, hostId, mAnchorInfo.nickName);
                    }
                } else {

                    mHDHostCardPresenter.requestUnfollow(xid, hostId);
                }
            } else {
                // A viewer who is not logged in is logged out first and then sent to login, the
                // same pattern the at, secret and report handlers use.
                mAccountService.logout();
                mAccountService.login(mContext);
            }
        }
    }

    private void clickSecret() {
        // Does nothing at all until host info has loaded, not even dismissing the card.
        if (mAnchorInfo != null) {
            dissDialog();
            if (mAccountService.isLogin()) {
                // Source "1" posts an empty HostClickChatEvent. Other sources send xid, the host
                // id, the anchor's nickname and avatar, and the viewer's rid.
                if("1".equals(source)){
                    XYEventBus.getEventBus().post(new HostClickChatEvent());
                }else{
                    XYEventBus.getEventBus().post(new HostClickChatEvent(xid, this.hostId, mAnchorInfo.nickName, mAnchorInfo.avatar, getMyRid()));
                }
            } else {
                mAccountService.logout();
                mAccountService.login(mContext);
            }

            // The analytics dot fires whether or not the viewer was logged in, with a different
            // event code per source.
            if("1".equals(source)){
                DotUtil.dot(mContext,"gbxx1014");
            }else{
                DotUtil.dot(mContext,"gbxy1014");
            }
        }
    }

    private void clickAt() {
        dissDialog();
        if (mAccountService.isLogin()) {
            // Builds the mention target from the anchor info. exp becomes text through
            // concatenation, so 1500 turns into "1500". The AtEvent is then posted for room xid.
            XYMsg.RoomMsgUser roomMsgUser = new XYMsg.RoomMsgUser();
            roomMsgUser.exp = mAnchorInfo.exp + "";
            roomMsgUser.nick = mAnchorInfo.nickName;
            roomMsgUser.rid = mAnchorInfo.rid;
            roomMsgUser.sitelevel = mAnchorInfo.sitelevel;
            XYEventBus.getEventBus().post(new AtEvent(xid, roomMsgUser));
        } else {
            mAccountService.logout();
            mAccountService.login(mContext);
        }

        // As in clickSecret, the dot fires after the login branch and uses a different code per
        // source.
        if("1".equals(source)){
            DotUtil.dot(mContext,"gbxx1013");
        }else{
            DotUtil.dot(mContext,"gbxy1013");
        }
    }

    @Override
    public void showForbidden(RoomRole role) {

        // The anchor never sees the forbid icon. A non-null role with lv 90 shows the icon and
        // hides the report link. A null role, or any other level, hides the icon and shows the
        // report link.
        if (isAnchor) {
            mDialogHostCardForbidStatus.setVisibility(View.GONE);
        } else if (role != null && role.lv == 90) {
            mDialogHostCardForbidStatus.setVisibility(View.VISIBLE);
            mDialogHostHeadReport.setVisibility(View.GONE);
        } else {
            mDialogHostCardForbidStatus.setVisibility(View.GONE);

            // The background is chosen by isGuard even though the icon is hidden on this path.
            // setForbidden later sets its own background on success.
            if (isGuard) {
                mDialogHostCardForbidStatus.setBackgroundResource(R.drawable.hd_dialog_host_card_forbid_no_icon);
            } else {
                mDialogHostCardForbidStatus.setBackgroundResource(R.drawable.hd_dialog_host_card_forbid_no_guard_icon);
            }
            mDialogHostHeadReport.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showHostCard(AnchorInfo result) {
        fillHostCard(result);
    }

    @Override
    public void showToast(String text) {
        ToastUtil.show(mContext, text);
    }

    @Override
    public void showHttpError() {
        ToastUtil.show(mContext, "网络异常，请稍后重试");
    }

    @Override
    public void goLogin() {
        if (mAccountService != null) {
            mAccountService.logout();
            mAccountService.login(mContext);
        }
    }

    @Override
    public void showFollow(String result) {
        mDialogHostFollowButton.setVisibility(View.VISIBLE);
        // A result of "1" means followed and anything else means not followed, unlike setFollow
        // and setUnFollow, which look for "true". result must be non-null.
        if (result.equals("1")) {
            isFollow = true;

            if (isGuard) {
                mDialogHostFollowButton.setBackgroundResource(R.drawable.hd_shape_host_card_relative_bg);
            } else {
                mDialogHostFollowButton.setBackgroundResource(R.drawable.hd_shape_host_card_relative_normal_bg);
            }

            // The followed state uses a fixed 72 x 28.67 dp pill sized through Utils.d2p. The
            // unfollowed state goes back to the wrap-content icon with empty text.
            mDialogHostFollowButton.getLayoutParams().width = Utils.d2p(mContext, 72.0f);
            mDialogHostFollowButton.getLayoutParams().height = Utils.d2p(mContext, 28.67f);
            if("1".equals(source)){
                mDialogHostFollowButton.setText(R.string.hd_dialog_host_card_xingxiu_followed);
            }else{
                mDialogHostFollowButton.setText(R.string.hd_dialog_host_card_xingyan_followed);
            }
        } else {
            isFollow = false;

            mDialogHostFollowButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mDialogHostFollowButton.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mDialogHostFollowButton.setText("");
            if("1".equals(source)){
                mDialogHostFollowButton.setBackgroundResource(R.drawable.hd_dialog_host_card_follow_xingxiu_icon);
            }else{
                mDialogHostFollowButton.setBackgroundResource(R.drawable.hd_dialog_host_card_follow_xingyan_icon);
            }
        }
    }

    @Override
    public void setFollow(String result) {
        // Only a case-insensitive "true" switches to the followed look. Any other reply leaves the
        // button and isFollow unchanged. result must be non-null.
        if (result.toLowerCase().equals("true")) {
            isFollow = true;

            if (isGuard) {
                mDialogHostFollowButton.setBackgroundResource(R.drawable.hd_shape_host_card_relative_bg);
            } else {
                mDialogHostFollowButton.setBackgroundResource(R.drawable.hd_shape_host_card_relative_normal_bg);
            }
            mDialogHostFollowButton.getLayoutParams().width = Utils.d2p(mContext, 72.0f);
            mDialogHostFollowButton.getLayoutParams().height = Utils.d2p(mContext, 28.67f);
            if("1".equals(source)){
                mDialogHostFollowButton.setText(R.string.hd_dialog_host_card_xingxiu_followed);
            }else{
                mDialogHostFollowButton.setText(R.string.hd_dialog_host_card_xingyan_followed);
            }

        }
    }

    @Override
    public void setUnFollow(String result) {
        // The mirror of setFollow: only a case-insensitive "true" reverts to the follow icon and
        // clears isFollow.
        if (result.toLowerCase().equals("true")) {
            isFollow = false;
            mDialogHostFollowButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mDialogHostFollowButton.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if("1".equals(source)){
                mDialogHostFollowButton.setBackgroundResource(R.drawable.hd_dialog_host_card_follow_xingxiu_icon);
            }else{
                mDialogHostFollowButton.setBackgroundResource(R.drawable.hd_dialog_host_card_follow_xingyan_icon);
            }
            mDialogHostFollowButton.setText("");
        }
    }

    @Override
    public void showGuardState(GuardState guardState) {

        setGuardState(guardState);

    }

    @Override
    public void onGuardHostResult(GuardList guardHostResult) {
        setGuardHostResult(guardHostResult);
    }

    @Override
    public void setForbidden() {
        // Confirms with a toast and swaps the icon to the forbidden-done image. The icon's
        // visibility is not changed here.
        ToastUtil.show(mContext, "封禁成功");
        mDialogHostCardForbidStatus.setBackgroundResource(R.drawable.hd_dialog_host_card_forbided_icon);
    }

    @Override
    public void getCardInfo(CardInfo result) {
        // A null result leaves the whole list area hidden. Each list helper also hides its own row
        // when its sublist is null or empty.
        if (result != null) {
            mDialogHostActList.setVisibility(View.VISIBLE);
            showCardGiftList(result.gift);
            showCardEnterList(result.enter);
            showCardGloryList(result.glory);
        }
    }


    @Override
    public void showReport(String result) {
        // An empty or null reply, or any reply other than a case-insensitive "true", is reported
        // as a failure. "TRUE" counts as success.
        if (TextUtils.isEmpty(result)) {
            ToastUtil.show(mContext, "举报失败");
        } else if (result.toLowerCase().equals("true")) {
            ToastUtil.show(mContext, "举报成功！我们将即刻安排核查");
        } else {
            ToastUtil.show(mContext, "举报失败");
        }
    }

    @Override
    public void setGuardHelp(GuardConfigResult guardConfigResult) {
        // The title is always set. The items are joined with newlines and no trailing newline, so
        // ["a", "b", "c"] becomes "a\nb\nc". The help layout appears only when the list is
        // non-empty.
        txtTitle.setText(guardConfigResult.title);
        List<String> items = guardConfigResult.items;
        if (!CommonUtil.isEmptyList(items)) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < items.size(); i++) {
                sb.append(items.get(i));
                if (i < items.size() - 1) {
                    sb.append("\n");
                }
            }

            txtContent.setText(sb.toString());
            if (mDialogGuardHelpLayout != null) {
                mDialogGuardHelpLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Empty hooks required by HDHostCardView. show() calls showLoadingDialog, but no loading UI
     * exists here.
     */
    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    private void showCardGiftList(List<CardInfo.GiftInfo> result) {
        if (result != null && !result.isEmpty()) {
            // Each call builds a new adapter and replaces the field, so the cross-list clearing in
            // the other listeners always reaches the latest adapter.
            mCardGiftListAdapter = new CardGiftListAdapter(isGuard, result);
            mCardGiftListAdapter.setOnItemClickListener((view, position, data) -> {
                mDialogHostDescView.setVisibility(View.VISIBLE);
                // An item the host holds (num > 0) shows its colored icon, and one not held shows
                // grayimg. The price is made text by concatenation before it is formatted into the
                // string resource.
                mDialogHostDescView.setDescGiftData((data.num > 0) ? data.icon : data.grayimg,
                        data.name,
                        view.getContext().getString(R.string.hd_dialog_card_gift_prize, data.price + ""),
                        view.getContext().getString(R.string.hd_dialog_card_gift_anchor_count, data.num));
                //其他选项无条件取消选中
                if (mCardGloryListAdapter != null) {
                    mCardGloryListAdapter.cancelSelect();
                    mCardGloryListAdapter.notifyDataSetChanged();
                }
                if (mCardRidListAdapter != null) {
                    mCardRidListAdapter.cancelSelect();
                    mCardRidListAdapter.notifyDataSetChanged();
                }

                // Analytics dot with a code chosen by source. It fires on every item tap.
                if("1".equals(source)){
                    DotUtil.dot(mContext,"gbxx1015");
                }else{
                    DotUtil.dot(mContext,"gbxy1015");
                }

            });
            mDialogHostActListGift.setAdapter(mCardGiftListAdapter);
            mDialogHostActListGift.setVisibility(View.VISIBLE);
            mDialogHostActListGift.setCardListText(R.string.hd_dialog_card_list_gift_tip);
        } else {
            mDialogHostActListGift.setVisibility(View.GONE);
        }
    }

    private void showCardEnterList(List<CardInfo.EnterInfo> result) {
        if (result != null && !result.isEmpty()) {
            mCardRidListAdapter = new CardEnterListAdapter(isGuard, result);
            mCardRidListAdapter.setOnItemClickListener((view, position, data) -> {
                mDialogHostDescView.setVisibility(View.VISIBLE);
                // Ride entries show only an icon and a name. The icon choice follows the same num
                // > 0 rule as gifts.
                mDialogHostDescView.setDesEnterData((data.num > 0) ? data.icon : data.grayimg,
                        data.name);
                //其他选项无条件取消选中
                if (mCardGiftListAdapter != null) {
                    mCardGiftListAdapter.cancelSelect();
                    mCardGiftListAdapter.notifyDataSetChanged();
                }
                if (mCardGloryListAdapter != null) {
                    mCardGloryListAdapter.cancelSelect();
                    mCardGloryListAdapter.notifyDataSetChanged();
                }

                if("1".equals(source)){
                    DotUtil.dot(mContext,"gbxx1017");
                }else{
                    DotUtil.dot(mContext,"gbxy1017");
                }
            });
            mDialogHostCatListRid.setAdapter(mCardRidListAdapter);
            mDialogHostCatListRid.setCardListText(R.string.hd_dialog_card_list_ride_tip);
            mDialogHostCatListRid.setVisibility(View.VISIBLE);
        } else {
            mDialogHostCatListRid.setVisibility(View.GONE);
        }
    }

    private void showCardGloryList(List<CardInfo.GloryInfo> result) {
        if (result != null && !result.isEmpty()) {
            mCardGloryListAdapter = new CardGloryListAdapter(result, isGuard);
            mCardGloryListAdapter.setOnItemClickListener((view, position, data) -> {
                mDialogHostDescView.setVisibility(View.VISIBLE);
                // When frequency > 0 the glory shows its icon, its formatted last time and the
                // black21 color. Otherwise it shows grayimg, the not-obtained text and yellow20.
                // For example, frequency 0 shows the gray image with yellow text.
                mDialogHostDescView.setDescGloryData((data.frequency > 0) ? data.icon : data.grayimg,
                        data.name,
                        data.desc,
                        (data.frequency > 0) ? view.getContext().getResources().getString(R.string.hd_dialog_card_glory_get_time, formatDate(data.lasttime))
                                : view.getContext().getResources().getString(R.string.hd_dialog_card_glory_no_get),
                        (data.frequency > 0) ? mContext.getResources().getColor(R.color.black21) : mContext.getResources().getColor(R.color.yellow20),
                        data.prizedesc,
                        view.getContext().getResources().getString(R.string.hd_dialog_card_glory_count, data.total + ""));
                //其他选项无条件取消选中
                if (mCardGiftListAdapter != null) {
                    mCardGiftListAdapter.cancelSelect();
                    mCardGiftListAdapter.notifyDataSetChanged();
                }
                if (mCardRidListAdapter != null) {
                    mCardRidListAdapter.cancelSelect();
                    mCardRidListAdapter.notifyDataSetChanged();
                }

                if("1".equals(source)){
                    DotUtil.dot(mContext,"gbxx1016");
                }else{
                    DotUtil.dot(mContext,"gbxy1016");
                }
            });
            // The adapter is attached, the row is shown and its caption is set, in the same order
            // as the gift list.
            mDialogHostActListAchievement.setAdapter(mCardGloryListAdapter);
            mDialogHostActListAchievement.setVisibility(View.VISIBLE);
            mDialogHostActListAchievement.setCardListText(R.string.hd_dialog_card_list_achievement_tip);
        } else {
            mDialogHostActListAchievement.setVisibility(View.GONE);
        }
    }

    private String formatDate(String date) {
        // Parses with the same pattern it formats, so only the year-month-day part is kept.
        // DateFormat.parse ignores trailing text, so a value with a time after the date loses the
        // time. Text it cannot parse yields "". Locale.US keeps the digits ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String str = "";
        try {
            Date formantDate = sdf.parse(date);
            str = sdf.format(formantDate);
        } catch (ParseException e) {
        }
        return str;
    }

    private boolean isMyself() {
        // True only when both the viewer's rid and hostId are non-empty and equal as strings. A
        // viewer who is not logged in is never treated as the host.
        return (!TextUtils.isEmpty(getMyRid()) && !TextUtils.isEmpty(this.hostId)) ? (getMyRid().equals(this.hostId)) : false;
    }

    private String getMyRid() {
        String rid = null;
        // Null when the viewer is not logged in or has no user info. Otherwise it is the numeric
        // rid as a decimal string.
        if (mAccountService != null && mAccountService.isLogin()) {
            UserInfo2 userInfo = mAccountService.getUserInfo();
            if (userInfo != null) {
                rid = String.valueOf(userInfo.rid);
            }
        }
        return rid;
    }

    private String getMyAvatar() {
        String avatar = null;
        // Returns null when the viewer is not logged in or has no user info.
        if (mAccountService != null && mAccountService.isLogin()) {
            UserInfo2 userInfo = mAccountService.getUserInfo();
            if (userInfo != null) {
                avatar = String.valueOf(userInfo.avatar);
            }
        }
        return avatar;
    }


    private void setGuardState(GuardState guardState) {
        // A null state hides the guard tip icon. Otherwise the icon is shown and the topmost and
        // total values are stored before the icon image is chosen.
        if (guardState == null) {
            mDialogHostCardGuardTipImg.setVisibility(View.GONE);
        } else {

            mDialogHostCardGuardTipImg.setVisibility(View.VISIBLE);

            String roomIcon = guardState.getRoom_icon();

            mGuardTopMost = guardState.getTopmost();
            total = guardState.getTotal();

            // Maps room_icon values "guardroom1" to "guardroom4" onto the four level icons. Any
            // other value, null included, falls back to the level 1 icon.
            if ("guardroom1".equals(roomIcon)) {
                mDialogHostCardGuardTipImg.setImageResource(R.drawable.hd_dialog_host_card_guard_level_1_icon);
            } else if ("guardroom2".equals(roomIcon)) {
                mDialogHostCardGuardTipImg.setImageResource(R.drawable.hd_dialog_host_card_guard_level_2_icon);
            } else if ("guardroom3".equals(roomIcon)) {
                mDialogHostCardGuardTipImg.setImageResource(R.drawable.hd_dialog_host_card_guard_level_3_icon);
            } else if ("guardroom4".equals(roomIcon)) {
                mDialogHostCardGuardTipImg.setImageResource(R.drawable.hd_dialog_host_card_guard_level_4_icon);
            } else {
                mDialogHostCardGuardTipImg.setImageResource(R.drawable.hd_dialog_host_card_guard_level_1_icon);
            }
        }
    }

    private void fillHostCard(AnchorInfo result) {

        // A null result leaves every view untouched and never reaches showDialog, so the card
        // stays closed.
        if (result != null) {

            mAnchorInfo = result;
            // Stored for the buy, privilege and guard-list actions, which run only after this
            // method has opened the window.
            mGuardUrl = result.guard_url;

            mDialogHostCardHeadNickname.setText(result.nickName);
            mDialogHostCardHeadId.setText(mContext.getString(R.string.hd_dialog_card_id, result.xid));

            // Source "1" shows the anchor level in the text-style image view and hides the other.
            // Other sources do the reverse. The level image appears only when both roomlevel and
            // roomlevelicon are non-empty.
            if ("1".equals(source)) {
                if (!TextUtils.isEmpty(result.roomlevel) && !TextUtils.isEmpty(result.roomlevelicon)) {
                    mDialogHostCardHeadAnchorLevelText.setVisibility(View.VISIBLE);
                    UserLevelController.loadAnchorLevel(mDialogHostCardHeadAnchorLevelText, result.roomlevelicon, result.roomlevel);
                } else {
                    mDialogHostCardHeadAnchorLevelText.setVisibility(View.GONE);
                }
                mDialogHostCardHeadAnchorLevel.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(result.roomlevel) && !TextUtils.isEmpty(result.roomlevelicon)) {
                    UserLevelController.loadAnchorLevel(mDialogHostCardHeadAnchorLevel, result.roomlevelicon, result.roomlevel);
                } else {
                    mDialogHostCardHeadAnchorLevel.setVisibility(View.GONE);
                }
                mDialogHostCardHeadAnchorLevelText.setVisibility(View.GONE);
            }

            // The site level badge is hidden when sitelevel is empty. Otherwise it is loaded
            // through UserLevelController with the application's AppServices.
            if (TextUtils.isEmpty(result.sitelevel)) {
                mDialogHostCardHeadSiteLevel.setVisibility(View.GONE);
            } else {
                UserLevelController.loadSiteLevel(((AppServices) mDialogHostCardHeadSiteLevel.getContext().getApplicationContext()), mDialogHostCardHeadSiteLevel,
                        result.sitelevel);
            }

            // Circle-cropped avatar that uses the default avatar both while loading and on error.
            ImageHelper.loadCircleImage(mDialogHostCardHeadAvatar, R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar, result.avatar);

            // Fan and guard counts go through CommonUtil.getTagNumber, and height goes through
            // getBambooHeight, before they are put into their string resources.
            mDialogHostCardHeadFansCount.setText(mContext.getString(R.string.hd_dialog_host_card_fans_count, CommonUtil.getTagNumber(result.fansnum)));

            mDialogHostCardHeadGuardCount.setText(mContext.getString(R.string.hd_dialog_host_card_guard_count, CommonUtil.getTagNumber(result.guardnumber)));

            mDialogHostCardHeadHeightCount.setText(mContext.getString(R.string.hd_dialog_host_card_height_count, CommonUtil.getBambooHeight(result.height)));

            // starval must be a decimal string that fits a long. Null or non-numeric text hides
            // the star count, and the rest of the card is still filled and shown.
            try {
                mDialogHostCardHeadStarCount.setText(mContext.getString(R.string.hd_dialog_host_card_star_count, CommonUtil.getStarVal(Long.parseLong(result.starval))));
            } catch (NumberFormatException e) {
                mDialogHostCardHeadStarCount.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(result.signature)) {
                // An empty or null signature shows a placeholder string in place of a blank line.
                mDialogHostCardDesc.setText(R.string.hd_dialog_host_card_null_signature);
            } else {
                mDialogHostCardDesc.setText(result.signature);
            }

            // On the viewer's own card the row with the follow, at and secret buttons is hidden,
            // and so is the report link.
            if (isMyself()) {
                mDialogHostRelative.setVisibility(View.GONE);
                mDialogHostHeadReport.setVisibility(View.GONE);
            } else {
                mDialogHostRelative.setVisibility(View.VISIBLE);
                mDialogHostHeadReport.setVisibility(View.VISIBLE);
            }

            // Set before the follow check and the card-info request below, so showFollow,
            // setFollow and the list adapters see the right value.
            isGuard = !TextUtils.isEmpty(result.guardlevel);


            // The follow state is fetched only when logged in. For a logged-out viewer the same
            // plain icon setup as in requestData is repeated.
            if (mAccountService != null && mAccountService.isLogin()) {
                requestFollowCheck();
            } else {
                mDialogHostFollowButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                mDialogHostFollowButton.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if("1".equals(source)){
                    mDialogHostFollowButton.setBackgroundResource(R.drawable.hd_dialog_host_card_follow_xingxiu_icon);
                }else{
                    mDialogHostFollowButton.setBackgroundResource(R.drawable.hd_dialog_host_card_follow_xingyan_icon);
                }

                mDialogHostFollowButton.setVisibility(View.VISIBLE);
                mDialogHostFollowButton.setText("");
            }
            // The source label and the level progress data are filled only for sources "1" and
            // "2", but the experience view is made visible for every source. exp, levelmin and
            // levelmax become text through concatenation.
            if("1".equals(source)){
                mDialogHostHeadSource.setText(mContext.getString(R.string.hd_dialog_card_source,"星秀"));
                mDialogHostCardExperienceLayout.setLevelData(result.roomlevel, result.exp + "", result.levelmin + "", result.levelmax + "", isGuard);
            }else if("2".equals(source)){
                mDialogHostHeadSource.setText(mContext.getString(R.string.hd_dialog_card_source,"星颜"));
                mDialogHostCardExperienceLayout.setLevelData(result.roomlevel, result.exp + "", result.levelmin + "", result.levelmax + "", isGuard);
            }
            mDialogHostCardExperienceLayout.setVisibility(View.VISIBLE);

            String[] medal = result.medal;
            // Each medal id is turned into an icon URL through XYConfigIconController, and
            // UrlUtil.getSize reads its pixel size from that URL. A medal whose URL is empty,
            // whose size is missing, or whose width or height is not positive is skipped.
            if (!CommonUtil.isEmptyStringArray(medal)) {
                for (String s : medal) {
                    ImageView imageView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.hd_dialog_user_card_medal_item, null);
                    String url = XYConfigIconController.getConfigIconUrl(s);
                    if (!TextUtils.isEmpty(url)) {
                        int[] urls = UrlUtil.getSize(url);
                        if (urls != null && urls.length >= 2) {
                            int width = urls[0];
                            int height = urls[1];
                            if (width > 0 && height > 0) {
                                // Scales the icon by mDimenScale. A 60 x 30 icon becomes 60 x 30
                                // at density 3.0 and 40 x 20 at density 2.0, each with a 3 dp
                                // right margin. Medals are appended after the level views already
                                // in the layout.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (width * mDimenScale), (int) (height * mDimenScale));
                                layoutParams.rightMargin = Utils.d2p(mContext, 3.0f);
                                imageView.setLayoutParams(layoutParams);
                                GlideUtil.loadImage(imageView, 0, 0, url);
                                mDialogHostCardHeadLevelLayout.addView(imageView);
                            }
                        }
                    }
                }
            }
            //主播进入主播卡片
            if (isAnchor) {
                mDialogHostAtButton.setVisibility(View.GONE);
                mDialogHostSecretButton.setVisibility(View.GONE);
            } else {
                //其他区域进入主播卡片
                if("1".equals(source)){
                    // A viewer from source "1" who is not the anchor gets the secret button only.
                    // The at button is hidden.
                    mDialogHostAtButton.setVisibility(View.GONE);
                    mDialogHostSecretButton.setVisibility(View.VISIBLE);
                }else {
                    //星颜进入主播卡片
                    if (isGoneSecret) {
                        mDialogHostCardGoRoomLayout.setVisibility(View.VISIBLE);
                        mDialogHostRelative.setVisibility(View.GONE);
                    } else {
                        mDialogHostCardGoRoomLayout.setVisibility(View.GONE);
                        mDialogHostRelative.setVisibility(View.VISIBLE);
                        mDialogHostAtButton.setVisibility(View.VISIBLE);
                        mDialogHostSecretButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Theming runs before the card-info request and before showDialog, so the window first
            // appears already styled for the guard level.
            setHostCardStyle(result.guardlevel);

            // The card lists arrive later through getCardInfo and are built with the isGuard value
            // set above.
            requestUserCardInfo(hostId, source);

            // The single place the window is shown. It runs only after host info has been applied
            // in full.
            showDialog();
        }
    }

    /**
     * Applies one of five color schemes. guardroom1 to guardroom4 all use white text on count
     * badges and guard-styled buttons, and differ in their background drawables. guardroom3 and
     * guardroom4 also set the signature color, and guardroom4 reuses the level 3 guard panel
     * background and list color. Any other value, null included, gives the light scheme.
     */
    private void setHostCardStyle(String guardLevel) {

        this.guardLevel = guardLevel;

        if ("guardroom1".equals(this.guardLevel)) {

            mDialogHostCardLayout.setBackgroundResource(R.drawable.hd_shape_host_card_level_1_bg);
            mDialogHostActList.setBackgroundColor(mContext.getResources().getColor(R.color.hd_user_card_guard_level_bg_color));
            mDialogHostCardGuardViewStubLayout.setBackgroundResource(R.drawable.hd_shape_host_card_level_1_bg);
            mDialogHostRelative.setBackgroundResource(R.drawable.hd_shape_host_card_transparent_bg);
            mDialogHostCardGuardViewStubTopBar.setBackgroundColor(mContext.getResources().getColor(R.color.hd_user_card_guard_top_level_1_bg_color));
            mDialogHostCardGuardViewStubViewpagerBg.setBackgroundColor(mContext.getResources().getColor(R.color.hd_user_card_guard_list_level_1_bg_color));
            mDialogHostActListAchievement.setCardListTextColor(mContext.getResources().getColor(R.color.alpha_white_50));
            mDialogHostActListGift.setCardListTextColor(mContext.getResources().getColor(R.color.alpha_white_50));
            mDialogHostCatListRid.setCardListTextColor(mContext.getResources().getColor(R.color.alpha_white_50));

            mDialogHostCardExperienceLayout.setBackgroundColor(mContext.getResources().getColor(R.color.alpha05));
            mDialogHostFollowButton.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostAtButton.setBackgroundResource(R.drawable.hd_shape_host_card_relative_bg);
            mDialogHostAtButton.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostSecretButton.setBackgroundResource(R.drawable.hd_shape_host_card_relative_bg);
            mDialogHostSecretButton.setTextColor(mContext.getResources().getColor(R.color.white));

            mDialogHostCardHeadFansCount.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostCardHeadFansCount.setBackgroundResource(R.drawable.hd_dialog_host_card_count_bg);

            mDialogHostCardHeadGuardCount.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostCardHeadGuardCount.setBackgroundResource(R.drawable.hd_dialog_host_card_count_bg);

            mDialogHostCardHeadHeightCount.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostCardHeadHeightCount.setBackgroundResource(R.drawable.hd_dialog_host_card_count_bg);

            mDialogHostCardHeadStarCount.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostCardHeadStarCount.setBackgroundResource(R.drawable.hd_dialog_host_card_count_bg);

        } else if ("guardroom2".equals(this.guardLevel)) {
            mDialogHostCardLayout.setBackgroundResource(R.drawable.hd_shape_host_card_level_2_bg);
            mDialogHostActList.setBackgroundColor(mContext.getResources().getColor(R.color.hd_user_card_guard_level_bg_color));
            mDialogHostCardGuardViewStubLayout.setBackgroundResource(R.drawable.hd_shape_host_card_level_2_bg);
            mDialogHostRelative.setBackgroundResource(R.drawable.hd_shape_host_card_transparent_bg);
            mDialogHostCardGuardViewStubViewpagerBg.setBackgroundColor(mContext.getResources().getColor(R.color.hd_user_card_guard_list_level_2_bg_color));
            mDialogHostCardGuardViewStubTopBar.setBackgroundColor(mContext.getResources().getColor(R.color.hd_user_card_guard_top_level_1_bg_color));
            mDialogHostActListAchievement.setCardListTextColor(mContext.getResources().getColor(R.color.alpha_white_50));
            mDialogHostActListGift.setCardListTextColor(mContext.getResources().getColor(R.color.alpha_white_50));
            mDialogHostCatListRid.setCardListTextColor(mContext.getResources().getColor(R.color.alpha_white_50));

            mDialogHostCardExperienceLayout.setBackgroundColor(mContext.getResources().getColor(R.color.alpha05));
            mDialogHostFollowButton.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostAtButton.setBackgroundResource(R.drawable.hd_shape_host_card_relative_bg);
            mDialogHostAtButton.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostSecretButton.setBackgroundResource(R.drawable.hd_shape_host_card_relative_bg);
            mDialogHostSecretButton.setTextColor(mContext.getResources().getColor(R.color.white));

            mDialogHostCardHeadFansCount.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostCardHeadFansCount.setBackgroundResource(R.drawable.hd_dialog_host_card_count_bg);

            mDialogHostCardHeadGuardCount.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostCardHeadGuardCount.setBackgroundResource(R.drawable.hd_dialog_host_card_count_bg);

            mDialogHostCardHeadHeightCount.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostCardHeadHeightCount.setBackgroundResource(R.drawable.hd_dialog_host_card_count_bg);

            mDialogHostCardHeadStarCount.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostCardHeadStarCount.setBackgroundResource(R.drawable.hd_dialog_host_card_count_bg);

        } else if ("guardroom3".equals(this.guardLevel)) {
            mDialogHostCardLayout.setBackgroundResource(R.drawable.hd_shape_host_card_level_3_bg);
            mDialogHostActList.setBackgroundColor(mContext.getResources().getColor(R.color.hd_user_card_guard_level_bg_color));
            mDialogHostCardGuardViewStubTopBar.setBackgroundColor(mContext.getResources().getColor(R.color.hd_user_card_guard_top_level_1_bg_color));
            mDialogHostCardGuardViewStubLayout.setBackgroundResource(R.drawable.hd_shape_host_card_level_3_bg);
            mDialogHostRelative.setBackgroundResource(R.drawable.hd_shape_host_card_transparent_bg);
            mDialogHostCardGuardViewStubViewpagerBg.setBackgroundColor(mContext.getResources().getColor(R.color.hd_user_card_guard_list_level_3_bg_color));
            mDialogHostActListAchievement.setCardListTextColor(mContext.getResources().getColor(R.color.alpha_white_50));
            mDialogHostActListGift.setCardListTextColor(mContext.getResources().getColor(R.color.alpha_white_50));
            mDialogHostCatListRid.setCardListTextColor(mContext.getResources().getColor(R.color.alpha_white_50));

            mDialogHostCardExperienceLayout.setBackgroundColor(mContext.getResources().getColor(R.color.alpha05));
            mDialogHostFollowButton.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostAtButton.setBackgroundResource(R.drawable.hd_shape_host_card_relative_bg);
            mDialogHostAtButton.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostSecretButton.setBackgroundResource(R.drawable.hd_shape_host_card_relative_bg);
            mDialogHostSecretButton.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostCardDesc.setTextColor(mContext.getResources().getColor(R.color.alpha_white_50));

            mDialogHostCardHeadFansCount.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostCardHeadFansCount.setBackgroundResource(R.drawable.hd_dialog_host_card_count_bg);

            mDialogHostCardHeadGuardCount.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostCardHeadGuardCount.setBackgroundResource(R.drawable.hd_dialog_host_card_count_bg);

            mDialogHostCardHeadHeightCount.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostCardHeadHeightCount.setBackgroundResource(R.drawable.hd_dialog_host_card_count_bg);

            mDialogHostCardHeadStarCount.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostCardHeadStarCount.setBackgroundResource(R.drawable.hd_dialog_host_card_count_bg);

        } else if ("guardroom4".equals(this.guardLevel)) {
            mDialogHostCardLayout.setBackgroundResource(R.drawable.hd_shape_host_card_level_4_bg);
            mDialogHostActList.setBackgroundColor(mContext.getResources().getColor(R.color.hd_user_card_guard_level_bg_color));
            mDialogHostCardGuardViewStubTopBar.setBackgroundColor(mContext.getResources().getColor(R.color.hd_user_card_guard_top_level_1_bg_color));
            mDialogHostCardGuardViewStubLayout.setBackgroundResource(R.drawable.hd_shape_host_card_level_3_bg);
            mDialogHostRelative.setBackgroundResource(R.drawable.hd_shape_host_card_transparent_bg);
            mDialogHostCardGuardViewStubViewpagerBg.setBackgroundColor(mContext.getResources().getColor(R.color.hd_user_card_guard_list_level_3_bg_color));
            mDialogHostActListAchievement.setCardListTextColor(mContext.getResources().getColor(R.color.alpha_white_50));
            mDialogHostActListGift.setCardListTextColor(mContext.getResources().getColor(R.color.alpha_white_50));
            mDialogHostCatListRid.setCardListTextColor(mContext.getResources().getColor(R.color.alpha_white_50));

            mDialogHostCardExperienceLayout.setBackgroundColor(mContext.getResources().getColor(R.color.alpha05));
            mDialogHostFollowButton.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostAtButton.setBackgroundResource(R.drawable.hd_shape_host_card_relative_bg);
            mDialogHostAtButton.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostSecretButton.setBackgroundResource(R.drawable.hd_shape_host_card_relative_bg);
            mDialogHostSecretButton.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostCardDesc.setTextColor(mContext.getResources().getColor(R.color.alpha_white_50));

            mDialogHostCardHeadFansCount.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostCardHeadFansCount.setBackgroundResource(R.drawable.hd_dialog_host_card_count_bg);

            mDialogHostCardHeadGuardCount.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostCardHeadGuardCount.setBackgroundResource(R.drawable.hd_dialog_host_card_count_bg);

            mDialogHostCardHeadHeightCount.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostCardHeadHeightCount.setBackgroundResource(R.drawable.hd_dialog_host_card_count_bg);

            mDialogHostCardHeadStarCount.setTextColor(mContext.getResources().getColor(R.color.white));
            mDialogHostCardHeadStarCount.setBackgroundResource(R.drawable.hd_dialog_host_card_count_bg);

        } else {
            // The light scheme resets the header texts to black2 as well, since only this branch
            // colors them. mDialogHostActList is set twice here, and the later grey55 call is the
            // color that remains.
            mDialogHostHeadReport.setTextColor(mContext.getResources().getColor(R.color.black2));
            mDialogHostCardHeadId.setTextColor(mContext.getResources().getColor(R.color.black2));
            mDialogHostHeadSource.setTextColor(mContext.getResources().getColor(R.color.black2));
            mDialogHostCardExperienceLayout.setBackgroundColor(mContext.getResources().getColor(R.color.grey55));
            mDialogHostCardHeadNickname.setTextColor(mContext.getResources().getColor(R.color.black2));
            mDialogHostCardHeadFansCount.setTextColor(mContext.getResources().getColor(R.color.black2));
            mDialogHostCardHeadFansCount.setBackgroundResource(R.drawable.hd_dialog_host_card_count_normal_bg);

            mDialogHostCardHeadGuardCount.setTextColor(mContext.getResources().getColor(R.color.black2));
            mDialogHostCardHeadGuardCount.setBackgroundResource(R.drawable.hd_dialog_host_card_count_normal_bg);

            mDialogHostCardHeadHeightCount.setTextColor(mContext.getResources().getColor(R.color.black2));
            mDialogHostCardHeadHeightCount.setBackgroundResource(R.drawable.hd_dialog_host_card_count_normal_bg);

            mDialogHostCardHeadStarCount.setTextColor(mContext.getResources().getColor(R.color.black2));
            mDialogHostCardHeadStarCount.setBackgroundResource(R.drawable.hd_dialog_host_card_count_normal_bg);

            mDialogHostCardDesc.setTextColor(mContext.getResources().getColor(R.color.black2));
            mDialogHostCardLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            mDialogHostActList.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            mDialogHostCardGuardViewStubTopBar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            mDialogHostCardGuardViewStubLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            mDialogHostRelative.setBackgroundColor(mContext.getResources().getColor(R.color.grey55));
            mDialogHostCardGuardViewStubViewpagerBg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            mDialogHostActList.setBackgroundColor(mContext.getResources().getColor(R.color.grey55));
            mDialogHostActListAchievement.setCardListTextColor(mContext.getResources().getColor(R.color.black2));
            mDialogHostActListGift.setCardListTextColor(mContext.getResources().getColor(R.color.black2));
            mDialogHostCatListRid.setCardListTextColor(mContext.getResources().getColor(R.color.black2));
            mDialogHostFollowButton.setTextColor(mContext.getResources().getColor(R.color.alpha_black2_50));
            mDialogHostAtButton.setBackgroundResource(R.drawable.hd_shape_host_card_relative_normal_bg);
            mDialogHostAtButton.setTextColor(mContext.getResources().getColor(R.color.alpha_black2_50));
            mDialogHostSecretButton.setBackgroundResource(R.drawable.hd_shape_host_card_relative_normal_bg);
            mDialogHostSecretButton.setTextColor(mContext.getResources().getColor(R.color.alpha_black2_50));


        }


    }


    private void showGuardHostLayout() {
        // Tapping the tip icon only starts the request and fires a dot. The panel is revealed
        // later, by fillGuardHost.
        requestGuardHost();
        if("1".equals(source)){
            DotUtil.dot(mContext,"gbxx1012");
        }else{
            DotUtil.dot(mContext,"gbxy1012");
        }

    }

    /**
     * Reverses what fillGuardHost does at its end: the guard panel hides and the card body and
     * avatar come back.
     */
    private void hideGuardHostLayout() {
        if (mDialogGuardView != null) {
            mDialogGuardView.setVisibility(View.GONE);
            mDialogHostCardLayout.setVisibility(View.VISIBLE);
            mDialogHostCardHeadAvatar.setVisibility(View.VISIBLE);
        }
    }

    private void setGuardHostResult(GuardList result) {
        // A null list is ignored, so the guard panel stays hidden and the card is unchanged.
        if (result != null) {
            fillGuardHost(result);
        }
    }

    private void fillGuardHost(GuardList result) {
        this.mGuardList = result;
        // This local total comes from GuardList and shadows the field set from GuardState. The
        // rate text combines it with mGuardTopMost, for example 5 and 10.
        GuardList.Role[] items = mGuardList.getItems();
        GuardList.Role role = mGuardList.getRole();
        int total = mGuardList.getTotal();
        mDialogHostCardGuardViewStubGuardedRate.setText(mContext.getString(R.string.hd_dialog_host_card_guard_view_stub_total_and_max_count, total, mGuardTopMost));

        // Reads mAnchorInfo, which is set before the window opens, so the guard tip can only be
        // tapped once it exists.
        ImageHelper.loadCircleImage(mDialogHostCardGuardViewStubAvatar, R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar, mAnchorInfo.avatar);

        List<GuardList.Role> listItems = Arrays.asList(items);
        // No role and total 0: the anchor sees a waiting title and no buy button, and other
        // viewers see a waiting title with the buy-one button. No role with guards present: the
        // anchor sees the guard tip and others see the buy-one button. A role with guards present:
        // the anchor sees the guard tip, and others see who guards the anchor with the buy-again
        // button. A role with total 0 matches no branch and leaves the texts as they were.
        if (role == null && total == 0) {
            if (isAnchor) {
                mDialogHostCardGuardViewStubTitle.setText(R.string.hd_dialog_host_card_guard_view_stub_wait_guard_for_anchor_client);
                mDialogHostCardGuardViewStubSubtitle.setText("");
                mDialogHostCardGuardViewStubGuardedBuy.setVisibility(View.GONE);
                mGuardText = "";
            } else {
                mDialogHostCardGuardViewStubTitle.setText(R.string.hd_dialog_host_card_guard_view_stub_wait_guard);
                mDialogHostCardGuardViewStubSubtitle.setText("");
                mDialogHostCardGuardViewStubGuardedBuy.setText(R.string.hd_dialog_host_card_guard_view_stub_buy_one);
                mGuardText = mContext.getResources().getString(R.string.hd_dialog_host_card_guard_view_stub_buy_one);
            }
        } else if (role == null && total != 0) {
            if (isAnchor) {
                mDialogHostCardGuardViewStubTitle.setText(R.string.hd_dialog_host_card_guard_view_stub_guard_tip);
                mDialogHostCardGuardViewStubSubtitle.setText("");
                mDialogHostCardGuardViewStubSubtitle.setVisibility(View.GONE);
                mDialogHostCardGuardViewStubGuardedBuy.setVisibility(View.GONE);
                mGuardText = "";
            } else {
                mDialogHostCardGuardViewStubTitle.setText(R.string.hd_dialog_host_card_guard_view_stub_wait_guard);
                mDialogHostCardGuardViewStubSubtitle.setText("");
                mDialogHostCardGuardViewStubSubtitle.setVisibility(View.GONE);
                mDialogHostCardGuardViewStubGuardedBuy.setText(R.string.hd_dialog_host_card_guard_view_stub_buy_one);
                mGuardText = mContext.getResources().getString(R.string.hd_dialog_host_card_guard_view_stub_buy_one);
            }
        } else if (role != null && total != 0) {
            if (isAnchor) {
                mDialogHostCardGuardViewStubTitle.setText(R.string.hd_dialog_host_card_guard_view_stub_guard_tip);
                mDialogHostCardGuardViewStubSubtitle.setText("");
                mDialogHostCardGuardViewStubSubtitle.setVisibility(View.GONE);
                mDialogHostCardGuardViewStubGuardedBuy.setVisibility(View.GONE);
                mGuardText = "";
            } else {
                // The title combines the role's nickname with the anchor's nickname. The guard
                // time goes into the subtitle as text, so 30 becomes "30".
                mDialogHostCardGuardViewStubTitle.setText(mContext.getString(R.string.hd_dialog_host_card_guard_view_stub_guarding, role.getNick_name(), mAnchorInfo.nickName));
                int guardTime = role.getGuard_time();

                String guard = mContext.getString(R.string.hd_dialog_host_card_guard_view_stub_guarding_time, String.valueOf(guardTime));

                SpannableString spanString = new SpannableString(guard);

                mDialogHostCardGuardViewStubSubtitle.setText(spanString, TextView.BufferType.SPANNABLE);
                mDialogHostCardGuardViewStubSubtitle.setVisibility(View.VISIBLE);
                mDialogHostCardGuardViewStubGuardedBuy.setText(R.string.hd_dialog_host_card_guard_view_stub_buy_again);
                mGuardText = mContext.getResources().getString(R.string.hd_dialog_host_card_guard_view_stub_buy_again);
            }
        }

        // Rounds up, so 12 members fill one page, 13 need two, and 25 need three.
        mTotalPage = (int) Math.ceil(listItems.size() * 1.0 / PAGE_HERO_COUNT);

        List<View> viewPagerList = new ArrayList<>();
        // An empty member list gives ceil(0) = 0, so the count is raised to 1 and the pager still
        // has one page, on which the adapter can show its empty or buy state.
        if (mTotalPage == 0) {
            mTotalPage += 1;
        }
        for (int i = 0; i < mTotalPage; i++) {
            RecyclerView recyclerView = (RecyclerView) View.inflate(mContext, R.layout.hd_item_guard_recyclerview, null);
            // Each page is a four-column grid with a 10 dp gap under every item from
            // SpaceItemDecoration.
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
            recyclerView.addItemDecoration(new SpaceItemDecoration(Utils.d2p(mContext, 10)));
            // Every page adapter gets the full member list along with its own page index i, plus
            // the viewer's role and the anchor flag.
            GuardItemViewAdapter guardItemViewAdapter = new GuardItemViewAdapter(xid, hostId, listItems, role, i, isAnchor);
            // Tapping a member closes this card and opens that member's user card in the same
            // room, passing the anchor flag and the source.
            guardItemViewAdapter.setOnItemClickListener((itemView, position, rankUser) -> {
                dissDialog();
                CardHelper.get().startUserCardDialog(itemView.getContext(), xid, rankUser.getRid(), isAnchor, source);
            });
            // The adapter's own click, used for the buy entry, closes the card and follows the
            // same path as the buy button.
            guardItemViewAdapter.setOnClickListener(view -> {
                dissDialog();
                clickGuardBuy();
            });
            recyclerView.setAdapter(guardItemViewAdapter);
            viewPagerList.add(recyclerView);
        }

        // Sets the arrows for page 0, since the new adapter starts on the first page. One page
        // disables both arrows. More than one page enables only the right arrow.
        if (mTotalPage == 1) {
            mDialogHostCardGuardViewStubGuardedLeftButton.setImageResource(R.drawable.hd_dialog_host_card_guard_view_stub_guard_left_no_click_icon);
            mDialogHostCardGuardViewStubGuardedRightButton.setImageResource(R.drawable.hd_dialog_host_card_guard_view_stub_guard_right_no_click_icon);
            mDialogHostCardGuardViewStubGuardedLeftButton.setEnabled(false);
            mDialogHostCardGuardViewStubGuardedRightButton.setEnabled(false);
        } else {
            mDialogHostCardGuardViewStubGuardedLeftButton.setImageResource(R.drawable.hd_dialog_host_card_guard_view_stub_guard_left_no_click_icon);
            mDialogHostCardGuardViewStubGuardedRightButton.setImageResource(R.drawable.hd_dialog_host_card_guard_view_stub_guard_right_click_icon);
            mDialogHostCardGuardViewStubGuardedLeftButton.setEnabled(false);
            mDialogHostCardGuardViewStubGuardedRightButton.setEnabled(true);
        }

        GuardViewPagerAdapter guardViewPagerAdapter = new GuardViewPagerAdapter(viewPagerList);

        // Setting a new adapter replaces any pages built by an earlier guard request.
        mDialogHostCardGuardViewStubGuardHeroViewPager.setAdapter(guardViewPagerAdapter);


        // Shows the guard panel in place of the card body and avatar. hideGuardHostLayout reverses
        // this.
        if (mDialogGuardView != null) {
            mDialogGuardView.setVisibility(View.VISIBLE);
            mDialogHostCardLayout.setVisibility(View.GONE);
            mDialogHostCardHeadAvatar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // The last-page test runs before the first-page test. With 3 pages, page 2 enables only
        // the left arrow, page 0 only the right arrow, and page 1 both.
        if (mDialogHostCardGuardViewStubGuardHeroViewPager.getCurrentItem() == mTotalPage - 1) {
            mDialogHostCardGuardViewStubGuardedLeftButton.setImageResource(R.drawable.hd_dialog_host_card_guard_view_stub_guard_left_click_icon);
            mDialogHostCardGuardViewStubGuardedRightButton.setImageResource(R.drawable.hd_dialog_host_card_guard_view_stub_guard_right_no_click_icon);
            mDialogHostCardGuardViewStubGuardedLeftButton.setEnabled(true);
            mDialogHostCardGuardViewStubGuardedRightButton.setEnabled(false);
        } else if (mDialogHostCardGuardViewStubGuardHeroViewPager.getCurrentItem() == 0) {
            mDialogHostCardGuardViewStubGuardedLeftButton.setImageResource(R.drawable.hd_dialog_host_card_guard_view_stub_guard_left_no_click_icon);
            mDialogHostCardGuardViewStubGuardedRightButton.setImageResource(R.drawable.hd_dialog_host_card_guard_view_stub_guard_right_click_icon);
            mDialogHostCardGuardViewStubGuardedLeftButton.setEnabled(false);
            mDialogHostCardGuardViewStubGuardedRightButton.setEnabled(true);
        } else {
            mDialogHostCardGuardViewStubGuardedLeftButton.setImageResource(R.drawable.hd_dialog_host_card_guard_view_stub_guard_left_click_icon);
            mDialogHostCardGuardViewStubGuardedRightButton.setImageResource(R.drawable.hd_dialog_host_card_guard_view_stub_guard_right_click_icon);
            mDialogHostCardGuardViewStubGuardedLeftButton.setEnabled(true);
            mDialogHostCardGuardViewStubGuardedRightButton.setEnabled(true);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mDialogHostDescView != null) {
            mDialogHostDescView.setVisibility(View.GONE);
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

    /**
     * Adds space below each grid item only. Left, right and top offsets stay zero, so columns sit
     * edge to edge and rows are separated by the given pixel gap.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom edge is set, so the last row also gets the gap beneath it.
            outRect.bottom = space;
        }
    }

}
