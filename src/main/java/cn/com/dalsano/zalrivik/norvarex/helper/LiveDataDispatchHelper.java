/*
 * Turns parsed message beans into on-screen tags. parseDataOfAds parses a response and passes each
 * bean to prepareDispatch. prepareDispatch drops beans whose excluded room list holds the local
 * user. It then either delays a bean through handler message 401, or checks each display window: a
 * future window posts message 302, an open window with display count left shows the bean, and an
 * expired window clears its count. dispatchUserData picks a presenter by the bean's type string.
 * The helper shares the manager's handler and a lazily made ViewOverdueController, whose callback
 * deletes overdue tags.
 */
package cn.com.dalsano.zalrivik.norvarex.helper;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dalsano.zalrivik.norvarex.controller.ViewOverdueController;
import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.CustomsizeDisplayDate;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.presenter.BasePresenter;
import cn.com.dalsano.zalrivik.norvarex.presenter.GoodsPresenter;
import cn.com.dalsano.zalrivik.norvarex.presenter.TouTiaoPresenter;
import cn.com.dalsano.zalrivik.norvarex.presenter.WalletPresenter;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsHandler;
import cn.com.dalsano.zalrivik.norvarex.presenter.PresenterFactory;
import cn.com.dalsano.zalrivik.norvarex.presenter.WedgePresenter;
import cn.com.dalsano.zalrivik.norvarex.util.WidgetInfoFactory;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.dalsano.zalrivik.norvarex.view.pic.live.LishipinTipView;
import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.interfaces.CloseCallback;
import cn.com.norvarex.common.interfaces.ShowListener;
import cn.com.norvarex.common.listener.WedgeListener;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

import java.util.ArrayList;
import java.util.List;

public class LiveDataDispatchHelper {

    /**
     * Null until the first prepareDispatch call, so destroy and sendOverDueControllerMsg do
     * nothing before then.
     */
    private ViewOverdueController mViewOverdueController;
    private WedgeListener mWedgeListener;
    private ShowListener<WidgetInfo> mWidgetShowListener;
    /**
     * Only grows; once it holds any type, addLiShiPinTip may add the tip view.
     */
    private ArrayList<String> mAdsType = new ArrayList<>();
    private LiveOsManager mLiveOsManager;
    /**
     * Taken from the manager once at construction; the delayed 302 and 401 messages are posted to
     * it.
     */
    private LiveOsHandler mHandler;


    public LiveDataDispatchHelper(LiveOsManager liveOsManager) {
        mLiveOsManager = liveOsManager;
        mHandler = liveOsManager.getLiveOsHandle();
    }


    public void setWedgeListener(WedgeListener wedgeListener) {
        mWedgeListener = wedgeListener;
    }

    public void setWidgetShowListener(ShowListener<WidgetInfo> widgetShowListener) {
        mWidgetShowListener = widgetShowListener;
    }


    /**
     * Skips the room exclusion, the delay and the display-window checks that prepareDispatch
     * applies.
     */
    public void dispatch(MsgBean msgBean) {
        dispatchUserData(msgBean);
    }

    /**
     * The type is recorded, and the tip tried, only when the manager is in vertical
     * non-full-screen mode and mIsPear is set.
     */
    public void addAdsType(String ads) {
        if (mLiveOsManager.isVerticalNonFullScreen()) {

            if (mLiveOsManager.mIsPear) {
                mAdsType.add(ads);
                addLiShiPinTip();
            }
        }
    }

    private void addLiShiPinTip() {

        final Context context = mLiveOsManager.getContext();
        // The "li_tip" preference is set to true right after the view is added, so the tip appears
        // at most once for as long as that preference is kept.
        boolean li_tip = PreferenceUtils.getBoolean(context, "li_tip", false);
        if (mAdsType.size() > 0 && !li_tip) {
            final LishipinTipView lishipinTipView = new LishipinTipView(context, mLiveOsManager.getLocalModel());
            lishipinTipView.setOnCloseListener(new CloseCallback() {
                @Override
                public void onClose() {
                    // Removal uses the same "li_tip" key that add2RootView registered the view
                    // under.
                    mLiveOsManager.remove4RootView("li_tip");
                }
            });
            mLiveOsManager.add2RootView("li_tip", lishipinTipView);
            PreferenceUtils.putBoolean(context, "li_tip", true);
        }

    }

    /**
     * 取消handler
     */
    public void destroy() {
        if (mViewOverdueController != null) {
            mViewOverdueController.cancelMsg();
        }
    }

    /**
     * 加入到消息池中
     */
    public void sendOverDueControllerMsg(String id, CustomsizeDisplayDate customsizeDisplayDate) {
        if (mViewOverdueController != null) {
            mViewOverdueController.sendObjDelayed(id, customsizeDisplayDate);
        }
    }

    /**
     * 解析数据
     */
    public void parseDataOfAds(String response) {
        NorvarexLog.info("loadHttpAds数据==" + response);
        // Nothing happens when parsing yields null or an empty list, and onEmpty is not called in
        // that case either.
        List<MsgBean> msgs = ParseUtil.jsonAdsLiveHotDataMsgs(response);
        if (msgs != null && msgs.size() > 0) {
            UiUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //倒序解析 -- 不然广告的顺序不对
                        int count = 0;
                        // For example, with three beans the loop handles indices 2, 1, 0.
                        for (int i = msgs.size() - 1; i >= 0; i--) {
                            MsgBean msgBean = msgs.get(i);
                            msgBean.type = 1;
                            // A bean whose ball is null throws here; the catch below then stops
                            // the loop, logs the error and reports it.
                            String tagId = msgBean.ball.t;
                            // Beans not marked android are skipped. VideoAds beans are always
                            // passed on, and any other type only when isDone is true.
                            if (msgBean.android) {
                                if (TextUtils.equals(tagId, "VideoAds")) {
                                    count = count + 1;
                                    prepareDispatch(msgBean, true);
                                } else if (msgBean.isDone) {
                                    prepareDispatch(msgBean, true);
                                }
                            }
                        }
                        // onEmpty fires when no VideoAds bean was seen, even if other tags were
                        // dispatched: two TextAds beans and no VideoAds still give count 0.
                        if (count == 0 && mWedgeListener != null) {
                            mWedgeListener.onEmpty();
                        }
                    } catch (Exception e) {
                        NorvarexLog.error("添加tag失败---" + e.getMessage());
                        LiveOsManager.sLivePlatform.getReport().report(getClass().getSimpleName(), e);
                    }
                }
            });

        }
    }

    /**
     * 设置过滤时间逻辑处理
     */
    public void prepareDispatch(MsgBean msg, boolean isSetCount) {

        // A null bean, or one whose excludeRoomIds holds the local platformUserId, is dropped
        // without any message.
        if (msg == null
                || (msg.excludeRoomIds != null && msg.excludeRoomIds.contains(mLiveOsManager.getLocalModel().platformUserId)))
            return;

        // Called on every dispatch; the controller is created once, but its overdue listener is
        // set again each time.
        initOverdueController();

        // 未延迟显示时立即处理
        boolean show = !(isSetCount && startShowAfterTime(msg));

        // show is false only when isSetCount is true and the bean has showAfterMillisecond > 0;
        // then a 401 message carries the bean and nothing else happens now.
        if (show) {
            if (msg.hasDisplayDates()) {
                List<CustomsizeDisplayDate> dateList = msg.displayDates;
                // Each date window is checked on its own, so one bean can schedule some windows,
                // show in another and clear a third.
                for (CustomsizeDisplayDate date : dateList) {

                    long start = date.start;
                    long end = date.end;
                    int number = date.number;

                    String tagId = msg.id;
                    // The key is plain string concatenation: id "t1", start 1000, end 2000 gives
                    // "t110002000".
                    String displayId = tagId + start + end;

                    //根据次数来判断显示
                    int displayCount = PreferenceUtils.getDisplayCount(mLiveOsManager.getContext(), displayId, 0);

                    //当前时间
                    long currentTime = System.currentTimeMillis();

                    // 没到时间
                    if (currentTime < start) {
                        // For a window starting 5000 ms from now, a 302 message carrying the bean,
                        // tagId, displayId and date is posted with a 5000 ms delay.
                        Message mgs = Message.obtain();
                        mgs.what = 302;
                        long delayed = start - currentTime;
                        mgs.obj = new Object[]{msg, tagId, displayId, date};
                        mHandler.sendMessageDelayed(mgs, delayed);

                    } else if (currentTime >= start && currentTime <= end && displayCount < number) {// 到时间
                        // Only beans with isDone raise the stored count, so other beans can show
                        // repeatedly within the same window.
                        if (msg.isDone) {
                            PreferenceUtils.addDisplayCount(mLiveOsManager.getContext(), displayId);
                        }
                        dispatchUserData(msg);
                        // Queues the overdue handling for this window; when it fires, the listener
                        // set in initOverdueController deletes the tag.
                        mViewOverdueController.sendObjDelayed(tagId, date);
                        PreferenceUtils.getDisplayCount(mLiveOsManager.getContext(), displayId, 0);
                    } else if (currentTime > end) {// 过期
                        PreferenceUtils.clearDisplayCount(mLiveOsManager.getContext(), displayId);
                    }
                }
            } else {
                // A bean with no display dates is shown at once.
                dispatchUserData(msg);
            }
        }
    }

    /**
     * Has the same effect as destroy().
     */
    public void destory() {
        if (mViewOverdueController != null) {
            mViewOverdueController.cancelMsg();
        }
    }


    /**
     * 绑定数据
     */
    private void dispatchUserData(MsgBean msg) {
        if (msg != null) {
            String tagId = msg.id;
            // Nothing is bound when the manager already holds a view for msg.id.
            if (!mLiveOsManager.containView(tagId)) {

                AdsOrBallBean adsOrBallBean = msg.ball;
                if (adsOrBallBean != null) {

                    String realTagId = adsOrBallBean.t;


                    if (!TextUtils.isEmpty(realTagId)) {
                        // Every non-empty type except "PicAds" is recorded, including types that
                        // no case below handles.
                        if (!TextUtils.equals(realTagId, "PicAds"))
                            addAdsType(realTagId);

                        // An unrecognised type binds no presenter, but the show listener below is
                        // still called.
                        switch (realTagId) {
                            case "VideoAds":
                                addWedge(msg);
                                break;
                            case "VoteBall":
                            case "VoteAds":
                                addVoteTag(msg);
                                break;
                            case "TextBall":
                            case "TextAds":
                                addTextTag(msg);
                                break;
                            case "PicBall":
                            case "PicAds":
                                addPicTag(msg);
                                break;
                            case "HongBaoAds":
                                addPresenter(new WalletPresenter(mLiveOsManager), msg);
                                break;
                            case "NewsAds":
                                addPresenter(new TouTiaoPresenter(mLiveOsManager), msg);
                                break;
                            case "GoodsBall":
                                addPresenter(new GoodsPresenter(mLiveOsManager), msg);
                                break;
                        }
                        // Called after binding for any non-empty type, whether or not a presenter
                        // was bound.
                        if (mWidgetShowListener != null)
                            mWidgetShowListener.onShow(WidgetInfoFactory.createWidgetInfo(msg));
                    }

                }
            }
        }
    }


    /**
     * 创建 处理过期行为 的controller
     */
    private void initOverdueController() {
        // Each call replaces the listener with a new one that reads the overdue object as a tag id
        // and deletes that tag.
        if (mViewOverdueController == null)
            mViewOverdueController = new ViewOverdueController();
        mViewOverdueController.setHandleOverdueListener(new ViewOverdueController.HandleOverdueListener() {
            @Override
            public void handleOverdue(Object obj) {
                // The object passed to handleOverdue must be a String; any other type throws
                // ClassCastException here.
                String tagId = (String) obj;
                mLiveOsManager.deleteTag(tagId);
            }
        });
    }

    /**
     * @return true 表示延迟显示, 已发送延迟消息
     */
    private boolean startShowAfterTime(MsgBean msg) {
        // With showAfterMillisecond 3000, this posts a 401 message holding the bean with a 3000 ms
        // delay and returns true; a value of 0 or less posts nothing and returns false.
        boolean statusMark = false;
        long showAfterMillisecond = msg.showAfterMillisecond;
        if (showAfterMillisecond > 0) {
            statusMark = true;
            Message noPonumMgs = Message.obtain();
            noPonumMgs.what = 401;
            noPonumMgs.obj = msg;
            mHandler.sendMessageDelayed(noPonumMgs, showAfterMillisecond);

        }
        return statusMark;
    }

    private void addPicTag(MsgBean msg) {

        // A new presenter is made by the factory for every bean and binds it right away; picture,
        // text and vote tags below follow the same pattern.
        BasePresenter mPresenter = PresenterFactory.producePicPresenter(mLiveOsManager);
        mPresenter.bindData(msg);
    }

    /**
     * The wallet (HongBaoAds), news (NewsAds) and goods (GoodsBall) tags, the widget types that
     * WidgetInfoFactory names beside the others.
     */
    private void addPresenter(BasePresenter presenter, MsgBean msg) {
        presenter.bindData(msg);
    }

    private void addTextTag(MsgBean msg) {

        BasePresenter mPresenter = PresenterFactory.produceTextPresenter(mLiveOsManager);
        mPresenter.bindData(msg);
    }

    private void addVoteTag(MsgBean msg) {


        BasePresenter mPresenter = PresenterFactory.produceVotePresenter(mLiveOsManager);
        mPresenter.bindData(msg);
    }

    /**
     * Creates a WedgePresenter only when no child of the root view carries msg.id as its tag.
     */
    private void addWedge(MsgBean msg) {

        String tagId = msg.id;

        ViewGroup rootView = mLiveOsManager.getRootView();

        int count = rootView.getChildCount();

        boolean containTag = false;

        for (int i = 0; i < count; i++) {
            View view = rootView.getChildAt(i);
            // Each child's tag is cast to String, so a child with a tag of another type throws
            // ClassCastException; a child with no tag gives null and does not match.
            String realTagId = (String) view.getTag();
            if (TextUtils.equals(tagId, realTagId)) {
                containTag = true;
                break;
            }
        }

        if (!containTag) {
            WedgePresenter wedgeController = new WedgePresenter(mLiveOsManager);
            // The listeners are set before bindData so the presenter reports to the same
            // WedgeListener and long-click handler from its first bind.
            wedgeController.setWedgeListener(mWedgeListener);
            wedgeController.setIWidgetLongClickListener(mLiveOsManager.getOnLongClickListener());
            wedgeController.bindData(msg);
        }

    }


}
