/*
 * A centered popup showing another user's profile, with buttons to report them, manage them (mute
 * or room admin), open their personal page or live room, and send them a private message. Each
 * static factory records where it was opened from and calls show2 at once. show2 inflates the
 * views, dims the screen behind them, and sends tagged RoomRequest calls for the target user, the
 * signed-in user and the messaging settings. onResponse dispatches on the tag, fills
 * targetUserInfo, myUserInfo and the messaging fields, and updates the views. Click handlers read
 * those fields, so most actions do nothing until the matching response has arrived. Topic and
 * comment reports run as Rx subscriptions held in subscriptions; dismiss releases requestHelper
 * and clears them.
 */
package com.pridatra.videoliveplatform.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MessageRoomActivity;
import com.pridatra.videoliveplatform.api2.RoomRequest;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.group.data.http.repository.CommentRepository;
import com.pridatra.videoliveplatform.group.data.http.repository.ReportTopicFetcher;
import com.pridatra.videoliveplatform.group.data.http.request.CommentRequest;
import com.pridatra.videoliveplatform.group.data.http.request.ReportRequest;
import com.pridatra.videoliveplatform.group.data.http.response.ReportTopicResponse;
import com.pridatra.videoliveplatform.group.data.model.OpResultBool;
import com.pridatra.videoliveplatform.group.view.widget.BottomSheetDialog;
import com.pridatra.videoliveplatform.mainpage.user.view.activity.PersonalCenterActivity;
import com.pridatra.videoliveplatform.model.chat.UserInfo;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.imagelib.ImageLoader;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.network.http.ResultParser;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.NetworkUtil;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class UserInfoDialog extends PopupWindow implements View.OnClickListener, HttpResponseListener {
    private AppServices app;
    private View parentView;
    /**
     * Must be an Activity: onClick casts it for the login check and for startActivityForResult.
     */
    private Context context;
    private String userRid;
    /**
     * Set only by the LiveRoom constructor; the mute and admin requests send it, and the manage
     * button is only shown for LiveRoom.
     */
    private String roomId;
    private String message;
    private String time;
    // 主题和评论举报需要用到
    private String groupId;
    private String topicId;
    //评论举报用到
    private String commentId;
    private String biz;
    /**
     * Only changes the statistics value sent for TopicPage (3 when true, 2 when false).
     */
    private boolean inTopicDetail;
    private PlayerService accountService;
    private RoomRequest requestHelper;

    /**
     * Null until the get_user_info response parses; the personal-page, room, message and manage
     * handlers check for that.
     */
    private UserInfo targetUserInfo;
    /**
     * Stays null when not logged in, because show2 only requests it for a logged-in account; the
     * manage menu and topic report both need it.
     */
    private UserInfo myUserInfo;

    private TextView reportView;
    private View verticalDivider;
    private TextView manageView;
    private View closeView;

    private ImageView portraitView;
    private ImageView levelImage;
    private TextView nicknameView;
    private ImageView identityIcon;
    private ViewGroup roomInfoLayout;
    private TextView roomIdView;
    private ImageView liveStatusView;
    private TextView messageButton;

    private Source source;

    private ReportTopicFetcher topicReportApi;
    private CommentRepository commentReportApi;

    public enum Source {
        LiveRoom,
        TopicPage,
        CommentList,
        GroupMemberList
    }

    /**
     * Tags passed as the request context and echoed back as strContext in onResponse, which picks
     * its branch by string equality, so each must be distinct.
     */
    private final String getUserInfoAction = "get_user_info";
    private final String getMyInfoAction = "get_my_info";
    private final String getMsgAllowAction = "get_msg_allow";
    private final String reportUserAction = "report_user";

    private final String setRoomAdminAction = "set_room_admin";
    private final String cancelRoomAdminAction = "cancel_room_admin";
    private final String forbidSpeakAction = "forbid_speak";
    private final String cancelForbidSpeakAction = "cancel_forbid_speak";


    /**
     * Holds the topic and comment report subscriptions so dismiss can clear them.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Every factory both constructs and shows the popup, so requests start before the caller gets
     * the dialog back.
     */
    public static UserInfoDialog createLiveRoomDialog(AppServices app, View parentView, Context context,
                                                      String userRid, String roomId, String message, String time) {
        final UserInfoDialog dialog = new UserInfoDialog(app, parentView, context, userRid, roomId, message, time);
        dialog.show2();
        return dialog;
    }

    public static UserInfoDialog createTopicDialog(AppServices app, View parentView, Context context,
                                                   String userRid, String groupId, String topicId, boolean inTopicDetail) {
        final UserInfoDialog dialog = new UserInfoDialog(app, parentView, context, userRid, groupId, topicId,
                inTopicDetail);
        dialog.show2();
        return dialog;
    }

    /**
     * Passes context before parentView to match the argument order of the comment-list
     * constructor.
     */
    public static UserInfoDialog createCommentDialog(AppServices app, View parentView, Context context,
                                                     String userRid, String groupId, String topicId, String commentId, String biz) {
        final UserInfoDialog dialog = new UserInfoDialog(app, context, parentView, userRid, groupId, topicId, commentId, biz);
        dialog.show2();
        return dialog;
    }

    public static UserInfoDialog createDialog(AppServices app, View parentView, Context context, String userRid) {
        final UserInfoDialog dialog = new UserInfoDialog(app, parentView, context, userRid);
        dialog.show2();
        return dialog;
    }

    private UserInfoDialog(AppServices app, View parentView, Context context, String userRid,
                           String roomId, String message, String time) {
        // Delegates first so the shared fields and request helpers exist, then overwrites source,
        // which the base constructor sets to GroupMemberList.
        this(app, parentView, context, userRid);
        this.message = message;
        this.time = time;
        this.roomId = roomId;
        this.source = Source.LiveRoom;
    }

    private UserInfoDialog(AppServices app, View parentView, Context context, String userRid,
                           String groupId, String topicId, boolean inTopicDetail) {
        this(app, parentView, context, userRid);
        this.groupId = groupId;
        this.topicId = topicId;
        this.source = Source.TopicPage;
        this.inTopicDetail = inTopicDetail;
    }

    /**
     * Takes context before parentView, unlike the other constructors.
     */
    private UserInfoDialog(AppServices app, Context context, View parentView, String userRid,
                           String groupId, String topicId, String commentId, String biz) {
        this(app, parentView, context, userRid);
        this.groupId = groupId;
        this.topicId = topicId;
        this.commentId = commentId;
        this.source = Source.CommentList;
        this.biz = biz;
    }

    /**
     * Default source is GroupMemberList; createDialog keeps it, and the other constructors replace
     * it.
     */
    private UserInfoDialog(AppServices app, View parentView, Context context, String userRid) {
        this.app = app;
        this.parentView = parentView;
        this.context = context;
        this.userRid = userRid;
        this.accountService = this.app.getAccountService();
        requestHelper = new RoomRequest(this.app, this);
        topicReportApi = new ReportTopicFetcher(this.app);
        commentReportApi = new CommentRepository(this.app);
        source = Source.GroupMemberList;
    }

    public void show2() {
        setFocusable(true);
        // Setting a background makes getBackground non-null, so applyDimBehind takes its
        // background branch.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_user_info, null);
        bindViews(view);
        setContentView(view);
        // Screen width minus a margin resource; for example, a 1080-pixel screen with a margin of
        // 60 gives a popup 1020 pixels wide.
        setWidth(DisplayUtils.getScreenSize(context).x - context.getResources().getInteger(R.integer.user_info_dialog_margin));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // applyDimBehind runs after showAtLocation so the content view already sits inside its
        // popup container.
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
        applyDimBehind(this);

        // Live-room lookups include roomId; other sources look up by user id only. The signed-in
        // user's info is requested only when logged in, so myUserInfo can stay null.
        if (source == Source.LiveRoom) {
            if (accountService.isLogin()) {
                requestHelper.requestRoomDetail(app, getMyInfoAction, "" + accountService.getUserInfo().rid, roomId);
            }
            requestHelper.requestRoomDetail(app, getUserInfoAction, userRid, roomId);
        } else {
            if (accountService.isLogin()) {
                requestHelper.requestRoomById(app, getMyInfoAction, "" + accountService.getUserInfo().rid);
            }
            requestHelper.requestRoomById(app, getUserInfoAction, userRid);
        }
        // Always requested; its errno and errmsg decide whether the message button opens a chat.
        requestHelper.requestRoomSettings(app, getMsgAllowAction);
        reportPageStatistics();
    }

    private void reportPageStatistics() {
        // Each source maps to one value, so with source always set the -1 default is never sent.
        int rbiSource = -1;
        switch (source) {
            case LiveRoom:
                rbiSource = 1;
                break;
            case TopicPage:
                if (inTopicDetail) {
                    rbiSource = 3;
                } else {
                    rbiSource = 2;
                }
                break;
            case CommentList:
                rbiSource = 4;
                break;
            case GroupMemberList:
                rbiSource = 5;
                break;
        }
        app.getStatisticService().reportEvent(app, "-1", "10093", String.valueOf(rbiSource), "");
    }

    private void bindViews(View view) {
        reportView = (TextView) view.findViewById(R.id.report);
        verticalDivider = view.findViewById(R.id.vertical_divider);
        manageView = (TextView) view.findViewById(R.id.manage);
        closeView = view.findViewById(R.id.close);
        portraitView = (ImageView) view.findViewById(R.id.portrait);
        levelImage = (ImageView) view.findViewById(R.id.level_img);
        nicknameView = (TextView) view.findViewById(R.id.nickname);
        identityIcon = (ImageView) view.findViewById(R.id.identity_icon);
        roomInfoLayout = (LinearLayout) view.findViewById(R.id.room_info_layout);
        roomIdView = (TextView) view.findViewById(R.id.room_id);
        liveStatusView = (ImageView) view.findViewById(R.id.live_status);
        messageButton = (TextView) view.findViewById(R.id.tv_secreate);
        view.findViewById(R.id.tv_personal_page).setOnClickListener(this);

        reportView.setOnClickListener(this);
        manageView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        roomInfoLayout.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        // Hidden for GroupMemberList, which reportUser has no case for.
        reportView.setVisibility(source == Source.GroupMemberList ? View.GONE : View.VISIBLE);
    }

    // 弹窗背后变暗；装饰容器的层级随是否有背景及系统版本不同
    private static void applyDimBehind(PopupWindow popupWindow) {
        // Picks the view that carries the window layout params. On API 23 or higher with a
        // background, which is what show2 produces, that is the content view's grandparent; below
        // 23 with a background it is the parent.
        View container;
        if (popupWindow.getBackground() == null) {
            if (Build.VERSION.SDK_INT >= 23) {
                container = (View) popupWindow.getContentView().getParent();
            } else {
                container = popupWindow.getContentView();
            }
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                container = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                container = (View) popupWindow.getContentView().getParent();
            }
        }

        WindowManager wm = (WindowManager) popupWindow.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
        // Adds the dim flag with a 0.3 amount to the popup window's own params and reapplies them
        // through the WindowManager.
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        wm.updateViewLayout(container, p);
    }

    @Override
    public void dismiss() {
        // Releasing and nulling requestHelper after super.dismiss stops further RoomRequest use;
        // clearing subscriptions drops pending report callbacks so they no longer show toasts.
        super.dismiss();
        if (requestHelper != null) {
            requestHelper.release();
            requestHelper = null;
        }
        subscriptions.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                this.dismiss();
                break;
            case R.id.tv_personal_page:
                if (targetUserInfo != null) {
                    if (app != null) {
                        app.getStatisticService().reportEvent(app, "", "10217", "", "2");
                    }
                    // Passes roomId, which is null unless the dialog came from a live room.
                    PersonalCenterActivity.start(context, targetUserInfo.rid, roomId);
                }
                break;
            case R.id.report:
                // Continues only when launchLoginIfNeeded returns false; the message branch treats
                // a true result as the login screen having been launched.
                if (!WebLoginActivity.launchLoginIfNeeded(app.getAccountService(), (Activity) context, false)) {
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        reportUser();
                    } else {
                        ToastUtil.showCenter(context, R.string.fail_for_network_error);
                    }
                }
                break;
            case R.id.manage:
                if (!WebLoginActivity.launchLoginIfNeeded(app.getAccountService(), (Activity) context, false)) {
                    showManageMenu();
                }
                break;
            case R.id.room_info_layout:
                // Uses the room id from the target's profile, not this dialog's roomId field.
                if (targetUserInfo != null && targetUserInfo.roominfo != null) {
                    LiveRoomNavigator.startLiveRoom(context, targetUserInfo.roominfo.id,
                            LiveRoomNavigator.styleRoom, "", null, 0);
                }
                break;
            case R.id.tv_secreate:
                // If login is launched, the popup is closed instead of waiting for it.
                if (WebLoginActivity.launchLoginIfNeeded(app.getAccountService(), (Activity) context, false)) {
                    dismiss();
                    return;
                }

                // ClickThrottle limits repeated taps. allowErrno starts at -1, so before the
                // settings response arrives with errno 0, tapping either shows errmsg or does
                // nothing.
                if (targetUserInfo != null && ClickThrottle.isClickAllowed()) {
                    if (allowErrno == 0) {
                        Intent intent = new Intent();
                        intent.setClass(context, MessageRoomActivity.class);
                        intent.putExtra("to_user_name", targetUserInfo.nickName);
                        intent.putExtra("to_user_rid", userRid);
                        ((Activity) context).startActivityForResult(intent, 512);
                    } else if (!TextUtils.isEmpty(allowErrMsg)) {
                        Toast.makeText(context, allowErrMsg, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Controls only whether the manage button is visible: a room ADMIN qualifies here even without
     * hasAdminPrivilege, and any source other than LiveRoom hides the button.
     */
    private static boolean canManageInRoom(UserInfo myInfo, Source source) {
        return source == Source.LiveRoom && (myInfo.identity == UserInfo.ADMIN || hasAdminPrivilege(myInfo));
    }

    /**
     * Host identity or any of three special sp_identity values; only these users get the set or
     * cancel admin items in the menu.
     */
    private static boolean hasAdminPrivilege(UserInfo myInfo) {
        return myInfo.identity == UserInfo.HOST ||
                myInfo.sp_identity == UserInfo.ARMANI_SUPER_ADMIN ||
                myInfo.sp_identity == UserInfo.SUPER_ADMIN ||
                myInfo.sp_identity == UserInfo.SPECIAL_USER;
    }

    private void showManageMenu() {
        // Silently does nothing until both profile responses have arrived.
        if (targetUserInfo == null || myUserInfo == null) {
            return;
        }

        List<BottomSheetDialog.ActionItem> actionList = new ArrayList<>();

        // is_forbid 0 offers mute and 1 offers unmute; any other value adds neither item.
        // onResponse flips this field after a successful call, so the next menu offers the
        // opposite action.
        if (targetUserInfo.is_forbid == 0) {
            actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_user_info_dialog_forbid, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forbidSpeak(targetUserInfo.rid);
                }
            }));
        } else if (targetUserInfo.is_forbid == 1) {
            actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_user_info_dialog_cancel_forbid, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelForbidSpeak(targetUserInfo.rid);
                }
            }));
        }

        // A room ADMIN without these privileges still sees the menu, but only with the mute item.
        if (hasAdminPrivilege(myUserInfo)) {
            // Only COMMON targets can be promoted and only ADMIN targets demoted; other identities
            // get no admin item.
            if (targetUserInfo.identity == UserInfo.COMMON) {
                actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_user_info_dialog_admin, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setRoomAdmin(targetUserInfo.rid);
                    }
                }));
            } else if (targetUserInfo.identity == UserInfo.ADMIN) {
                actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_user_info_dialog_cancel_admin, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelRoomAdmin(targetUserInfo.rid);
                    }
                }));
            }
        }

        BottomSheetDialog.show(context, actionList);
    }

    private void reportUser() {
        switch (source) {
            case LiveRoom:
                // The live-room report sends the chat message and time captured by the LiveRoom
                // factory; the result comes back through onResponse under reportUserAction.
                requestHelper.reportChatMessage(app, reportUserAction, userRid, roomId, time, message);
                break;
            case TopicPage:
                // Without myUserInfo, for example when not logged in, no request is made and no
                // toast appears. The request sends no comment id.
                if (myUserInfo != null) {
                    subscriptions.add(topicReportApi.fetchItem(new ReportRequest(groupId, topicId, null, myUserInfo.rid))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1() {
                                @Override
                                public void call(Object o) {
                                    handleReportResult((DataItem<ReportTopicResponse>) o);
                                }

                                private void handleReportResult(DataItem<ReportTopicResponse> response) {
                                    // Success is judged only by a non-null data payload; every
                                    // other case shows the network-error toast.
                                    if (response.data != null) {
                                        ToastUtil.showCenter(context, R.string.campus_user_info_dialog_report_success);
                                    } else {
                                        ToastUtil.showCenter(context, R.string.fail_for_network_error);
                                    }
                                }
                            })
                    );
                }
                break;
            case CommentList:
                // Sends a CommentRequest built from the group, topic, comment and biz values
                // through commentReportApi; an errno of 0 counts as success.
                subscriptions.add(commentReportApi.deleteComment(new CommentRequest(groupId, topicId, commentId, biz))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                handleReportResponse((FetcherResponse<OpResultBool>) o);
                            }

                            private void handleReportResponse(FetcherResponse<OpResultBool> response) {
                                if (response != null && response.errno == 0) {
                                    ToastUtil.showCenter(context, R.string.campus_user_info_dialog_report_success);
                                } else {
                                    ToastUtil.showCenter(context, R.string.fail_for_network_error);
                                }
                            }
                        }));
                break;
        }
    }

    private void forbidSpeak(String targetUserRid) {
        // Each of these four actions is sent only while logged in and always uses this dialog's
        // roomId.
        if (app.getAccountService().isLogin()) {
            requestHelper.requestBanUser(app, forbidSpeakAction, roomId, targetUserRid);
        }
    }

    private void cancelForbidSpeak(String targetUserRid) {
        if (app.getAccountService().isLogin()) {
            requestHelper.requestUnbanUser(app, cancelForbidSpeakAction, roomId, targetUserRid);
        }
    }

    private void setRoomAdmin(String targetUserRid) {
        if (app.getAccountService().isLogin()) {
            requestHelper.requestSetManager(app, setRoomAdminAction, roomId, targetUserRid);
        }
    }

    private void cancelRoomAdmin(String targetUserRid) {
        if (app.getAccountService().isLogin()) {
            requestHelper.requestRemoveManager(app, cancelRoomAdminAction, roomId, targetUserRid);
        }
    }

    /**
     * Filled by the get_msg_allow response and read by the message button handler.
     */
    private String allowErrMsg = "";
    private int allowErrno = -1;

    @Override
    public boolean onResponse(boolean bResult, String strReponse, String strContext) {
        if (getUserInfoAction.equals(strContext)) {
            if (bResult) {
                try {
                    ResultMsgInfo result = new ResultMsgInfo(accountService);
                    targetUserInfo = new UserInfo();
                    // The views change only when ResultParser accepts the response. Exceptions are
                    // printed and swallowed, leaving targetUserInfo as an empty object rather than
                    // null.
                    if (ResultParser.parse(strReponse, result, targetUserInfo)) {
                        ImageLoader.loadCircleImage(portraitView, R.drawable.ic_avatar_default, R.drawable.ic_avatar_default,
                                targetUserInfo.avatar);
                        nicknameView.setText(targetUserInfo.nickName);
                        // The level text is parsed with a fallback of -1, so a missing or
                        // malformed level skips the badge. Level "5" loads badge index 4.
                        int level = NumberFormatUtils.parseIntOrDefault(targetUserInfo.level, -1);
                        if (level >= 0) {
                            levelImage.setImageBitmap(ConfigManager.getAccountBadge(level - 1));
                        }
                        if (targetUserInfo.roominfo != null && !TextUtils.isEmpty(targetUserInfo.roominfo.id)) {
                            roomInfoLayout.setVisibility(View.VISIBLE);
                            roomIdView.setText(context.getString(R.string.campus_user_info_dialog_room, targetUserInfo.roominfo.id));
                            // The live icon shows only when the room status is exactly "2".
                            if ("2".equals(targetUserInfo.roominfo.status)) {
                                liveStatusView.setVisibility(View.VISIBLE);
                            } else {
                                liveStatusView.setVisibility(View.GONE);
                            }
                        } else {
                            roomInfoLayout.setVisibility(View.GONE);
                        }

                        // ADMIN is checked before SUPER_ADMIN, so a user with both gets the admin
                        // icon. Outside a live room the icon is always hidden.
                        if (source == Source.LiveRoom && targetUserInfo.identity == UserInfo.ADMIN) {
                            identityIcon.setVisibility(View.VISIBLE);
                            identityIcon.setBackgroundResource(R.drawable.chat_fang_icon);
                        } else if (source == Source.LiveRoom && targetUserInfo.sp_identity == UserInfo.SUPER_ADMIN) {
                            identityIcon.setVisibility(View.VISIBLE);
                            identityIcon.setBackgroundResource(R.drawable.chat_chao_icon);
                        } else {
                            identityIcon.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (getMyInfoAction.equals(strContext)) {
            if (bResult) {
                try {
                    ResultMsgInfo result = new ResultMsgInfo(accountService);
                    myUserInfo = new UserInfo();
                    if (ResultParser.parse(strReponse, result, myUserInfo)) {
                        // Re-evaluated on each response, so the button and divider show or hide
                        // together.
                        if (canManageInRoom(myUserInfo, source)) {
                            verticalDivider.setVisibility(View.VISIBLE);
                            manageView.setVisibility(View.VISIBLE);
                        } else {
                            verticalDivider.setVisibility(View.GONE);
                            manageView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (forbidSpeakAction.equals(strContext)) {
            if (bResult) {
                ResultMsgInfo result = new ResultMsgInfo(accountService);
                result.read(strReponse);

                // Error 0 updates the local target so the menu flips its action, error 200 shows
                // nothing, and any other code shows the failure toast. The next three branches
                // follow the same pattern.
                if (result.error == 0) {
                    targetUserInfo.is_forbid = 1;
                    ToastUtil.showCenter(context, R.string.campus_user_info_dialog_op_success);
                } else if (result.error != 200) {
                    ToastUtil.showCenter(context, R.string.campus_user_info_dialog_op_fail);
                }
            } else {
                ToastUtil.showCenter(context, R.string.fail_for_network_error);
            }
        } else if (cancelForbidSpeakAction.equals(strContext)) {
            if (bResult) {
                ResultMsgInfo result = new ResultMsgInfo(accountService);
                result.read(strReponse);

                if (result.error == 0) {
                    targetUserInfo.is_forbid = 0;
                    ToastUtil.showCenter(context, R.string.campus_user_info_dialog_op_success);
                } else if (result.error != 200) {
                    ToastUtil.showCenter(context, R.string.campus_user_info_dialog_op_fail);
                }
            } else {
                ToastUtil.showCenter(context, R.string.fail_for_network_error);
            }
        } else if (setRoomAdminAction.equals(strContext)) {
            if (bResult) {
                ResultMsgInfo result = new ResultMsgInfo(accountService);
                result.read(strReponse);

                if (result.error == 0) {
                    targetUserInfo.identity = UserInfo.ADMIN;
                    ToastUtil.showCenter(context, R.string.campus_user_info_dialog_op_success);
                } else if (result.error != 200) {
                    ToastUtil.showCenter(context, R.string.campus_user_info_dialog_op_fail);
                }
            } else {
                ToastUtil.showCenter(context, R.string.fail_for_network_error);
            }
        } else if (cancelRoomAdminAction.equals(strContext)) {
            if (bResult) {
                ResultMsgInfo result = new ResultMsgInfo(accountService);
                result.read(strReponse);

                if (result.error == 0) {
                    targetUserInfo.identity = UserInfo.COMMON;
                    ToastUtil.showCenter(context, R.string.campus_user_info_dialog_op_success);
                } else if (result.error != 200) {
                    ToastUtil.showCenter(context, R.string.campus_user_info_dialog_op_fail);
                }
            } else {
                ToastUtil.showCenter(context, R.string.fail_for_network_error);
            }
        } else if (reportUserAction.equals(strContext)) {
            // Only the transport result is checked; the response body is not read.
            if (bResult) {
                ToastUtil.showCenter(context, R.string.campus_user_info_dialog_report_success);
            } else {
                ToastUtil.showCenter(context, R.string.fail_for_network_error);
            }
        } else if (getMsgAllowAction.equals(strContext) && bResult) {
            try {
                JSONObject data = new JSONObject(strReponse);
                allowErrno = data.optInt("errno", -1);
                allowErrMsg = data.optString("errmsg", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
