/*
 * Turns gift broadcasts for the current room into animated banner rows and queues the rest,
 * showing at most three at a time. Gift events are checked against the gift and parcel templates.
 * Unknown ids are parked until template data arrives, then replayed. Each accepted message goes to
 * queueNormal for other senders or to queueCombo for the current user. That path merges it into a
 * matching banner, shows it in a free row, or holds it in a waiting queue. When a banner ends,
 * onDanmuFinished frees its row and pulls in one waiting item, the user's own items first. Event
 * handlers run only while the view is attached.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.ClearModeChangeEvent;
import tv.panda.hudong.library.eventbus.DialogVisibleChangeEvent;
import tv.panda.hudong.library.eventbus.GiftMsgEvent;
import tv.panda.hudong.library.eventbus.StarMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.giftanim.model.ParcelInfo;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.animation.GiftDanmuItem;
import tv.panda.hudong.xingyan.liveroom.animation.GiftExpComparator;
import tv.panda.hudong.xingyan.liveroom.animation.StarManager;
import tv.panda.hudong.xingyan.liveroom.model.StarMsg;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class GiftContentLayout extends RelativeLayout implements GiftTemplateController.OnGiftTemplateDataReceivedListener {

    private Context hostContext;
    private String roomId = "";
    private int displayCount = 0;
    private RelativeLayout comboItemParent;

    // comboQueue: 正在显示的礼物条目(最多3个); normalQueue: 等待显示的他人礼物; overflowQueue: 等待显示的自己的礼物
    private List<GiftDanmuItem> normalQueue = new LinkedList<>();
    private List<GiftDanmuItem> comboQueue = new LinkedList<>();
    private List<GiftDanmuItem> overflowQueue = new LinkedList<>();
    private boolean isAnchor = false;

    private ViewGroup danmuContainer;
    private GiftTemplateController giftTemplateController;
    /**
     * Gift messages whose gift_id matched neither a GiftInfo nor a ParcelInfo when they arrived;
     * onGiftDataReceived drains and clears them.
     */
    private List<XYMsg<XYMsg.GiftMsg>> pendingGiftMsgs = new ArrayList<>();

    private UserInfoContentLayout userInfoLayout;
    private UserInfoContentLayoutNew userInfoLayoutNew;

    private RoomType roomType;

    /**
     * Replays parked messages straight into dispatchGiftMsg without repeating the template lookup,
     * then clears the list. The received list itself is not read, because lookups go through
     * giftTemplateController.
     */
    @Override
    public void onGiftDataReceived(List<GiftInfo> allLoadedGiftInfos) {
        if (pendingGiftMsgs != null && pendingGiftMsgs.size() > 0) {
            for (XYMsg<XYMsg.GiftMsg> msg : pendingGiftMsgs) {
                dispatchGiftMsg(msg);
            }
            pendingGiftMsgs.clear();
        }
    }

    public GiftContentLayout(Context context) {
        super(context);
    }

    public GiftContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView(getContext());
    }

    /**
     * Inflates the content into this layout and takes the starting visibility from the shared
     * clear-mode flag. INVISIBLE rather than GONE keeps the layout's space.
     */
    private void initView(Context context) {
        this.hostContext = context;
        danmuContainer = (ViewGroup) View.inflate(context, R.layout.xy_layout_gift_danmu_content, this);
        comboItemParent = (RelativeLayout) danmuContainer.findViewById(R.id.ll_combo_item_parent);
        if (RoomInfoHelper.getInstance().isClearMode()) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * roomId is the key each event uses to pick out this room's message body. Until this is called
     * it is the empty string and roomType is null, so isVideoRoom returns false.
     */
    public void setRoomData(String roomId, RoomType roomType) {
        this.roomId = roomId;
        this.roomType = roomType;
    }

    public boolean isVideoRoom() {
        return roomType == RoomType.XY_VIDEO_ROOM;
    }

    /**
     * Star level updates reuse the gift message type: only the five level and experience fields
     * are copied into a fresh XYMsg so setProgressBar can forward it. A null or empty body, or one
     * Gson cannot turn into a StarMsg, is ignored.
     */
    public final void onEventMainThread(StarMsgEvent event) {
        String roomSpecControlMsg = event.getMsgBody(this.roomId);

        if (null != roomSpecControlMsg && !TextUtils.isEmpty(roomSpecControlMsg)) {
            StarMsg starMsg = GsonUtil.fromJson(roomSpecControlMsg, StarMsg.class);

            if (null != starMsg) {
                XYMsg<XYMsg.GiftMsg> brocMsg = new XYMsg<>();
                brocMsg.data.level_old = starMsg.level_old;
                brocMsg.data.level_now = starMsg.level_now;
                brocMsg.data.expr_all = starMsg.expr_all;
                brocMsg.data.level_min = starMsg.level_min;
                brocMsg.data.level_max = starMsg.level_max;

                setProgressBar(brocMsg);
            }
        }
    }

    public final void onEventMainThread(GiftMsgEvent event) {
        handleGiftMsg(event.getXyGiftMsg(this.roomId));
    }

    /**
     * A null message, or one without data, is dropped. If the gift id is found in either template
     * list the message is shown now; otherwise it waits in pendingGiftMsgs for the template data.
     */
    private void handleGiftMsg(XYMsg<XYMsg.GiftMsg> xyGiftMsg) {
        if (xyGiftMsg != null) {
            if (xyGiftMsg.data != null) {
                String giftId = xyGiftMsg.data.gift_id;
                GiftInfo giftInfo = findGiftInfo(giftId);
                ParcelInfo parcelInfo = findParcelInfo(giftId);
                if (giftInfo != null || parcelInfo != null) {
                    dispatchGiftMsg(xyGiftMsg);
                } else {
                    pendingGiftMsgs.add(xyGiftMsg);
                }
            }
        }
    }

    /**
     * Needs a sender rid. The current user's rid comes from the account service and stays empty
     * when no user info is available. Video rooms show only locally sent messages and other rooms
     * skip them; for example, a video room message with isLocalSend false returns early. A rid
     * equal to myId goes to queueCombo, and any other rid goes to queueNormal.
     */
    private void dispatchGiftMsg(XYMsg<XYMsg.GiftMsg> xyGiftMsg) {
        if (xyGiftMsg != null
                && xyGiftMsg.data != null
                && xyGiftMsg.from != null
                && xyGiftMsg.from.rid != null) {
            String myId = "";
            // The cast throws if the application object is not an AppServices; the null check
            // below only covers a null result.
            AppServices appServices = (AppServices) hostContext.getApplicationContext();
            if (appServices != null) {
                PlayerService playerProvider = appServices.getAccountService();
                if (playerProvider != null && playerProvider.getUserInfo() != null) {
                    myId = String.valueOf(playerProvider.getUserInfo().rid);
                }
            }

            if ((isVideoRoom() && !xyGiftMsg.isLocalSend)
                    || (!isVideoRoom() && xyGiftMsg.isLocalSend)) {
                return;
            }

            if (xyGiftMsg.from.rid.compareTo(myId) != 0) {
                queueNormal(new GiftDanmuItem(hostContext, this, xyGiftMsg, isVideoRoom(), isAnchor));
            } else {
                queueCombo(new GiftDanmuItem(hostContext, this, xyGiftMsg, isVideoRoom(), isAnchor));
            }
        }
    }

    /**
     * Registering on attach and unregistering on detach limits all onEventMainThread handlers to
     * the time the view is in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }

    public final void onEventMainThread(DialogVisibleChangeEvent event) {
        // Any value other than 1 makes the layout visible, unless clear mode is on.
        if (1 == event.getVisible()) {
            setVisibility(INVISIBLE);
        } else if (!RoomInfoHelper.getInstance().isClearMode()) {
            setVisibility(VISIBLE);
        }
    }

    /**
     * The event's own payload is not read; the current clear-mode flag decides. Leaving clear mode
     * shows the layout even if a dialog event had hidden it.
     */
    public final void onEventMainThread(ClearModeChangeEvent event) {
        //礼物动画
        if (!RoomInfoHelper.getInstance().isClearMode()) { //非清屏模式
            setVisibility(GiftContentLayout.VISIBLE);
        } else {
            setVisibility(GiftContentLayout.INVISIBLE);
        }
    }

    public void setRoomInfo(UserInfoContentLayout layout) {
        this.userInfoLayout = layout;
    }

    public void setRoomInfo(UserInfoContentLayoutNew layout) {
        this.userInfoLayoutNew = layout;
    }


    /**
     * Adds a banner view for row 0, 1 or 2 to comboItemParent, pinned to the bottom and shifted
     * left by gift_danmu_item_hid. Row n sits at bottom + n × (height + juli); with bottom 10,
     * height 40 and juli 5 px, row 2 gets a bottom margin of 100. Any other position adds nothing
     * and returns null.
     */
    public View addDanmuView(int position) {
        View danmuView = null;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = -hostContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_hid);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        switch (position) {
            case 0:
                lp.bottomMargin = hostContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_bottom);
                danmuView = createDanmuItemView();
                comboItemParent.addView(danmuView, lp);
                break;
            case 1:
                lp.bottomMargin = hostContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_bottom)
                        + hostContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_height)
                        + hostContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_juli);
                danmuView = createDanmuItemView();
                comboItemParent.addView(danmuView, lp);
                break;
            case 2:
                lp.bottomMargin = hostContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_bottom)
                        + hostContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_height) * 2
                        + hostContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_juli) * 2;
                danmuView = createDanmuItemView();
                comboItemParent.addView(danmuView, lp);
                break;
            default:
                break;
        }
        return danmuView;
    }

    public void removeDanmuView(View view) {
        if (view != null) {
            comboItemParent.removeView(view);
        }
    }


    public void setGiftTemplateController(GiftTemplateController giftTemplateController) {
        this.giftTemplateController = giftTemplateController;
    }

    public File[] getComboFiles(String combo_id) {
        File[] files = null;
        if (giftTemplateController != null) {
            files = giftTemplateController.getComboById(combo_id);
        }
        return files;
    }

    /**
     * Linear scan of the controller's gift list for the first entry whose id equals gift_id.
     * Returns null if there is no controller, no list or no match. findParcelInfo below does the
     * same over the parcel infos.
     */
    public GiftInfo findGiftInfo(String gift_id) {
        if (giftTemplateController != null && giftTemplateController.getGiftInfos() != null) {
            for (int i = 0; i < giftTemplateController.getGiftInfos().size(); i++) {
                GiftInfo giftInfo = giftTemplateController.getGiftInfos().get(i);
                if (giftInfo != null && giftInfo.getId().compareTo(gift_id) == 0) {
                    return giftTemplateController.getGiftInfos().get(i);
                }
            }
            return null;
        }
        return null;
    }

    public ParcelInfo findParcelInfo(String gift_id) {
        if (giftTemplateController != null && giftTemplateController.getParcelInfos() != null) {
            for (int i = 0; i < giftTemplateController.getParcelInfos().size(); i++) {
                ParcelInfo parcelInfo = giftTemplateController.getParcelInfos().get(i);
                if (parcelInfo != null && parcelInfo.id.compareTo(gift_id) == 0) {
                    return parcelInfo;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Computes the start and end points of the StarManager animation for an item's row. Start x is
     * half the screen width plus 50. Start y is the screen height less the bottom margin and
     * (position + 1) item heights. vx is 20, 10 or 0 for rows 0, 1 and 2. The end point is
     * (-(width / 4) - 110, -(sy - xy_id_tv_margin_top)); on a 1080-pixel-wide screen sx is 590 and
     * tx is -380.
     */
    public void placeDanmu(GiftDanmuItem item) {
        final int sx = CommonUtil.getScreenWidth(hostContext) / 2 + 50;
        int sy = CommonUtil.getScreenHeight(hostContext);
        int tv_id_heigth = hostContext.getResources().getDimensionPixelSize(R.dimen.xy_id_tv_margin_top);
        float vx = 10.0F;
        switch (item.position) {
            case 0:
                sy -= hostContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_bottom) + hostContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_height);
                vx += 10.0F;
                break;
            case 1:
                sy -= hostContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_bottom) + hostContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_height) * 2;
                break;
            case 2:
                sy -= hostContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_bottom) + hostContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_height) * 3;
                vx -= 10.0F;
                break;
        }
        int ty = sy - tv_id_heigth;
        final int tx = -CommonUtil.getScreenWidth(hostContext) / 4 - 110;
        Point startPoint = new Point(sx, sy);
        Point endPoint = new Point(tx, -ty);
        new StarManager().start(item, comboItemParent, startPoint, endPoint, vx);
    }

    /**
     * Other users' gifts: first try to extend an active banner with the same sender and gift.
     * Otherwise show the item if fewer than three rows are busy. If the rows are full, fold it
     * into the tail of normalQueue when that tail has the same sender and gift, or append it.
     */
    public void queueNormal(GiftDanmuItem item) {
        if (!mergeIntoActive(item)) {
            if (3 > comboQueue.size()) {
                showItem(item);
            } else {
                if (!mergeIntoNormal(item)) {
                    normalQueue.add(item);
                }
            }
        }
    }

    /**
     * The current user's gifts: first the same merge with active banners. If all three rows are
     * busy, the first active banner from a different sender is told to finish, and the item goes
     * to overflowQueue, merged with the tail when the gift id matches. With a free row it is shown
     * at once.
     */
    public void queueCombo(GiftDanmuItem item) {
        if (!mergeIntoActive(item)) {
            if (3 <= comboQueue.size()) {
                for (int i = 0; i < comboQueue.size(); i++) {
                    if (item.msg.from.rid.compareTo(comboQueue.get(i).msg.from.rid) != 0) {
                        comboQueue.get(i).finish();
                        break;
                    }
                }
                if (!mergeIntoOverflow(item)) {
                    overflowQueue.add(item);
                }
            } else {
                showItem(item);
            }
        }
    }

    /**
     * Checks only the last waiting item and compares gift ids alone, since every item here comes
     * from queueCombo. A match replaces the old count and combo with the newer ones rather than
     * adding them.
     */
    private boolean mergeIntoOverflow(GiftDanmuItem item) {
        int size = overflowQueue.size();
        if (size > 0) {
            GiftDanmuItem overflowItem = overflowQueue.get(size - 1);
            if (overflowItem != null && overflowItem.msg.data.gift_id.compareTo(item.msg.data.gift_id) == 0) {
                overflowItem.msg.data.count = item.msg.data.count;
                overflowItem.msg.data.combo = item.msg.data.combo;
                return true;
            }
        }
        return false;
    }

    /**
     * Like mergeIntoOverflow but matches both sender and gift id, again only against the tail. For
     * example, a waiting A/rose with count 5 followed by A/rose with count 8 leaves one item with
     * count 8, and the new item is dropped.
     */
    private boolean mergeIntoNormal(GiftDanmuItem item) {
        int size = normalQueue.size();
        if (size > 0) {
            GiftDanmuItem normalItem = normalQueue.get(size - 1);
            if (normalItem != null && normalItem.msg.from.rid.compareTo(item.msg.from.rid) == 0 &&
                    normalItem.msg.data.gift_id.compareTo(item.msg.data.gift_id) == 0) {
                normalItem.msg.data.count = item.msg.data.count;
                normalItem.msg.data.combo = item.msg.data.combo;
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the finished item by identity and detaches its view, then feeds exactly one waiting
     * item back in. That is the head of overflowQueue through queueCombo if there is one,
     * otherwise the head of normalQueue through queueNormal. In both cases the head is removed
     * only after the call returns.
     */
    public void onDanmuFinished(GiftDanmuItem item) {
        for (int i = 0; i < comboQueue.size(); i++) {
            GiftDanmuItem ele = comboQueue.get(i);
            if (ele != null && ele == item) {
                removeDanmuView(comboQueue.get(i).view);
                comboQueue.remove(i);
                break;
            }
        }

        boolean isMerged = false;

        //优先处理overflowQueue的队首
        if (overflowQueue.size() > 0) {
            queueCombo(overflowQueue.get(0));
            overflowQueue.remove(0);
            isMerged = true;
        }

        //如果overflowQueue是空，那么合并normalQueue队列
        if (isMerged == false && normalQueue.size() > 0) {
            queueNormal(normalQueue.get(0));
            normalQueue.remove(0);
        }
    }

    /**
     * Inflated with no parent so the item takes the LayoutParams that addDanmuView passes to
     * addView.
     */
    private View createDanmuItemView() {
        LayoutInflater layoutInflater = LayoutInflater.from(hostContext);
        return layoutInflater.inflate(R.layout.xy_layout_gift_danmu_content_item, null);
    }

    /**
     * Hands the message to the first active banner with the same sender rid and gift id, and
     * reports whether one was found.
     */
    private boolean mergeIntoActive(GiftDanmuItem item) {
        boolean isMerged = false;
        for (int i = 0; i < comboQueue.size(); i++) {
            if (comboQueue.get(i).msg.from.rid.compareTo(item.msg.from.rid) == 0 &&
                    comboQueue.get(i).msg.data.gift_id.compareTo(item.msg.data.gift_id) == 0) {
                comboQueue.get(i).update(item.msg);
                isMerged = true;
                break;
            }
        }
        return isMerged;
    }

    /**
     * Reorders active banners with GiftExpComparator and gives each its index, 0 to 2, as its
     * position, so a newly shown item can change the position values of the others.
     */
    public void refreshPositions() {
        Collections.sort(comboQueue, new GiftExpComparator());
        for (int i = 0; i < comboQueue.size(); i++) {
            comboQueue.get(i).setPosition(i);
        }
    }

    /**
     * The item must be added and the queue sorted before its position is read, since addDanmuView
     * places the view by that position. Room id and view are attached before play starts.
     */
    private void showItem(GiftDanmuItem item) {
        comboQueue.add(item);
        refreshPositions();
        View viewDanmu = addDanmuView(item.position);
        item.setRoomId(this.roomId);
        item.attach(viewDanmu, item.position);
        item.play();
    }

    /**
     * Forwards to whichever user-info layouts have been set; both get it when both are set.
     */
    public void setProgressBar(XYMsg<XYMsg.GiftMsg> msg) {
        if (userInfoLayout != null) {
            userInfoLayout.setProgressBar(msg);
        }

        if (userInfoLayoutNew != null) {
            userInfoLayoutNew.setProgressBar(msg);
        }

    }
}
