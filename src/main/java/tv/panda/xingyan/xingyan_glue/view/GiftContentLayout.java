/*
 * Shows incoming gift messages as up to three stacked, animated rows near the bottom of this view.
 * Event-bus messages for the current xid are parsed into GiftMsgData; messages whose gift id the
 * template controller does not know yet are buffered in xyMsgs until onGiftDataReceived replays
 * them. Each dispatched gift becomes a GiftTask, which updates a playing task with the same sender
 * and gift, takes a free row, or waits in one of two queues; the local user's own queue is drained
 * first when a row finishes. GiftTask objects call back into this view for their row view, combo
 * frames, gift lookups and finish notice, and the view also follows clear-mode and chat-visibility
 * events.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.videoliveplatform.account.UserManager;
import tv.panda.xingyan.lib.utils.CommonUtil;
import tv.panda.xingyan.xingyan_glue.R;
import tv.panda.xingyan.xingyan_glue.controller.GiftTemplateController;
import tv.panda.xingyan.xingyan_glue.eventbus.ChatLayoutVisibilityEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.ClearModeEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.GiftMsgEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.RoomCmdEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.XYEventBus;
import tv.panda.xingyan.xingyan_glue.gift.ExperienceScatterAnim;
import tv.panda.xingyan.xingyan_glue.gift.FameGiftAnim;
import tv.panda.xingyan.xingyan_glue.gift.GiftTask;
import tv.panda.xingyan.xingyan_glue.gift.GiftTaskComparator;
import tv.panda.xingyan.xingyan_glue.giftanimlib.model.GiftInfo;
import tv.panda.xingyan.xingyan_glue.model.GiftMsgData;
import tv.panda.xingyan.xingyan_glue.model.ParcelInfo;
import tv.panda.xingyan.xingyan_glue.model.RoomInfo;
import tv.panda.xingyan.xingyan_glue.model.StarMsg;
import tv.panda.xingyan.xingyan_glue.preference.RoomInfoHelper;
import tv.panda.xingyan.xingyan_glue.utils.JsonUtils2;

public class GiftContentLayout extends RelativeLayout implements GiftTemplateController.OnGiftTemplateDataReceivedListener {
    private static final String TAG = "GiftContentLayout";
    /**
     * Set only in init, which runs from onFinishInflate, so an instance built in code without
     * inflation keeps this and the layout fields null.
     */
    private Context mContext;
    private ViewGroup mGiftLayoutView;
    private RelativeLayout mComboItemParent;
    /**
     * Filters event-bus message bodies and is handed to each started task; setXid ignores null, so
     * this never becomes null.
     */
    private String mXid = "";
    private int mExperiencesViewCount = 0;//界面上经验打散ImageView的图片数量，大于0说明经验览经验打散动画
    //等待播放的礼物
    private List<GiftTask> mWaitGiftTask = new LinkedList<>();
    //播放的item
    private List<GiftTask> mPlayingGiftTask = new LinkedList<>();
    /**
     * Source of gift and parcel lookups and combo frame files; while it is null every lookup
     * returns null, so every gift message is buffered in xyMsgs.
     */
    private GiftTemplateController mGiftTemplateController;
    /**
     * Waiting queue for gifts sent by the logged-in user; itemPlayFinsh serves it before
     * mWaitGiftTask.
     */
    private List<GiftTask> mSelfWaitGiftTask = new LinkedList<>();
    private UserInfoContentLayout mUserInfoContentLayout;

    /**
     * Gift messages whose id matched neither a GiftInfo nor a ParcelInfo; replayed and cleared
     * when the gift list arrives.
     */
    private List<GiftMsgData> xyMsgs = new ArrayList<>();

    /**
     * None of the constructors call init; setup happens in onFinishInflate, so the view is
     * complete only when inflated from XML.
     */
    public GiftContentLayout(Context context) {
        super(context);

    }

    public GiftContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public GiftContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private void init(Context context) {
        mContext = context;
        // Inflating with this as root attaches the layout and returns this view, so
        // mGiftLayoutView is the view itself.
        mGiftLayoutView = (ViewGroup) View.inflate(context, R.layout.xy_layout_gift_danmu_content, this);
        mComboItemParent = (RelativeLayout) mGiftLayoutView.findViewById(R.id.ll_combo_item_parent);

        // INVISIBLE rather than GONE keeps the view's layout space while clear mode hides it.
        if (RoomInfoHelper.getInstance().isClearMode()) {
            this.setVisibility(View.INVISIBLE);
        } else {
            this.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init(getContext());
    }

    public void setXid(String xid) {
        if (xid != null) {
            mXid = xid;
        }
    }

    /**
     * Star level messages reuse GiftMsgData only as a carrier: the five level fields are copied
     * over and passed to the user-info layout for its progress bar.
     */
    public final void onEventMainThread(RoomCmdEvent event) {

        String msg = event.getMsgBody(mXid);
        if (msg != null && !TextUtils.isEmpty(msg)) {
            StarMsg starMsg = (StarMsg) JsonUtils2.fromJson(msg, StarMsg.class);
            if (starMsg != null) {
                GiftMsgData data = new GiftMsgData();
                data.data.level_old = starMsg.level_old;
                data.data.level_now = starMsg.level_now;
                data.data.expr_all = starMsg.expr_all;
                data.data.level_min = starMsg.level_min;
                data.data.level_max = starMsg.level_max;
                setProgressBar(data);
            }
        }
    }

    /**
     * Messages addressed to a different xid give a null body and are skipped.
     */
    public final void onEventMainThread(GiftMsgEvent event) {
        String msg = event.getMsgBody(mXid);
        if (msg != null) {
            parsePushData(msg);
        }
    }

    /**
     * 解析推送消息
     */
    private void parsePushData(String data) {
        if (!TextUtils.isEmpty(data)) {
            GiftMsgData gi = (GiftMsgData) JsonUtils2.fromJson(data, GiftMsgData.class);
            if (gi != null && gi.data != null) {
                String giftId = gi.data.gift_id;
                GiftInfo giftInfo = getGiftInfo(giftId);
                ParcelInfo parcelInfo = getParcelInfo(giftId);
                // Happens when the template data has not loaded or the controller is unset; the
                // message waits for onGiftDataReceived instead of being dropped.
                if (giftInfo == null && parcelInfo == null) {
                    xyMsgs.add(gi);
                } else {
                    dipatchGiftMsg(gi);
                }
            }
        }
    }

    //分发礼物消息
    private void dipatchGiftMsg(GiftMsgData gi) {
        // Messages without a sender are dropped because routing depends on the sender rid.
        if (gi == null||gi.from==null) {
            return;
        }
        VideoLiveApplication app = (VideoLiveApplication) mContext.getApplicationContext();
        // Stays empty when there is no logged-in user info, so the comparison below then routes by
        // that empty value.
        String rid="";
        if(app!=null)
        {
            UserManager userManager = app.getUserManager();
            if(userManager!=null&&userManager.getUserInfo()!=null)
            {
                rid = String.valueOf(userManager.getUserInfo().rid);
            }
        }
        // A sender rid different from the local user's goes to the shared queue path; an equal one
        // goes to the self path.
        if (gi.from.rid.compareTo(rid) != 0) {
            addPsClientGift(new GiftTask(mContext, this, gi));
        } else {
            addSelfSendGift(new GiftTask(mContext, this, gi));
        }
    }

    /**
     * 得到连击礼物的坐标
     */
    public List<Point> getComboFlamePoint() {
        List<Point> points = new ArrayList<>();
        if (mPlayingGiftTask != null) {
            for (int i = 0; i < mPlayingGiftTask.size(); i++) {
                if (mPlayingGiftTask.get(i) != null && mPlayingGiftTask.get(i).giftMsg != null && mPlayingGiftTask.get(i).giftMsg.data != null && mPlayingGiftTask.get(i).giftMsg.data.cmbtag != null && mPlayingGiftTask.get(i).giftMsg.data.cmbtag.equals("3")) {
                    int x = mContext.getResources().getDimensionPixelSize(R.dimen.round_rogressbar_radius);
                    int y = 0;
                    switch (mPlayingGiftTask.get(i).position) {
                        case 0:
                            y = mContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_bottom);
                            break;
                        case 1:
                            y = mContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_bottom) + mContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_height) + mContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_juli);
                            break;
                        case 2:
                            y = mContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_bottom) + mContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_height) * 2 + mContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_juli) * 2;
                            break;
                        default:
                            y = -100;
                            break;

                    }
                    points.add(new Point(x, y));
                }
            }
        }
        return points;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach limits event delivery to the time the
        // view is in a window.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }

    /**
     * 功能关闭时隐藏
     */
    public final void onEventMainThread(ChatLayoutVisibilityEvent event) {

        // Status 1 hides the panel; every other status shows it.
        if (event.getStatus() == 1) {
            this.setVisibility(View.INVISIBLE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }

    public final void onEventMainThread(ClearModeEvent event) {
        if (RoomInfoHelper.getInstance().isClearMode()) {
            this.setVisibility(View.INVISIBLE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The path form of the callback is not used; only the list form triggers the replay.
     */
    @Override
    public void onGiftDataReceived(String path) {
    }

    @Override
    public void onGiftDataReceived(List<GiftInfo> infos) {
        // Buffered messages are dispatched directly, with no second gift or parcel lookup.
        if (xyMsgs != null && xyMsgs.size() > 0) {
            for (GiftMsgData gi : xyMsgs) {
                dipatchGiftMsg(gi);
            }
            xyMsgs.clear();
        }
    }

    /**
     * Only the user-info layout is kept; it receives the level data passed through setProgressBar.
     */
    public void setRoomInfo(RoomInfo roomInfo, UserInfoContentLayout userInfoContentLayout) {
        mUserInfoContentLayout = userInfoContentLayout;
    }

    /**
     * Only the first request starts an animation; later ones just raise the counter.
     * ExperienceScatteredFinish lowers it and starts another while it stays above zero, so three
     * calls play three animations one after another.
     */
    public void addExperienceScatteredView() {
        if (mExperiencesViewCount == 0) {
            ExperienceScatterAnim anim = new ExperienceScatterAnim(mGiftLayoutView, mContext, this);
            anim.start();
        }
        mExperiencesViewCount++;
    }

    public void ExperienceScatteredFinish() {
        mExperiencesViewCount--;
        if (mExperiencesViewCount > 0) {
            ExperienceScatterAnim anim = new ExperienceScatterAnim(mGiftLayoutView, mContext, this);
            anim.start();
        }
    }

    /**
     * @brief: 根据位置创建并添加礼物item
     */
    public View getNewPosView(int index) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = null;
        lp.leftMargin = -mContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_hid);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        switch (index) {
            case 0:
                lp.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_bottom);
                view = addView();
                mComboItemParent.addView(view, lp);
                break;
            case 1:
                lp.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_bottom) + mContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_height) + mContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_juli);
                view = addView();
                mComboItemParent.addView(view, lp);
                break;
            case 2:
                lp.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_bottom) + mContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_height) * 2 + mContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_juli) * 2;
                view = addView();
                mComboItemParent.addView(view, lp);
                break;
        }
        return view;
    }

    /**
     * 清除这个view
     */
    public void removeViewFromComboItemParent(View view) {
        if (view != null) {
            mComboItemParent.removeView(view);
        }
    }

    /**
     * 设置giftTemplateContrller
     */
    public void setGiftTemplateController(GiftTemplateController controller) {
        mGiftTemplateController = controller;
    }

    /**
     * 根据type得到连击图片文件
     */
    public File[] getComboById(String type) {
        if (mGiftTemplateController != null) {
            return mGiftTemplateController.getComboById(type);
        }
        return null;
    }


    /**
     * 根据giftId得到 giftInfo
     */
    public GiftInfo getGiftInfo(String giftId) {
        if (mGiftTemplateController != null && mGiftTemplateController.getGiftInfos() != null) {
            for (int i = 0; i < mGiftTemplateController.getGiftInfos().size(); i++) {
                GiftInfo giftInfo = mGiftTemplateController.getGiftInfos().get(i);
                if (giftInfo != null && giftInfo.getId().compareTo(giftId) == 0) {
                    return mGiftTemplateController.getGiftInfos().get(i);
                }
            }
            return null;
        }
        return null;
    }

    /**
     * 根据giftId得到 parcelInfo
     */
    public ParcelInfo getParcelInfo(String giftId) {
        if (mGiftTemplateController != null && mGiftTemplateController.getParcelInfos() != null) {
            for (int i = 0; i < mGiftTemplateController.getParcelInfos().size(); i++) {
                ParcelInfo info = mGiftTemplateController.getParcelInfos().get(i);
                if (info != null && info.id.compareTo(giftId) == 0) {
                    return info;
                }
            }

            return null;
        }
        return null;
    }

    /**
     * Start point: x is half the screen width plus 50, y is the screen height minus the top of the
     * task's row. Rows 0, 1 and 2 get angles 20, 10 and 10 minus 10 (0). On a 1080×1920 screen
     * with bottom 100 and height 120, row 1 starts at (590, 1580), and the end point is (-380,
     * -(1580 - viewHeight)).
     */
    public void fameGiftStart(GiftTask task) {
        float initialAngle = 10f;
        float moveLengthX;
        int startPointX = 0, startPointY = 0, endPointY = 0;
        moveLengthX = -CommonUtil.getScreenWidth(mContext) / 4 - 110;
        startPointX = CommonUtil.getScreenWidth(mContext) / 2 + 50;
        startPointY = CommonUtil.getScreenHeight(mContext);
        int viewHeight = mContext.getResources().getDimensionPixelSize(R.dimen.xy_id_tv_margin_top);
        switch (task.position) {
            case 0:
                startPointY = startPointY - mContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_bottom) - mContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_height);
                initialAngle = initialAngle + 10;
                break;
            case 1:
                startPointY = startPointY - mContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_bottom) - mContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_height) * 2;
                break;
            case 2:
                startPointY = startPointY - mContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_bottom) - mContext.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_height) * 3;
                initialAngle = initialAngle - 10;
                break;

        }
        endPointY = startPointY - viewHeight;
        FameGiftAnim fameGiftAnim = new FameGiftAnim();
        Point startPoint = new Point(startPointX, startPointY);
        Point endPoint = new Point((int) (moveLengthX), -endPointY);
        fameGiftAnim.start(task, mComboItemParent, startPoint, endPoint, initialAngle);
    }

    /**
     * 添加
     * 分两种
     * <p/>
     * 三个位置都有人送礼物,就直接添加到到队列里面去
     * <p/>
     * 有一个位置是空闲的
     * <p/>
     * 如果空闲出来的礼物对应的礼物种类跟本次添加的礼物种类一样的话，第一，修改元素里面的数量，第二，在组合计数那个地方增加,第三，如果上次数据正在播放，则保留最后的值
     * <p/>
     * 而不创建ComboItem
     * <p/>
     * <p/>
     * 否则创建一个ComboItem,添加进列表和父布局
     */
    public void addPsClientGift(GiftTask giftTask) {
        // Order matters: merging into a playing row is tried first, then a free row (fewer than
        // three playing), and only then the wait queue.
        if (processPlayingItem(giftTask)) {

        } else {
            if (3 > mPlayingGiftTask.size()) {
                processCurrentGift(giftTask);

            } else {

                // Only the queue's last task is checked, so a repeat from the same sender with the
                // same gift merges only if nothing else was queued after it; merging copies the
                // newer count and combo.
                if (!processOtherTaskAdd(giftTask)) {
                    mWaitGiftTask.add(giftTask);
                }

            }

        }

    }

    public void addSelfSendGift(GiftTask giftTask) {

        if (processPlayingItem(giftTask)) {

        } else {
            // With all three rows busy, the first playing task from a different sender is stopped.
            // The new gift is still merged into or appended to mSelfWaitGiftTask, which
            // itemPlayFinsh drains first.
            if (3 <= mPlayingGiftTask.size()) {

                for (int i = 0; i < mPlayingGiftTask.size(); i++) {
                    if (giftTask.giftMsg.from.rid.compareTo(mPlayingGiftTask.get(i).giftMsg.from.rid) != 0) {
                        mPlayingGiftTask.get(i).stop();
                        break;
                    }
                }
                if (!processSelfTaskAdd(giftTask)) {
                    mSelfWaitGiftTask.add(giftTask);
                }

            } else {
                processCurrentGift(giftTask);
            }

        }
    }

    /**
     * Matches on gift id alone, since this queue only receives gifts whose sender is the local
     * user.
     */
    private boolean processSelfTaskAdd(GiftTask giftTask) {
        boolean isProcessPlayingSame = false;
        int count = mSelfWaitGiftTask.size();
        if (count > 0) {
            GiftTask task = mSelfWaitGiftTask.get(count - 1);
            if (task != null && task.giftMsg.data.gift_id.compareTo(giftTask.giftMsg.data.gift_id) == 0) {
                isProcessPlayingSame = true;
                task.giftMsg.data.count = giftTask.giftMsg.data.count;
                task.giftMsg.data.combo = giftTask.giftMsg.data.combo;
            }
        }

        return isProcessPlayingSame;
    }

    private boolean processOtherTaskAdd(GiftTask giftTask) {
        boolean isProcessPlayingSame = false;
        int count = mWaitGiftTask.size();
        if (count > 0) {
            GiftTask task = mWaitGiftTask.get(count - 1);
            if (task != null && task.giftMsg.from.rid.compareTo(giftTask.giftMsg.from.rid) == 0 && task.giftMsg.data.gift_id.compareTo(giftTask.giftMsg.data.gift_id) == 0) {
                isProcessPlayingSame = true;
                task.giftMsg.data.count = giftTask.giftMsg.data.count;
                task.giftMsg.data.combo = giftTask.giftMsg.data.combo;
            }
        }

        return isProcessPlayingSame;
    }

    /**
     * Tasks are matched by identity. After the finished row is removed, at most one queued gift is
     * started, taken from the self queue if it has any, otherwise from the shared queue.
     */
    public void itemPlayFinsh(GiftTask finshTask) {

        for (int i = 0; i < mPlayingGiftTask.size(); i++) {
            GiftTask task = mPlayingGiftTask.get(i);
            if (task != null && task == finshTask) {
                removeViewFromComboItemParent(task.itemView);
                mPlayingGiftTask.remove(i);
                break;
            }
        }
        boolean isAddFromSelf = false;

        if (mSelfWaitGiftTask.size() > 0) {
            // The head is passed back through addSelfSendGift before being removed, so it can
            // still merge into a playing row instead of taking a new one.
            addSelfSendGift(mSelfWaitGiftTask.get(0));
            mSelfWaitGiftTask.remove(0);
            isAddFromSelf = true;
        }

        if (!isAddFromSelf && mWaitGiftTask.size() > 0) {
            addPsClientGift(mWaitGiftTask.get(0));
            mWaitGiftTask.remove(0);
        }
    }

    private View addView() {
        // Inflated without a parent, so getNewPosView supplies the layout params when adding it.
        LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.xy_layout_gift_danmu_content_item, null);
        return view;
    }

    /**
     * 如果当前正在播放的礼物里有同一用户送的同一礼物，则用本次送礼信息更新它
     */
    private boolean processPlayingItem(GiftTask giftTask) {
        boolean isProcessPlayingSame = false;
        for (int i = 0; i < mPlayingGiftTask.size(); i++) {
            if (mPlayingGiftTask.get(i).giftMsg.from.rid.compareTo(giftTask.giftMsg.from.rid) == 0) {
                if (mPlayingGiftTask.get(i).giftMsg.data.gift_id.compareTo(giftTask.giftMsg.data.gift_id) == 0) {
                    isProcessPlayingSame = true;
                    mPlayingGiftTask.get(i).updateGiftMsg(giftTask.giftMsg);
                    break;
                }
            }
        }

        return isProcessPlayingSame;
    }

    /**
     * 排序礼物序号
     */
    public void sortGiftItem() {
        //给列表排序
        Collections.sort(mPlayingGiftTask, new GiftTaskComparator());
        for (int i = 0; i < mPlayingGiftTask.size(); i++) {
            mPlayingGiftTask.get(i).setPosition(i);
        }
    }

    /**
     * 处理当前的一个礼物
     */
    private void processCurrentGift(GiftTask giftTask) {
        // The task is added and sorted before its view is created because getNewPosView needs the
        // position that sorting assigns.
        mPlayingGiftTask.add(giftTask);
        sortGiftItem();
        View giftView = getNewPosView(giftTask.position);
        giftTask.setXid(mXid);
        giftTask.bindView(giftView, giftTask.position);
        giftTask.start();
    }

    /**
     * Does nothing until setRoomInfo has supplied the user-info layout.
     */
    public void setProgressBar(GiftMsgData gi) {
        if (mUserInfoContentLayout != null) {
            mUserInfoContentLayout.setProgressBar(gi);
        }
    }
}
