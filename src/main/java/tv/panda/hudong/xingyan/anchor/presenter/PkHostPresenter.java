/*
 * Runs a two-sided PK panel: it fetches the host pair for an anchor, puts the "master" entry on
 * the blue side and the "slave" entry on the red side, then loads each side's contribution
 * billboard and the viewer's follow state into a PkBillboardView. Clicks either follow a host,
 * open the full billboard dialog, or open a host card. The onEventMainThread handlers keep
 * billboards live from score messages and keep follow buttons in step with follow events and
 * logins. Contribution loading, follow checks and the click paths depend on the hosts, rids and
 * xids that a successful loadHostInfo fills in. Type 1 means blue and 2 means red throughout.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tv.panda.hudong.library.bean.PKBillBoard;
import tv.panda.hudong.library.bean.PKScoreChangeEvent;
import tv.panda.hudong.library.bean.PkHostInfo;
import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.eventbus.AnchorPKScoreChangeEvent;
import tv.panda.hudong.library.eventbus.BindPhoneDialogShowEvent;
import tv.panda.hudong.library.eventbus.CommonTopNoticeEvent;
import tv.panda.hudong.library.eventbus.FollowHostEvent;
import tv.panda.hudong.library.eventbus.FollowHostHdEvent;
import tv.panda.hudong.library.eventbus.LoginEvent;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.PKApi;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.view.PkBillboardView;
import tv.panda.hudong.xingyan.liveroom.dialog.PKBillBoardDialog;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.UserInfo2;

public class PkHostPresenter implements View.OnClickListener {
    /**
     * Passed through to dialogs and host cards; in the follow checks it hides the follow button
     * for a side whose rid equals userRid.
     */
    private boolean isOwnRoom;
    /**
     * Raw list from the last accepted host-info response, scanned by assignHosts.
     */
    private List<PkHostInfo> hostInfos;
    /**
     * Null until loadHostInfo succeeds; click handlers and event handlers check for null before
     * using it.
     */
    private PkHostInfo blueHost;
    private PkHostInfo redHost;
    /**
     * Last known follow state per side, written by follow checks, a successful follow and follow
     * events.
     */
    private boolean blueFollowed, redFollowed;
    private PkBillboardView hostView;
    private AppServices appContext;
    private String anchorId;
    private PlayerService accountService;
    /**
     * Copied from the hosts in assignHosts; used as request keys and compared against the viewer's
     * rid and userRid.
     */
    private String blueRid;
    private String redRid;
    public String defaultValue = "";
    /**
     * Public and written from outside; openHostCard and the follow checks compare host and viewer
     * rids against it.
     */
    public String userRid = "";
    /**
     * Latest board per side, replaced by loads and dialog callbacks and edited in place by score
     * events.
     */
    private PKBillBoard blueBillBoard;
    private PKBillBoard redBillBoard;
    /**
     * Sent in the FollowHostEvent posted after a successful follow.
     */
    private String blueXid;
    private String redXid;
    /**
     * Stays true until refreshFollowState runs while logged in; while it is true, a LoginEvent
     * triggers fresh follow checks.
     */
    private boolean followCheckPending = true;
    /**
     * The account service is looked up once from the application context and reused by every login
     * check in this class.
     */
    public PkHostPresenter(PkBillboardView view,boolean isOwnRoom) {
        hostView = view;
        this.isOwnRoom = isOwnRoom;
        appContext = (AppServices) view.getViewContext().getApplicationContext();
        if (appContext != null) {
            accountService = appContext.getAccountService();
        }
    }

    public void loadHostInfo(final String anchorId) {
        // Kept for the billboard dialogs, which are opened later from clicks.
        this.anchorId = anchorId;
        String xyTime = TokenDataPreferences.getInstance().getXy_time();
        String xyToken = TokenDataPreferences.getInstance().getXy_token();

        Api.getService(PKApi.class).getHostInfo(anchorId, xyTime, xyToken).startSub(new XYObserver<List<PkHostInfo>>() {
            @Override
            public void onSuccess(List<PkHostInfo> pkHostInfos) {
                // A blue/red pair needs at least two entries; otherwise the loading indicator is
                // stopped and earlier state is kept.
                if (pkHostInfos == null || hostView == null || pkHostInfos.size() < 2) {
                    hostView.hideBillboardLoading();
                    return;
                }
                hostInfos = pkHostInfos;
                // assignHosts must run before the loads below, because loadContribution picks its
                // rid by type and the follow checks read blueRid and redRid.
                assignHosts();
                hostView.showBillboardLoading();
                // The two board requests run independently and each fills only its own side when
                // it returns.
                loadContribution(anchorId, 1);
                loadContribution(anchorId, 2);
                refreshFollowState();
            }

            @Override
            public void onApiError(int code, String msg, String errMsg) {
                // The base handler runs first; then the loading indicator is stopped so it does
                // not stay visible.
                super.onApiError(code, msg, errMsg);
                hostView.hideBillboardLoading();
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                hostView.hideBillboardLoading();
            }
        });
    }

    /**
     * The last entry of each type wins and other types are ignored. Rids and xids are then read
     * from both hosts, so the list needs one "master" and one "slave".
     */
    private void assignHosts() {
        for (PkHostInfo info : hostInfos) {
            if ("master".equals(info.getType())) {
                blueHost = info;
            } else if ("slave".equals(info.getType())) {
                redHost = info;
            }
        }
        blueRid = blueHost.getRid();
        redRid = redHost.getRid();
        redXid = redHost.getXid();
        blueXid = blueHost.getXid();
    }

    /**
     * Type 1 queries blueRid and any other value queries redRid, but only types 1 and 2 store and
     * show the result.
     */
    public void loadContribution(String anchorId, final int type) {
        String xyTime = TokenDataPreferences.getInstance().getXy_time();
        String xyToken = TokenDataPreferences.getInstance().getXy_token();

        Api.getService(PKApi.class).getContributeList(anchorId, type == 1 ? blueRid : redRid, xyTime, xyToken).startSub(new XYObserver<PKBillBoard>() {
            @Override
            public void onSuccess(PKBillBoard billBoard) {
                // An empty or null response leaves the previous board and view unchanged.
                if (billBoard == null || billBoard.getItems() == null || hostView == null) {
                    return;
                }

                if (type == 1) {
                    hostView.showBillboard(billBoard, 1);
                    blueBillBoard = billBoard;
                } else if (type == 2) {
                    hostView.showBillboard(billBoard, 2);
                    redBillBoard = billBoard;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Follow buttons map to type 1 or 2; the contribution views open a dialog, and avatar or
        // nickname taps open a host card.
        if (v.getId() == R.id.txt_follow_host_blue) {
            followHost(hostView.getViewContext(), 1);
        } else if (v.getId() == R.id.txt_follow_host_red) {
            followHost(hostView.getViewContext(), 2);
        } else if (v.getId() == R.id.blue_contribution_view) {
            // The dialog opens only when the side already has at least one contributor. Its
            // callback replaces the cached board and redraws, so the panel matches what the dialog
            // loaded.
            if (blueHost != null && blueBillBoard != null && blueBillBoard.getItems() != null && blueBillBoard.getItems().size() > 0) {
                PKBillBoardDialog billBoardDialog = new PKBillBoardDialog(hostView.getViewContext(), isOwnRoom, new PKBillBoardDialog.BillBoardCallback() {
                    @Override
                    public void onBoardReady(PKBillBoard billBoard) {
                        blueBillBoard = billBoard;
                        hostView.showBillboard(billBoard, 1);
                    }
                });
                billBoardDialog.showForHost(anchorId, blueHost.getRid(), blueHost.getNickname());
            }
        } else if (v.getId() == R.id.red_contribution_view) {

            // Same as the blue branch, but it stores and draws into slot 2.
            if (redHost != null && redBillBoard != null && redBillBoard.getItems() != null && redBillBoard.getItems().size() > 0) {
                PKBillBoardDialog billBoardDialog = new PKBillBoardDialog(hostView.getViewContext(), isOwnRoom, new PKBillBoardDialog.BillBoardCallback() {
                    @Override
                    public void onBoardReady(PKBillBoard billBoard) {
                        redBillBoard = billBoard;
                        hostView.showBillboard(billBoard, 2);
                    }
                });
                billBoardDialog.showForHost(anchorId, redHost.getRid(), redHost.getNickname());
            }

        } else if (v.getId() == R.id.img_host_blue_avatar) {
            // 进入蓝方主播的个人名片
            if (blueHost != null) {
                openHostCard(blueHost.getXid(), blueHost.getRid(), 1);
            }

        } else if (v.getId() == R.id.txt_host_blue_nickName) {
            // 进入蓝方主播的个人名片
            if (blueHost != null) {
                openHostCard(blueHost.getXid(), blueHost.getRid(), 1);
            }

        } else if (v.getId() == R.id.img_host_red_avatar) {
            // 进入红方主播的个人名片
            if (redHost != null) {
                openHostCard(redHost.getXid(), redHost.getRid(), 2);
            }

        } else if (v.getId() == R.id.txt_host_red_nickName) {
            // 进入红方主播的个人名片
            if (redHost != null) {
                openHostCard(redHost.getXid(), redHost.getRid(), 2);
            }

        }
    }

    /**
     * Chooses between two overloads of startHostCardDialog: the short form, or the form with a
     * trailing true. Example: a logged-in viewer whose rid equals redRid taps the blue host and
     * gets the short form, even though the blue rid differs from userRid. The position argument is
     * not read here.
     */
    private void openHostCard(String xId, String rId, int position) {
        String currentRid = getCurrentUserRid();
        // getCurrentUserRid returns null when logged out, and isEmpty treats null as empty.
        if (TextUtils.isEmpty(currentRid)) {   //未登录
            if (rId.equals(userRid)) {
                CardHelper.get().startHostCardDialog(hostView.getViewContext(), xId, rId, isOwnRoom, "2");
            } else {
                CardHelper.get().startHostCardDialog(hostView.getViewContext(), xId, rId, isOwnRoom, "2", true);
            }
        } else {   //已登录
            if (currentRid.equals(userRid)) {  //当前用户即本房间主播
                if (rId.equals(userRid)) {
                    CardHelper.get().startHostCardDialog(hostView.getViewContext(), xId, rId, isOwnRoom, "2");
                } else {
                    CardHelper.get().startHostCardDialog(hostView.getViewContext(), xId, rId, isOwnRoom, "2", true);
                }
            } else if (currentRid.equals(blueRid) || currentRid.equals(redRid)) {  //当前用户是PK中的一方主播
                if (rId.equals(userRid)) {
                    CardHelper.get().startHostCardDialog(hostView.getViewContext(), xId, rId, isOwnRoom, "2");
                } else {
                    CardHelper.get().startHostCardDialog(hostView.getViewContext(), xId, rId, isOwnRoom, "2");
                }
            } else {   //其他已登录观众
                if (rId.equals(userRid)) {
                    CardHelper.get().startHostCardDialog(hostView.getViewContext(), xId, rId, isOwnRoom, "2");
                } else {
                    CardHelper.get().startHostCardDialog(hostView.getViewContext(), xId, rId, isOwnRoom, "2", true);
                }
            }
        }
    }

    public PkHostInfo getBlueHost() {
        return blueHost;
    }

    public PkHostInfo getRedHost() {
        return redHost;
    }

    /**
     * The message body is parsed as JSON. The event host id is matched against the blue rid first,
     * then the red rid; events for any other host are ignored.
     */
    public void onEventMainThread(AnchorPKScoreChangeEvent event) {
        if (event != null) {
            PKScoreChangeEvent data = GsonUtil.fromJson(event.msgBody, PKScoreChangeEvent.class);
            if (data != null && data.data != null && data.data.host != null && data.data.user != null && blueHost != null && redHost != null) {

                if (data.data.host.hostid.equals(blueHost.getRid())) {
                    // With no contributors cached, a fresh one-item board is built. Otherwise the
                    // user is found by rid and their score updated, or they are appended, and the
                    // list is re-sorted.
                    if (blueBillBoard == null || blueBillBoard.getItems().size() <= 0) {   //还没有数据
                        createBillBoard(1, data);
                    } else {
                        int userIndex = -1;
                        for (int i = 0; i < blueBillBoard.getItems().size(); i++) {   //查找该用户
                            if (data.data.user.rid.equals(blueBillBoard.getItems().get(i).getRid())) {
                                //更新
                                userIndex = i;
                                break;
                            }
                        }
                        if (userIndex == -1) {  //没找到
                            //添加
                            addBillBoardItem(1, data);
                        } else {
                            // The score is replaced by the event's value, not added to it.
                            blueBillBoard.getItems().get(userIndex).setScore(data.data.user.score);
                        }
                        sortByScore(blueBillBoard.getItems());
                    }
                    // Redrawn after every matching event, including the first one that creates the
                    // board.
                    hostView.showBillboard(blueBillBoard, 1);
                } else if (data.data.host.hostid.equals(redHost.getRid())) {
                    if (redBillBoard == null || redBillBoard.getItems().size() <= 0) {   //还没有数据
                        createBillBoard(2, data);
                    } else {
                        int userIndex = -1;
                        for (int i = 0; i < redBillBoard.getItems().size(); i++) {
                            if (data.data.user.rid.equals(redBillBoard.getItems().get(i).getRid())) {
                                //更新
                                userIndex = i;
                                break;
                            }
                        }
                        if (userIndex == -1) {
                            //添加
                            addBillBoardItem(2, data);
                        } else {
                            redBillBoard.getItems().get(userIndex).setScore(data.data.user.score);
                        }
                        sortByScore(redBillBoard.getItems());
                    }
                    hostView.showBillboard(redBillBoard, 2);
                }
            }
        }
    }

    /**
     * Builds a board holding only the event's user. This replaces a side's board that was null or
     * empty.
     */
    private void createBillBoard(int type, PKScoreChangeEvent event) {
        List<PKBillBoard.ItemsBean> items = new ArrayList<>();
        PKBillBoard.ItemsBean itemsBean = new PKBillBoard.ItemsBean();
        itemsBean.setAvatar(event.data.user.avatar);
        itemsBean.setScore(event.data.user.score);
        itemsBean.setRid(event.data.user.rid);
        items.add(itemsBean);

        if (type == 1) {
            blueBillBoard = new PKBillBoard();
            blueBillBoard.setItems(items);
        } else if (type == 2) {
            redBillBoard = new PKBillBoard();
            redBillBoard.setItems(items);
        }
    }

    /**
     * Appends to the side's existing list without sorting; the caller sorts afterwards.
     */
    private void addBillBoardItem(int type, PKScoreChangeEvent event) {
        PKBillBoard.ItemsBean itemsBean = new PKBillBoard.ItemsBean();
        itemsBean.setAvatar(event.data.user.avatar);
        itemsBean.setScore(event.data.user.score);
        itemsBean.setRid(event.data.user.rid);
        if (type == 1) {
            blueBillBoard.getItems().add(itemsBean);
        } else if (type == 2) {
            redBillBoard.getItems().add(itemsBean);
        }
    }

    //降序
    private void sortByScore(List<PKBillBoard.ItemsBean> items) {
        // Scores are strings parsed as ints on every comparison, so a non-numeric score throws
        // NumberFormatException. Example: "30", "120", "5" sorts to 120, 30, 5. Collections.sort
        // is stable, so equal scores keep their previous order.
        Collections.sort(items, new Comparator<PKBillBoard.ItemsBean>() {
            @Override
            public int compare(PKBillBoard.ItemsBean p1, PKBillBoard.ItemsBean p2) {
                if (Integer.parseInt(p1.getScore()) < Integer.parseInt(p2.getScore())) {
                    return 1;
                } else if (Integer.parseInt(p1.getScore()) == Integer.parseInt(p2.getScore())) {
                    return 0;
                } else {
                    return -1;
                }

            }
        });
    }

    /**
     * The event must match a side's xid and either side's rid. The side updated is chosen by xid.
     * A follow value of 1 hides the button and any other value shows it. followHost posts this
     * same event type, so if this presenter is registered on the bus it also sets its own state
     * again through this handler.
     */
    public void onEventMainThread(FollowHostEvent event) {
        if (event != null && blueHost != null && redHost != null) {
            if (event.getXid().equals(blueHost.getXid()) || event.getXid().equals(redHost.getXid())) {
                if (TextUtils.isEmpty(event.getHostId())) {
                    return;
                }
                if (event.getHostId().equals(blueHost.getRid()) || event.getHostId().equals(redHost.getRid())) {

                    boolean follow = event.getFollow() == 1;
                    if (event.getXid().equals(blueHost.getXid())) {
                        blueFollowed = follow;
                        //如果当前是蓝方关注，则隐藏蓝方关注按钮
                        hostView.setBlueFollowVisibility(follow ? View.GONE : View.VISIBLE);
                    } else if (event.getXid().equals(redHost.getXid())) {
                        redFollowed = follow;
                        //如果当前是红方关注，则隐藏红方关注按钮
                        hostView.setRedFollowVisibility(follow ? View.GONE : View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Same matching and update as the FollowHostEvent handler, for the other follow event type.
     */
    public void onEventMainThread(FollowHostHdEvent event) {
        if (event != null && blueHost != null && redHost != null) {
            if (event.getXid().equals(blueHost.getXid()) || event.getXid().equals(redHost.getXid())) {
                if (TextUtils.isEmpty(event.getHostId())) {
                    return;
                }
                if (event.getHostId().equals(blueHost.getRid()) || event.getHostId().equals(redHost.getRid())) {

                    boolean follow = event.getFollow() == 1;
                    if (event.getXid().equals(blueHost.getXid())) {
                        blueFollowed = follow;
                        //如果当前是蓝方关注，则隐藏蓝方关注按钮
                        hostView.setBlueFollowVisibility(follow ? View.GONE : View.VISIBLE);
                    } else if (event.getXid().equals(redHost.getXid())) {
                        redFollowed = follow;
                        //如果当前是红方关注，则隐藏红方关注按钮
                        hostView.setRedFollowVisibility(follow ? View.GONE : View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * The rids are null until hosts load, so a login before that does nothing. The pending flag is
     * not cleared here, so each later login repeats the checks until refreshFollowState runs while
     * logged in.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event != null && followCheckPending) {
            if (blueRid != null) {
                checkBlueFollow();
            }
            if (redRid != null) {
                checkRedFollow();
            }
        }
    }

    /**
     * A logged-out viewer gets both follow buttons shown without any request. A logged-in viewer
     * gets both checks, and later logins then stop triggering checks.
     */
    public void refreshFollowState() {
        if (accountService != null) {
            if (accountService.isLoggedIn()) {
                checkBlueFollow();
                checkRedFollow();
                followCheckPending = false;
            } else {
                hostView.setBlueFollowVisibility(View.VISIBLE);
                hostView.setRedFollowVisibility(View.VISIBLE);
            }
        }
    }

    private void checkBlueFollow() {
        // In the viewer's own room, the side whose rid equals userRid never shows a follow button
        // and is not queried.
        if (isOwnRoom && userRid.equals(blueRid)) {
            hostView.setBlueFollowVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(blueRid)) {
            Api.getService(XingYanApi.class).requestFollowCheck(blueRid).startSub(new XYObserver<String>() {
                @Override
                public void onSuccess(final String followNum) {
                    // Only the exact response "1" counts as followed; empty or any other value
                    // shows the button again.
                    boolean follow = !TextUtils.isEmpty(followNum) && followNum.equals("1");
                    blueFollowed = follow;
                    hostView.setBlueFollowVisibility(follow ? View.GONE : View.VISIBLE);
                }
            });
        }
    }

    private void checkRedFollow() {
        // Same as checkBlueFollow, for the red side.
        if (isOwnRoom && userRid.equals(redRid)) {
            hostView.setRedFollowVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(redRid)) {
            Api.getService(XingYanApi.class).requestFollowCheck(redRid).startSub(new XYObserver<String>() {
                @Override
                public void onSuccess(final String followNum) {
                    boolean follow = !TextUtils.isEmpty(followNum) && followNum.equals("1");
                    redFollowed = follow;
                    hostView.setRedFollowVisibility(follow ? View.GONE : View.VISIBLE);
                }
            });
        }
    }

    /**
     * There are three outcomes: a logged-out viewer is sent to login, an account without a mobile
     * number gets a bind-phone prompt, and anyone else sends the follow request.
     */
    public void followHost(final Context context, final int type) {
        if (accountService.isLoggedIn()) {
            String xyTime = TokenDataPreferences.getInstance().getXy_time();
            String xyToken = TokenDataPreferences.getInstance().getXy_token();
            if (TextUtils.isEmpty(accountService.getUserInfo().mobile)) {
                XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_followed_dialog));
            } else {
                // Type 1 follows blue and any other value follows red.
                String rid = type == 1 ? blueRid : redRid;
                Api.getService(XingYanApi.class).requestFollow(rid, xyTime, xyToken).startSub(new XYObserver<String>() {

                    @Override
                    public void onSuccess(final String followNum) {
                        // On success the button is hidden and the flag set right away, without
                        // waiting for a follow check.
                        String hostName = "";
                        if (type == 1) {
                            blueFollowed = true;
                            hostView.setBlueFollowVisibility(View.GONE);
                            hostName = blueHost.getNickname();
                        } else if (type == 2) {
                            redFollowed = true;
                            hostView.setRedFollowVisibility(View.GONE);
                            hostName = redHost.getNickname();
                        }
                        // The resource string is a format pattern that takes the host's nickname.
                        String followSuccessTip = String.format(hostView.getViewContext().getString(R.string.live_host_info_dialog_follow_success), hostName);
                        XYEventBus.getEventBus().post(new CommonTopNoticeEvent(followSuccessTip));
                        // Tells other listeners that this side is now followed, using follow value
                        // 1.
                        XYEventBus.getEventBus().post(new FollowHostEvent(type == 1 ? blueXid : redXid, type == 1 ? blueRid : redRid, 1));
                    }

                    @Override
                    public void onApiError(int code, String message, String errMsg) {
                        // Code 200 triggers a logout, a fresh login prompt and a toast; 801 posts
                        // a token refresh; 210 shows the bind-phone prompt.
                        if (code == 200) {
                            accountService.logout();
                            accountService.login(context);
                            ToastUtil.show(context, "请重新登录");
                        } else if (code == 801) {
                            XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        } else if (code == 210) {
                            XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_followed_dialog));
                        } else {
                            // Any other code shows the server message, or a default failure text
                            // when the message is empty.
                            String msg = message;
                            if (TextUtils.isEmpty(message)) {
                                msg = "关注失败";
                            }
                            ToastUtil.show(context, msg);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        ToastUtil.show(context, "关注失败");
                    }
                });
            }
        } else {
            //未登录时唤起登录
            accountService.login(context);
        }
    }

    /**
     * Returns null when there is no account service, the viewer is logged out, or user info is
     * missing.
     */
    private String getCurrentUserRid(){
        String rid = null;
        if(accountService != null && accountService.isLoggedIn()){
            UserInfo2 userInfo = accountService.getUserInfo();
            if(userInfo != null){
                rid = String.valueOf(userInfo.rid);
            }
        }
        return rid;
    }
}
