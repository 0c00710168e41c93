/*
 * Shows a live room's guard panel. show() puts up a loading dialog and requests the guard list for
 * this host and room. onResponse hands a successful reply to handleGuardList, which opens the
 * prepared dialog and, when the reply parses with errno 0 and has data, stores it and calls
 * refreshGuardInfo. refreshGuardInfo picks a header layout from whether the viewer has a role and
 * whether any guards exist, then splits the guards into ViewPager pages of twelve. The pager and
 * the arrow buttons keep each other in step, and the guard, help and anchor-list controls each
 * close the panel before moving on.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tv.panda.hudong.library.biz.card.GuardList;
import tv.panda.hudong.library.biz.card.GuardViewPagerAdapter;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.model.ResultBase;
import tv.panda.hudong.library.net_old.LiveRoomRequest;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.dialog.LoadingDialog;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.adapter.GuardGridAdapter;
import tv.panda.imagelib.ImageHelper;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.videoliveplatform.AppServices;

/**
 * One instance acts as its own listener for pager changes, clicks and HTTP responses, so all three
 * paths share the fields below.
 */
public class GuardDialog implements ViewPager.OnPageChangeListener, View.OnClickListener, HttpResponseListener {
    private Context context;
    private AppServices platform;
    private String roomId;
    private String hostId;

    /**
     * Number of pager pages, set by refreshGuardInfo to at least 1 and read by onPageSelected to
     * find the last page.
     */
    private int pageCount;
    private GuardList guardList;
    /**
     * The viewer's own entry from the reply, null when the viewer has none; it decides the header
     * branch and is passed to every grid adapter.
     */
    private GuardList.Role selfRole;
    private ArrayList<GuardList.Role> roleList;
    private ArrayList<View> pageViews;
    private DialogView dialog;
    private LoadingDialog loadingDialog;

    private String hostNickname;
    private String guardUrl;
    /**
     * Denominator of the "guards/max" rate text, also handed to the anchor list.
     */
    private int topMostCount;

    private RelativeLayout heroTitleLayout;
    private RelativeLayout numberBgLayout;
    private RelativeLayout titleLayout;
    private LinearLayout bottomBgLayout;
    private RelativeLayout prerogativeLayout;
    private ImageView myPortrait;
    private TextView hostNameText;
    private TextView daysText;
    private LinearLayout topBarLayout;
    private TextView helpText;
    private TextView guardedRateText;
    private TextView anchorListText;
    private LinearLayout topBarDownLayout;
    private TextView helpDownText;
    private TextView guardedRateDownText;
    private TextView anchorListDownText;
    private TextView peopleCountText;
    private TextView heroText;
    private TextView waitGuardText;
    private ViewPager heroPager;
    private Button guardButton;
    private ImageButton leftArrowButton;
    private ImageButton rightArrowButton;

    private LiveRoomRequest liveRoomRequest;

    private boolean isAnchorClient = false;
    /**
     * Label last put on the guard button; it stays null until the first refresh and is forwarded
     * to the anchor list.
     */
    private String buttonText;

    public GuardDialog(Context context, AppServices platform, String roomId, String hostId, boolean isAnchorClient) {
        this.context = context;
        this.platform = platform;
        this.roomId = roomId;
        this.hostId = hostId;
        // These three values are read once from RoomInfoHelper here, so later changes there are
        // not seen by this instance.
        hostNickname = RoomInfoHelper.getInstance().getCurrentHostNickname();
        guardUrl = RoomInfoHelper.getInstance().getGuardUrl();
        topMostCount = RoomInfoHelper.getInstance().getGuardTopMost();

        this.isAnchorClient = isAnchorClient;
        // Replies to requests made through this object come back to onResponse with the tag given
        // in requestGuardList.
        liveRoomRequest = new LiveRoomRequest(this.platform, this);

        // Views are inflated and bound now, but nothing appears until a guard-list reply reaches
        // handleGuardList.
        initDialog();
    }

    private void initDialog() {
        // The null check keeps the first DialogView, so calling this again does not inflate a
        // second layout.
        if (dialog == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.xy_dialog_guard, null);
            bindViews(dialogView);
            dialog = new DialogView(context, dialogView);
            // Any dismissal on the DialogView side is routed back through dismiss().
            dialog.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    GuardDialog.this.dismiss();
                }
            });
        }

    }

    private void bindViews(View view) {
        heroTitleLayout = (RelativeLayout) view.findViewById(R.id.rl_guard_hero_title);
        numberBgLayout = (RelativeLayout) view.findViewById(R.id.rl_guard_number_bg);
        titleLayout = (RelativeLayout) view.findViewById(R.id.rl_guard_title);
        bottomBgLayout = (LinearLayout) view.findViewById(R.id.ll_down_bg);
        prerogativeLayout = (RelativeLayout) view.findViewById(R.id.rl_hreo_prerogative);
        myPortrait = (ImageView) view.findViewById(R.id.iv_myslef_portrait);
        hostNameText = (TextView) view.findViewById(R.id.tv_user_guard_host);
        daysText = (TextView) view.findViewById(R.id.tv_user_guard_days);
        topBarLayout = (LinearLayout) view.findViewById(R.id.llt_top_bar);
        helpText = (TextView) view.findViewById(R.id.txt_help);
        guardedRateText = (TextView) view.findViewById(R.id.txt_guarded_rate);
        anchorListText = (TextView) view.findViewById(R.id.txt_guard_anchor_list);

        topBarDownLayout = (LinearLayout) view.findViewById(R.id.llt_top_bar_down);
        helpDownText = (TextView) view.findViewById(R.id.txt_help_down);
        guardedRateDownText = (TextView) view.findViewById(R.id.txt_guarded_rate_down);
        anchorListDownText = (TextView) view.findViewById(R.id.txt_guard_anchor_list_down);

        peopleCountText = (TextView) view.findViewById(R.id.tv_guard_number_of_people);
        heroText = (TextView) view.findViewById(R.id.tv_guard_hero);
        waitGuardText = (TextView) view.findViewById(R.id.tv_wait_guard);
        heroPager = (ViewPager) view.findViewById(R.id.vp_guard_hero);
        guardButton = (Button) view.findViewById(R.id.btn_guard);
        leftArrowButton = (ImageButton) view.findViewById(R.id.ib_guard_left);
        rightArrowButton = (ImageButton) view.findViewById(R.id.ib_guard_right);

        heroPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);

        helpText.setOnClickListener(this);
        anchorListText.setOnClickListener(this);
        helpDownText.setOnClickListener(this);
        anchorListDownText.setOnClickListener(this);
        leftArrowButton.setOnClickListener(this);
        rightArrowButton.setOnClickListener(this);
        guardButton.setOnClickListener(this);

        // Page changes drive the arrow buttons' images and enabled state in onPageSelected.
        heroPager.setOnPageChangeListener(this);
    }

    /**
     * Requires guardList to be set, which handleGuardList does before calling it; otherwise
     * getItems throws a NullPointerException. Each call rebuilds roleList, the pages and the pager
     * adapter from scratch.
     */
    public void refreshGuardInfo() {
        GuardList.Role topRole[] = guardList.getItems();
        selfRole = guardList.getRole();

        // A null items array is treated as zero guards.
        int roleArrayLength = topRole == null ? 0 : topRole.length;

        roleList = new ArrayList<>();

        for (int i = 0; i < roleArrayLength; i++) {
            roleList.add(topRole[i]);
        }

        // For example, 5 guards with a top-most count of 20 gives "5/20" in both top-bar variants.
        guardedRateText.setText(roleArrayLength + "/" + topMostCount);
        guardedRateDownText.setText(roleArrayLength + "/" + topMostCount);

        //个人信息栏
        if (selfRole == null && roleArrayLength == 0) {
            // No own role and no guards: the upper header is hidden, the lower top bar is shown,
            // and both placeholder texts are visible.
            bottomBgLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xy_shape_bg_guard_up));
            prerogativeLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xy_shape_bg_guard_down));
            heroTitleLayout.setVisibility(View.GONE);
            topBarLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            topBarDownLayout.setVisibility(View.VISIBLE);

            // 无守护者&无守护权限，显示 成为守护
            buttonText = "成为守护";
            heroText.setVisibility(View.VISIBLE);
            waitGuardText.setVisibility(View.VISIBLE);
            guardButton.setText(buttonText);
        } else if (selfRole == null && roleArrayLength != 0) {
            // No own role but guards exist: same layout as above, but the waiting text is hidden
            // and the guard count is shown, such as "7人".
            bottomBgLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xy_shape_bg_guard_up));
            prerogativeLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xy_shape_bg_guard_down));
            heroTitleLayout.setVisibility(View.GONE);
            topBarLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            topBarDownLayout.setVisibility(View.VISIBLE);

            //无守护权限，显示 成为守护
            heroText.setVisibility(View.VISIBLE);
            waitGuardText.setVisibility(View.GONE);
            peopleCountText.setText(String.format("%s人", String.valueOf(roleArrayLength)));
            buttonText = "成为守护";
            guardButton.setText(buttonText);
        } else if (selfRole != null && roleArrayLength != 0) {
            // Own role and guards: the personal header with avatar, host pairing and remaining
            // days is shown, and the lower top bar is hidden. A role with zero guards matches none
            // of the three branches, so these views keep their previous state.
            bottomBgLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xy_shape_bg_guard_down));
            prerogativeLayout.setBackgroundDrawable(null);
            heroTitleLayout.setVisibility(View.VISIBLE);
            heroTitleLayout.setVisibility(View.VISIBLE);
            topBarLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            topBarDownLayout.setVisibility(View.GONE);

            heroText.setVisibility(View.GONE);
            waitGuardText.setVisibility(View.GONE);
            peopleCountText.setText(String.format("%s人", String.valueOf(roleArrayLength)));
            ImageHelper.loadCircleImage(
                    myPortrait, 0, R.drawable.xy_default_user_avatar, selfRole.getAvatar()
            );
            hostNameText.setText(String.format("【 %s 】 守护 【%s】", selfRole.getNick_name(), hostNickname));
            int guardTime = selfRole.getGuard_time();
            // For example, guardTime 2 gives "剩余守护时间： 2天", which is 10 characters long, so the
            // span covers indexes 7 to 9, the space and "2". Up to 3 days uses the special style,
            // and more days use the normal one.
            String daysTextString = String.format("剩余守护时间： %s天", String.valueOf(guardTime));

            SpannableString daysSpannableString = new SpannableString(daysTextString);

            if (guardTime <= 3) {
                // Offset 7 is a fixed position in the formatted string and the span ends before the
                // trailing unit. Changing the prefix text shifts which characters are styled.
                daysSpannableString.setSpan(new TextAppearanceSpan(context, R.style.xy_guard_days_special), 7,
                        daysTextString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                daysSpannableString.setSpan(new TextAppearanceSpan(context, R.style.xy_guard_days_normal), 7,
                        daysTextString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            daysText.setText(daysSpannableString, TextView.BufferType.SPANNABLE);
            // 有守护权限，显示 继续守护
            buttonText = "继续守护";
            guardButton.setText(buttonText);
        }

        // Pages hold 12 entries each, so 25 roles gives ceil(25 / 12.0) = ceil(2.08) = 3 pages.
        pageCount = (int) Math.ceil(roleList.size() * 1.0 / 12);
        pageViews = new ArrayList<View>();

        // With no roles the ceiling is 0, so one empty page is still built and the pager is never
        // empty.
        if (pageCount == 0) {
            pageCount += 1;
        }

        for (int i = 0; i < pageCount; i++) {
            final GridView gridview = (GridView) View.inflate(context, R.layout.xy_item_guard_gridview, null);
            // Every page gets the full roleList, its page index i and the page size 12.
            gridview.setAdapter(new GuardGridAdapter(context, this, roleList, selfRole, i, 12,
                    roomId, hostId, platform, isAnchorClient));
            pageViews.add(gridview);
        }

        // The pager starts on page 0. A single page disables both arrows. With more pages, only
        // the right arrow starts enabled and bright.
        if (pageCount == 1) {
            leftArrowButton.setImageDrawable(context.getResources().getDrawable(R.drawable.xy_ic_guard_left_normal));
            rightArrowButton.setImageDrawable(context.getResources().getDrawable(R.drawable.xy_ic_guard_right_normal));
            leftArrowButton.setEnabled(false);
            rightArrowButton.setEnabled(false);
        } else {
            leftArrowButton.setImageDrawable(context.getResources().getDrawable(R.drawable.xy_ic_guard_left_normal));
            rightArrowButton.setImageDrawable(context.getResources().getDrawable(R.drawable.xy_ic_guard_right_bright));
            leftArrowButton.setEnabled(false);
            rightArrowButton.setEnabled(true);
        }

        // A fresh adapter replaces any pages from an earlier refresh.
        GuardViewPagerAdapter adapter = new GuardViewPagerAdapter(pageViews);
        heroPager.setAdapter(adapter);

        // Anchor clients never see the prerogative section, whatever branch ran above.
        if (isAnchorClient) {
            prerogativeLayout.setVisibility(View.GONE);
        }
        waitGuardText.setText(isAnchorClient ?
                R.string.xy_guard_anchor_list_wait_guard_for_anchor_client :
                R.string.xy_guard_anchor_list_wait_guard);
        // The rate and anchor-list texts are hidden only for an anchor client when there are zero
        // guards.
        guardedRateText.setVisibility(isAnchorClient && roleArrayLength == 0 ? View.GONE : View.VISIBLE);
        guardedRateDownText.setVisibility(isAnchorClient && roleArrayLength == 0 ? View.GONE : View.VISIBLE);
        anchorListText.setVisibility(isAnchorClient && roleArrayLength == 0 ? View.GONE : View.VISIBLE);
        anchorListDownText.setVisibility(isAnchorClient && roleArrayLength == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The loading dialog is created once and reused by later show() calls.
     */
    public void show() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show();

        // The guard panel itself opens later, in handleGuardList, once the reply arrives.
        requestGuardList();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }

    private void requestGuardList() {
        // The tag must match the one onResponse switches on, or the reply is ignored.
        liveRoomRequest.requestGuardList(platform, hostId, roomId,
                "req_guard_list");
    }

    /**
     * Only successful responses with the guard-list tag are handled, and the return value is
     * always true. A failed guard-list response only closes the loading dialog.
     */
    @Override
    public boolean onResponse(boolean success, String message, String tag) {
        if (success) {
            switch (tag) {
                case "req_guard_list":
                    handleGuardList(message);
                    break;
            }
        } else if ("req_guard_list".equals(tag) && loadingDialog != null) {
            loadingDialog.dissMissDialog();
        }
        return true;
    }

    private void handleGuardList(String message) {
        // Closing the loading dialog is wrapped so that an exception there does not stop the panel
        // from opening.
        try {
            if (loadingDialog != null) {
                loadingDialog.dissMissDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The panel opens before the reply is checked, so an empty or errno-failing reply still
        // shows it, with views left from the last refresh or the layout defaults.
        dialog.showDialog();

        if (!TextUtils.isEmpty(message)) {
            Type type = new TypeToken<ResultBase<Object>>() {
            }.getType();

            // The first parse uses Object data only to read errno; the typed GuardList parse
            // follows only when errno is 0.
            ResultBase result = (ResultBase) GsonUtil.fromJson(message, type);
            if (null != result && result.getErrno() == 0) {

                type = new TypeToken<ResultBase<GuardList>>() {
                }.getType();

                result = (ResultBase) GsonUtil.fromJson(message, type);

                GuardList guardInfoResult = (GuardList) result.getData();
                // Null data leaves the previous guardList and views untouched.
                if (guardInfoResult != null) {
                    guardList = guardInfoResult;

                    refreshGuardInfo();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each text has an upper and a lower variant because refreshGuardInfo shows only one of
        // the two top bars at a time.
        if (id == R.id.txt_help || id == R.id.txt_help_down) {
            openHelp();
        } else if (id == R.id.txt_guard_anchor_list || id == R.id.txt_guard_anchor_list_down) {
            openAnchorList();
        } else if (id == R.id.ib_guard_left) {
            // The arrows step one page at a time; at either end onPageSelected has already
            // disabled the arrow that would go past it.
            heroPager.setCurrentItem(heroPager.getCurrentItem() - 1);
        } else if (id == R.id.ib_guard_right) {
            heroPager.setCurrentItem(heroPager.getCurrentItem() + 1);
        } else if (id == R.id.btn_guard && platform != null) {
            if (platform.getAccountService().isLoggedIn()) {
                // For example, a guard URL U and host id 42 give "U?hostid=42&__plat=android".
                String url = String.format("%s?hostid=%s&__plat=android",
                        guardUrl, hostId);

                WebViewUtil.openPandaWebViewActivity(context, url);
            } else {
                platform.getAccountService().login(context);
            }
            // The panel closes whether the web page opened or a login was requested.
            dismiss();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Reads the pager's current item rather than the argument. The last page is checked first:
        // on the last page only the left arrow works, on page 0 only the right, and on middle
        // pages both.
        if (heroPager.getCurrentItem() == (pageCount - 1)) {
            leftArrowButton.setImageDrawable(context.getResources().getDrawable(R.drawable.xy_ic_guard_left_bright));
            rightArrowButton.setImageDrawable(context.getResources().getDrawable(R.drawable.xy_ic_guard_right_normal));
            leftArrowButton.setEnabled(true);
            rightArrowButton.setEnabled(false);
        } else if (heroPager.getCurrentItem() == 0) {
            leftArrowButton.setImageDrawable(context.getResources().getDrawable(R.drawable.xy_ic_guard_left_normal));
            rightArrowButton.setImageDrawable(context.getResources().getDrawable(R.drawable.xy_ic_guard_right_bright));
            leftArrowButton.setEnabled(false);
            rightArrowButton.setEnabled(true);
        } else {
            leftArrowButton.setImageDrawable(context.getResources().getDrawable(R.drawable.xy_ic_guard_left_bright));
            rightArrowButton.setImageDrawable(context.getResources().getDrawable(R.drawable.xy_ic_guard_right_bright));
            leftArrowButton.setEnabled(true);
            rightArrowButton.setEnabled(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private void openHelp() {
        dismiss();
        // Closes this panel first, then opens help with the guard URL, this instance and the
        // client flag.
        GuardHelpDialog.open(context, platform, guardUrl, this, isAnchorClient);
    }

    private void openAnchorList() {
        dismiss();
        // buttonText is passed as it stands, so it is null if no refresh has run yet.
        AnchorListDialog.open(context, platform, hostId, topMostCount,
                guardUrl, this, buttonText, isAnchorClient);
    }
}
