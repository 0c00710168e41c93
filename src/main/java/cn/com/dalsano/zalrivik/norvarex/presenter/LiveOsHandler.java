/*
 * Routes live-room events for a LiveOsManager onto a given looper, holding the manager only weakly
 * so queued messages are dropped once it is collected. Observer broadcasts are turned into
 * internal refresh or style-switch messages, and other callers post numbered messages for vote
 * loading, vote results, delayed tag display and MQTT JSON payloads. For code 203 the payload's
 * "type" field picks a handler, which parses the JSON and adds, shows or deletes tags, lotteries,
 * votes or mission widgets, then tells the manager's show or close listener. The constructor
 * registers the observer, so removeObserver must be called to unregister it.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.controller.MqttVoteTagCompletedVote;
import cn.com.dalsano.zalrivik.norvarex.controller.P2pVoteController;
import cn.com.dalsano.zalrivik.norvarex.domain.CustomsizeDisplayDate;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveHotData;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryMsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MissionBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.mqtts.UpdateMqttPraiseMission;
import cn.com.dalsano.zalrivik.norvarex.util.WidgetInfoFactory;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseLotteryUtil;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseMissionUtil;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceLotteryUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.interfaces.SuccessListener;
import cn.com.norvarex.common.observer.ObservableManager;
import cn.com.norvarex.common.observer.Observable;
import cn.com.norvarex.common.observer.Observer;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.UiUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告事件Handler
 */
public class LiveOsHandler extends Handler implements Observer {
    /**
     * Observer tag used by both the constructor and removeObserver; registration and
     * unregistration only match while both use this same string.
     */
    private static final String ACTION_LIVE_ACTION_LIVE_OS_HANDLER = "ACTION_LIVE_OS_HANDLER";

    /**
     * Public message codes: 201 loads the vote list, 202 applies one vote result, 302 shows a tag
     * after a delay, 401 re-adds a tag with its delay cleared; the MQTT JSON code 203 has no
     * constant.
     */
    public static final int MESSAGE_MQTT_TOPIC = 201;
    public static final int MESSAGE_GET_VOTE_RESULT = 202;
    public static final int MESSAGE_DELAYED = 302;
    public static final int MESSAGE_DELAY_SHOW = 401;

    //刷新直播间事件
    private final int REFRESH_LIVE = 1;

    /**
     * Internal code for a style switch; its obj is the observer Bundle holding the isMango, isPear
     * and isApple flags. Codes 1 and 2 do not collide with the public codes above.
     */
    private final int CHANGE_MANGO_PEAR = 2;


    /**
     * Weak so a pending message cannot keep the manager alive; handleMessage ignores every message
     * once this is cleared.
     */
    private final WeakReference<LiveOsManager> ref;


    /**
     * The looper decides which thread handleMessage runs on, and registration happens here, so
     * each instance stays in the default observable until removeObserver is called.
     */
    public LiveOsHandler(Looper looper, LiveOsManager liveOsManager) {
        super(looper);
        ref = new WeakReference<>(liveOsManager);
        ObservableManager.getDefaultObservable().registerObserver(ACTION_LIVE_ACTION_LIVE_OS_HANDLER, this);
    }

    @Override
    public void notifyChanged(Observable observable, String tag, Bundle extraData) {
        int type = extraData.getInt("type");
        if (type == 0) {
            Message msg = Message.obtain();
            msg.what = REFRESH_LIVE;
            msg.obj = extraData.getInt("verticalScreenType");
            // The screen type is boxed into an Integer, which is what the instanceof check in
            // handleMessage expects; the refresh runs 100 ms later.
            sendMessageDelayed(msg, 100);
        } else if (type == 1) {
            NorvarexLog.info("-----风格切换---");
            Message msg = Message.obtain();
            msg.obj = extraData;
            msg.what = CHANGE_MANGO_PEAR;
            sendMessage(msg);
        }
    }

    public void removeObserver() {
        ObservableManager.getDefaultObservable().unregisterObserver(ACTION_LIVE_ACTION_LIVE_OS_HANDLER, this);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // All cases need the manager, so once it is collected every message, including delayed
        // ones, is dropped.
        LiveOsManager liveOsManager = ref.get();
        if (liveOsManager == null) {
            return;
        }
        switch (msg.what) {
            case REFRESH_LIVE:
                Object obj = msg.obj;
                if (obj instanceof Integer) {
                    Integer sizeType = (Integer) obj;
                    // The size type is set before stop and start, so the restarted view uses it;
                    // afterwards the same value is broadcast as "verticalType".
                    liveOsManager.setVerticalSizeType(sizeType);
                    liveOsManager.stop();
                    liveOsManager.start();
                    Bundle temp_bundle = new Bundle();
                    temp_bundle.putInt("verticalType", sizeType);
                    ObservableManager.getDefaultObservable().notifyObservers("LIVE_MESSAGE_TO_HUYU", temp_bundle);
                }
                break;
            case CHANGE_MANGO_PEAR:
                Bundle bundle = (Bundle) msg.obj;

                // Each flag defaults to false when absent, so a bundle that sets only isPear turns
                // the other two off before the restart.
                liveOsManager.setIsMango(bundle.getBoolean("isMango", false));
                liveOsManager.setIsPear(bundle.getBoolean("isPear", false));
                liveOsManager.setIsApple(bundle.getBoolean("isApple", false));

                liveOsManager.stop();
                liveOsManager.start();
                break;
            case MESSAGE_MQTT_TOPIC:
                // The vote list is loaded with the local model's platform ids; on success the
                // response string goes to parseVoteDataList, which posts each vote tag to the main
                // thread.
                P2pVoteController p2pVoteController = new P2pVoteController();
                p2pVoteController.setPlatformId(liveOsManager.getLocalModel().platformId);
                p2pVoteController.setPlatformUserId(liveOsManager.getLocalModel().platformUserId);
                p2pVoteController.setLoadSuccessListener(new SuccessListener<String>() {
                    @Override
                    public void loadSuccess(String data) {
                        parseVoteDataList(data);
                    }
                });
                p2pVoteController.loadData();
                break;
            case MESSAGE_GET_VOTE_RESULT:
                updateVoteResult(liveOsManager, msg);
                break;
            case MESSAGE_DELAYED:
                // obj must be an Object[] of at least four entries: MsgBean, tag id, preference
                // key and CustomsizeDisplayDate. A wrong shape throws here, outside any try. The
                // display count is recorded before the tag is added.
                Object[] objs = (Object[]) msg.obj;
                MsgBean liveHotDataMsg = (MsgBean) objs[0];
                String tagId = (String) objs[1];
                String key = (String) objs[2];
                PreferenceUtils.addDisplayCount(liveOsManager.mContext, key);
                liveOsManager.addTag(liveHotDataMsg);
                liveOsManager.sendOverDueControllerMsg(tagId, (CustomsizeDisplayDate) objs[3]);
                break;

            case MESSAGE_DELAY_SHOW:
                MsgBean msgBean = (MsgBean) msg.obj;
                // The show delay is zeroed before the bean is passed back to prepareAddTag.
                msgBean.showAfterMillisecond = 0;
                liveOsManager.prepareAddTag(msgBean, false);
                break;
            case 203:
                try {
                    // obj is the raw MQTT JSON string. The "msg" object is read for every type, so
                    // a payload without it makes data null and optString throws; that exception is
                    // caught below and the message is dropped.
                    String mJson = (String) msg.obj;
                    JSONObject jsonObject = new JSONObject(mJson);
                    String type = jsonObject.optString("type");
                    JSONObject data = jsonObject.optJSONObject("msg");
                    String id = data.optString("_id");
                    switch (type) {
                        case "adsTag":
                            mqttAdsTag(liveOsManager, mJson);
                            break;
                        case "showTag":
                            mqttShowTag(liveOsManager, id, mJson);
                            break;
                        case "deleteTag":
                        // These three types share one path that removes the wedge and the tag and
                        // notifies the close listener.
                        case "pauseTag":
                        case "deleteAdsTag":
                            mqttDeleteAdsTag(id, liveOsManager);
                            break;
                        case "endVoteAdsTag":
                            //结束投票贴片
                            endVote(liveOsManager, mJson);
                            break;
                        case "lotteryMsg":
                            createLottery(liveOsManager, mJson);
                            break;
                        case "lotteryUPdate":
                            ParseLotteryUtil.parseData(mJson);
                            break;
                        case "lotteryComplete": //普通组件抽奖中奖名单
                            completeLottery(mJson, liveOsManager);
                            break;
                        case "lotteryDel":
                            // The tag id comes from the parsed lottery bean. Both that tag and its
                            // "lotteryingId" companion are deleted, while the stored lottery state
                            // is cleared using the msg "_id" read above.
                            String delIg = ParseLotteryUtil.parseData(mJson).msgBean.id;
                            liveOsManager.deleteTag(delIg);
                            if (liveOsManager.mWidgetCloseListener != null) {
                                WidgetInfo.Builder builder = new WidgetInfo.Builder();
                                builder.setWidgetType(WidgetInfo.WidgetType.LOTTERY);
                                builder.setAdId(delIg);
                                liveOsManager.mWidgetCloseListener.onClose(builder.build());
                            }
                            liveOsManager.deleteTag("lotteryingId" + delIg);
                            PreferenceLotteryUtil.clearLottery(liveOsManager.mContext, id);
                            break;
                        case "voteLottery": //投票组件
                            // Here the vote widget is built from the tag id and the raw JSON and
                            // not from the manager.
                            MqttVoteTagCompletedVote mqttVoteTagCompletedVote = new MqttVoteTagCompletedVote(id, mJson);
                            mqttVoteTagCompletedVote.updateVoteListView();
                            break;
                        case "missionTag": //显示打榜贴片
                            // The presenter builds and adds the mission view first; the show
                            // listener is then told with PRAISE type and the bean's id.
                            MissionBean missionBean = ParseMissionUtil.parseData(mJson);
                            MissionPresenter missionPresenter = new MissionPresenter(liveOsManager);
                            missionPresenter.bindData(missionBean.msg);
                            missionPresenter.addView();

                            if (liveOsManager.mWidgetShowListener != null) {
                                WidgetInfo.Builder builder = new WidgetInfo.Builder();
                                builder.setWidgetType(WidgetInfo.WidgetType.PRAISE);
                                builder.setAdId(missionBean.id);
                                liveOsManager.mWidgetShowListener.onShow(builder.build());
                            }
                            break;
                        case "missionTagDel": //删除打榜贴片
                            // The view is taken off the root view first, then the normal delete
                            // path runs, which also cancels pending delayed shows.
                            liveOsManager.remove4RootView(id);
                            mqttDeleteAdsTag(id, liveOsManager);
                            break;
                        case "missionTagPraiseNum"://刷新打榜贴片(点赞)
                            UpdateMqttPraiseMission missionMqttPresenter = new UpdateMqttPraiseMission(liveOsManager);
                            missionMqttPresenter.updateData(mJson);
                            break;
                        // Burst-count updates and unknown types are ignored.
                        case "missionTagBurstNum": //刷新打榜开奖贴片
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Any exception in the 203 branch is logged and reported, and the message is
                    // dropped.
                    NorvarexLog.error("----出错-----");
                    LiveOsManager.sLivePlatform.getReport().report(LiveOsHandler.class.getSimpleName(), e);
                }
                break;
        }
    }

    /**
     * 结束投票
     *
     * @param liveOsManager
     * @param mJson
     */
    private void endVote(final LiveOsManager liveOsManager, String mJson) {
        // The JSON is parsed on this handler's thread; marking the vote finished and refreshing
        // its list run later on the main thread.
        final LiveHotData liveHotData = ParseUtil.jsonLiveHotData(mJson);
        UiUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MqttVoteTagCompletedVote updateAdsVoteTag = new MqttVoteTagCompletedVote(liveOsManager, liveHotData.msg);
                updateAdsVoteTag.voteFinish();
                updateAdsVoteTag.updateVoteListView();
            }
        });
    }

    /**
     * 更新投票结果
     *
     * @param liveOsManager
     * @param message
     */
    private void updateVoteResult(final LiveOsManager liveOsManager, Message message) {
        // Anything other than a String in obj is ignored. A JSON error is reported and no view is
        // updated; otherwise the vote list refresh is posted to the main thread.
        Object obj = message.obj;
        if (obj instanceof String) {
            String result = (String) obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                final MsgBean msgBean = ParseUtil.jsonAdsLiveHotDataMsg(jsonObject);
                UiUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        MqttVoteTagCompletedVote updateAdsVoteTag = new MqttVoteTagCompletedVote(liveOsManager, msgBean);
                        updateAdsVoteTag.updateVoteListView();
                    }
                });
            } catch (JSONException e) {
                LiveOsManager.sLivePlatform.getReport().report(LiveOsHandler.class.getSimpleName(), e);
                NorvarexLog.error(" update vote error" + e);
            }
        }
    }

    /**
     * 创建抽奖贴片
     *
     * @param liveOsManager
     * @param json
     */
    private void createLottery(LiveOsManager liveOsManager, String json) {
        // Nothing is shown when the bean has no msg part or is not flagged for Android. bindData
        // on the presenter builds the view, and the show listener and addFinish("lottery") follow.
        LotteryBean newLotteryBean = ParseLotteryUtil.parseData(json);
        LotteryMsgBean lotteryMsgBean = newLotteryBean.msgBean;
        if (null == lotteryMsgBean) {
            return;
        }
        if (!lotteryMsgBean.android) {
            return;
        }
        LotteryPresenter presenter = new LotteryPresenter(liveOsManager);
        presenter.bindData(lotteryMsgBean);
        if (liveOsManager.mWidgetShowListener != null) {
            liveOsManager.mWidgetShowListener.onShow(WidgetInfoFactory.createWidgetInfo(newLotteryBean));
        }
        liveOsManager.addFinish("lottery");
    }

    /**
     * 结束抽奖
     *
     * @param json
     * @param act
     */
    private void completeLottery(String json, LiveOsManager act) {
        // Nothing happens if the parse result or its msg part is null, if the lottery is not for
        // Android, or if the user has already closed this lottery.
        LotteryBean lotteryCompleteBean = ParseLotteryUtil.parseData(json);
        if (null == lotteryCompleteBean) {
            return;
        }
        LotteryMsgBean lotteryMsgBean = lotteryCompleteBean.msgBean;
        if (null == lotteryMsgBean) {
            return;
        }
        if (!lotteryMsgBean.android) {
            return;
        }
        String tagId = lotteryMsgBean.id;
        boolean isCloseLottery = PreferenceLotteryUtil.isCloseLottery(act.mContext, tagId);
        //用户如果主动关闭抽奖贴片了，则不再更新了
        if (isCloseLottery) {
            return;
        }
        // Style 1, which LotteryBasePresenter shows as the doll lottery, only records completion
        // in preferences. Other styles remove the lottery and its "lotteryingId" tag and show the
        // result with showType 2 if the user took part, else 1.
        if (lotteryMsgBean.dg.style == 1) {
            PreferenceLotteryUtil.voteComplete(act.mContext, tagId);
        } else {
            act.deleteTag(tagId);
            act.deleteTag("lotteryingId" + tagId);
            LotteryResultPresenter resultPresenter = new LotteryResultPresenter(act);
            boolean voteIsYou = PreferenceLotteryUtil.hasLottery(act.mContext, tagId);
            if (voteIsYou) {
                NorvarexLog.info("mqtt已经开奖，且用户已经参与抽奖");
                resultPresenter.setShowType(2);
            } else {
                NorvarexLog.info("mqtt已经开奖，但是用户没有参与抽奖");
                resultPresenter.setShowType(1);
            }
            resultPresenter.setInfo("抽奖活动已结束", "请查看抽奖名单");
            resultPresenter.setCloseBtnTime();
            resultPresenter.bindData(lotteryMsgBean);
        }
    }

    /**
     * 删除贴片
     *
     * @param tagId
     * @param liveOsManager
     */
    private void mqttDeleteAdsTag(String tagId, LiveOsManager liveOsManager) {
        // Removes every pending MESSAGE_DELAY_SHOW message, not only the one for this tag, so
        // other tags waiting on a delay are dropped too. Failures in the delete calls are reported
        // and not rethrown.
        removeMessages(MESSAGE_DELAY_SHOW);
        try {
            liveOsManager.deleteWedge(tagId);
            liveOsManager.deleteTag(tagId);
            if (liveOsManager.mWidgetCloseListener != null) {
                liveOsManager.mWidgetCloseListener.onClose(WidgetInfoFactory.createWidgetInfo(tagId));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveOsManager.sLivePlatform.getReport().report(LiveOsHandler.class.getSimpleName(), e);
        }
    }

    /**
     * 显示广告
     *
     * @param liveOsManager
     * @param tagId
     * @param json
     */
    private void mqttShowTag(LiveOsManager liveOsManager, String tagId, String json) {
        // A null parse result is ignored. The bean's type is forced to 0, and it is added only
        // when no view with the payload's "_id" is already on screen.
        LiveHotData liveHotData = ParseUtil.jsonLiveHotData(json);
        if (liveHotData == null) {
            return;
        }
        MsgBean msgBean = liveHotData.msg;
        msgBean.type = 0;
        if (!liveOsManager.containView(tagId)) {
            liveOsManager.prepareAddTag(msgBean);
        }
    }

    /**
     * 打开贴片
     *
     * @param liveOsManager
     * @param msgBean
     */
    private void mqttAdsTag(LiveOsManager liveOsManager, MsgBean msgBean) {
        // Only beans flagged for Android are added, with type forced to 1. A finished bean is
        // added when it is not already shown, while a "VideoAds" ball is added even when a view
        // with that id exists.
        msgBean.type = 1;
        if (msgBean.android) {
            if (msgBean.isDone && !liveOsManager.containView(msgBean.id)) {
                liveOsManager.prepareAddTag(msgBean);
            } else if (TextUtils.equals(msgBean.ball.t, "VideoAds")) {
                liveOsManager.prepareAddTag(msgBean);
            }
        }
    }

    /**
     * 解析mqtt
     *
     * @param act
     * @param mJson
     */
    private void mqttAdsTag(LiveOsManager act, String mJson) {
        // This wraps the bean overload: null parse results are skipped, and errors are reported
        // here, so they never reach the 203 catch.
        try {
            LiveHotData liveHotData = ParseUtil.jsonAdsLiveHotData(mJson);
            if (liveHotData == null) {
                return;
            }
            MsgBean msg = liveHotData.msg;
            if (msg == null) {
                return;
            }
            mqttAdsTag(act, msg);
        } catch (Exception e) {
            NorvarexLog.error("添加Tag出错:" + e.toString());
            LiveOsManager.sLivePlatform.getReport().report(LiveOsHandler.class.getSimpleName(), e);
        }
    }

    /**
     * The manager is read once for the whole array. Beans that fail to parse are skipped, as are
     * all elements if the manager is gone, and each remaining bean is posted on its own to the
     * main thread for the type-1 add path.
     */
    private void parseVoteDataList(String json) {
        try {
            final LiveOsManager liveOsManager = ref.get();
            JSONArray mJSONArray = new JSONArray(json);
            for (int i = 0; i < mJSONArray.length(); i++) {
                JSONObject mJsonObject = mJSONArray.optJSONObject(i);
                final MsgBean msgBean = ParseUtil.jsonAdsLiveHotDataMsg(mJsonObject);
                if (msgBean == null || liveOsManager == null) {
                    continue;
                }
                UiUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mqttAdsTag(liveOsManager, msgBean);
                    }
                });
            }
        } catch (JSONException e) {
            LiveOsManager.sLivePlatform.getReport().report(LiveOsHandler.class.getSimpleName(), e);
        }
    }
}
