/*
 * Collects viewers who enter, send chat messages or send gifts during a live stream into a pending
 * map keyed by rid, then batch-queries their subscription values and shows one colored guide
 * message about a picked viewer. start() asks the server whether guiding is on and only then
 * registers with PushManager and EventBus; stop() clears both maps, cancels queued checks and
 * unregisters. Checks run through the main-looper handler, either at once when 15 fans are pending
 * or heat passes the limit, or after a 10-second delay. The lock guards the pending and notified
 * maps, which event handlers, the handler runnable and network callbacks all touch.
 */
package tv.panda.live.panda.stream.guide;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.panda.live.biz.bean.search.SearchConfig;
import tv.panda.live.biz2.model.subscribe.NeedAnchorGuideModel;
import tv.panda.live.biz2.subscribe.SubscribeManager;
import tv.panda.live.net2.BaseModel;
import tv.panda.live.net2.NormalModel;
import tv.panda.live.net2.RequestListener;
import tv.panda.live.panda.R;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.wukong.entities.EnterRoomInfo;
import tv.panda.stream.HostConfEvent;
import tv.panda.stream.LiveStreamManager;

/**
 * 粉丝用户的订阅引导管理
 */
public final class SubscribeGuideManager implements PushManager.PushMessageListener,
        PushManager.ComboMessageListener, PushManager.RoomNoticeListener {
    /**
     * 默认高热度
     */
    private static long highHeat = 99;
    /**
     * 默认热度阈值(大于该阈值则不再请求引导)
     */
    private static long heatLimit = 500;
    /**
     * android handler
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 热度
     */
    private long heat = 0;
    /**
     * 待检查的粉丝用户信息
     */
    private final Map<String, FanUserInfo> pendingFans = new TreeMap<>();
    /**
     * 已经引导过的粉丝用户信息
     */
    private final Map<String, FanUserInfo> notifiedFans = new TreeMap<>();
    /**
     * 是否需要启动订阅引导功能
     */
    private boolean guideEnabled = false;
    /**
     * 是否已经监听了push消息(防止重复操作)
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * 同步锁，用于10s后，清理等操作
     */
    private final Object lock = new Object();
    /**
     * 标识是否正在检查
     */
    private final AtomicBoolean checkPending = new AtomicBoolean(false);
    /**
     * 是否已经停止,http和handler的runnables是并发的
     */
    private volatile boolean stopped = false;
    /**
     * 比较逻辑固化，用于排序
     */
    private final Comparator<FanUserInfo> fanOrder = FanUserComparator.getInstance();
    /**
     * 保存当前上下文，用于取引导文案
     */
    private Context context;
    /**
     * 使用生命周期避免退出继续请求
     */
    private LifecycleOwner lifecycleOwner;
    /**
     * 请求是否订阅关注接口的逻辑
     */
    private Runnable checkRunnable = new Runnable() {
        // Copies the pending fans under the lock, so the request is built from a snapshot while
        // events keep adding; an empty snapshot clears checkPending so the next event can arm a
        // new check.
        @Override
        public void run() {
            List<FanUserInfo> toCheckout;
            synchronized (lock) {
                toCheckout = new ArrayList<>(pendingFans.values());
            }
            if (toCheckout.size() <= 0) {
                checkPending.set(false);
            } else {
                // With more than 15 pending, the comparator's ascending order decides which 15 are
                // sent; e.g. 20 pending gives the first 15 of the sorted copy.
                if (toCheckout.size() > 15) {
                    Collections.sort(toCheckout, fanOrder);
                    toCheckout = toCheckout.subList(0, 15);
                }
                // Joins the rids with commas, e.g. "a,b,c", as the batch query parameter.
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < toCheckout.size(); i++) {
                    if (i == 0) {
                        stringBuilder.append(toCheckout.get(i).userId);
                    } else {
                        stringBuilder.append(",").append(toCheckout.get(i).userId);
                    }
                }
                // The request is bound to lifecycleOwner; its callbacks decide whether a guide is
                // shown.
                SubscribeManager.getInstance().loadBatchSubscribe(lifecycleOwner, stringBuilder.toString(), new RequestListener() {
                    @Override
                    public void onSuccess(String reqId, BaseModel model) {
                        handleSuccess(reqId, (NormalModel) model);
                    }

                    // Clears checkPending first, so events arriving during selection can arm
                    // another check.
                    public void handleSuccess(String reqId, NormalModel<HashMap<String, Integer>> result) {
                        checkPending.set(false);
                        if (result != null && result.rootDataSeg != null) {
                            FanUserInfo toNotify = null;
                            result.rootDataSeg.keySet();
                            synchronized (lock) {
                                // Tries gift senders, then chat senders, then entrants, stopping
                                // at the first non-empty tier; only rids present in the response
                                // with a value other than 1 and still pending can be picked.
                                List<FanUserInfo> fanUsers = getFansByType(3,
                                        result.rootDataSeg, true);
                                if (fanUsers.size() <= 0) {
                                    fanUsers = getFansByType(2,
                                            result.rootDataSeg, true);
                                    if (fanUsers.size() <= 0) {
                                        fanUsers = getFansByType(1,
                                                result.rootDataSeg, true);
                                    }
                                }
                                if(fanUsers.size()>0) {
                                    // Picks one fan of the tier at random; the index is already
                                    // below the size.
                                    int index = new Random().nextInt(fanUsers.size());
                                    toNotify = fanUsers.get(index%fanUsers.size());
                                }

                                // Pending is emptied after each successful response, so fans not
                                // picked, including those cut by the 15 limit, are dropped; the
                                // picked fan moves to notifiedFans, where getOrCreateFanUser keeps
                                // finding it.
                                pendingFans.clear();
                                if (toNotify != null) {
                                    notifiedFans.put(toNotify.userId, toNotify);
                                }
                            }

                            // The text is chosen outside the lock; heat above highHeat overrides
                            // the fan's activity, e.g. highHeat 99 and heat 120 gives the
                            // high-heat text. A fan from any tier has at least one positive time,
                            // so some text is chosen.
                            if (toNotify != null) {
                                String formatString = null;

                                //处理引导文案
                                if (highHeat < heat) {
                                    formatString = context.getString(R.string.pl_libpanda_subscribe_guide_high);
                                } else if (toNotify.lastGiftTime > 0) {
                                    formatString = context.getString(R.string.pl_libpanda_subscribe_guide_gift);
                                } else if (toNotify.lastDanmuTime > 0) {
                                    formatString = context.getString(R.string.pl_libpanda_subscribe_guide_danmu_msg);
                                } else if (toNotify.enterTime > 0) {
                                    formatString = context.getString(R.string.pl_libpanda_subscribe_guide_user_enter);
                                }
                                if (!TextUtils.isEmpty(formatString)) {
                                    // The nickname fills the resource's format placeholder and the
                                    // message is shown in a fixed colour.
                                    PushManager.getInstance().showColoredMessage(String.format(formatString, toNotify.nickname),
                                            "#F3AB3E");
                                }
                            }

                        }
                    }

                    /**
                     * 根据逻辑归类
                     * @param type 逻辑级别划分
                     * @param subscription 关注用户列表返回参数
                     * @param filterGuide 是否过滤返回值为1的用户
                     */
                    @NonNull
                    private List<FanUserInfo> getFansByType(@IntRange(from = 1, to = 3) int type,
                                                            Map<String, Integer> subscription,
                                                            boolean filterGuide) {
                        // Walks the response's keys, not the pending map, so a rid counts only if
                        // it is also pending; a null response map yields an empty list.
                        List<FanUserInfo> res = new ArrayList<>();
                        if (subscription != null) {
                            Set<String> rids = subscription.keySet();
                            // The caller already holds lock; Java monitors are reentrant, so
                            // taking it again here does not block.
                            synchronized (lock) {
                                for (String rid : rids) {
                                    //过滤空rid
                                    if (!TextUtils.isEmpty(rid)) {
                                        //如果需要过滤，则过滤返回值为1的用户
                                        if (!filterGuide || subscription.get(rid) != 1) {
                                            FanUserInfo fanUserInfo = pendingFans.get(rid);
                                            if (fanUserInfo != null) {
                                                //判断维度
                                                switch (type) {
                                                    case 1://最次
                                                        if (fanUserInfo.enterTime > 0) {
                                                            res.add(fanUserInfo);
                                                        }
                                                        break;
                                                    case 2://次优
                                                        if (fanUserInfo.lastDanmuTime > 0) {
                                                            res.add(fanUserInfo);
                                                        }
                                                        break;
                                                    case 3://最优
                                                        if (fanUserInfo.lastGiftTime > 0) {
                                                            res.add(fanUserInfo);
                                                        }
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        return res;
                    }

                    @Override
                    public void onFailure(String reqId, String errCode, String msg) {
                        // Only the flag is reset; pending fans are kept and the next event arms a
                        // delayed check that includes them.
                        checkPending.set(false);
                    }
                });
            }
        }
    };

    /**
     * 声明时传入当前生命周期组件和上下文
     *
     * @param lifecycleOwner 生命周期
     */
    public SubscribeGuideManager(Context context, LifecycleOwner lifecycleOwner) {
        // Thresholds are loaded before any event arrives; highHeat and heatLimit are static, so
        // every instance shares the latest loaded values.
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        loadGuideThresholds();
    }

    /**
     * 开始请求，确保不会重复添加监听
     */
    public void start() {
        // Clears leftover fans and allows registration again; listeners are added only after the
        // server answers.
        stopped = false;
        synchronized (lock) {
            pendingFans.clear();
            notifiedFans.clear();
        }
        SubscribeManager.getInstance().loadAnchorGuide(lifecycleOwner, new RequestListener() {

            @Override
            public void onSuccess(String reqId, BaseModel model) {
                handleGuideResult(reqId, (NormalModel) model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String msg) {
            }

            public void handleGuideResult(String reqId, NormalModel<NeedAnchorGuideModel> result) {
                // Only is_guide == 1 enables guiding; a null result disables it, and a failed
                // request leaves the previous value.
                guideEnabled = result != null && result.rootDataSeg != null && result.rootDataSeg.is_guide == 1;
                // The stopped check keeps a response that arrives after stop() from registering,
                // and compareAndSet makes repeated start() calls register only once.
                if (!stopped && guideEnabled&&started.compareAndSet(false, true)) {
                    PushManager.getInstance().addRoomNoticeListener(SubscribeGuideManager.this);
                    PushManager.getInstance().addPushMessageListener(SubscribeGuideManager.this);
                    PushManager.getInstance().addComboMessageListener(SubscribeGuideManager.this);
                    EventBus.getDefault().register(SubscribeGuideManager.this);
                }
            }
        });
    }

    /**
     * 停止请求，停止后再开始就可以再保持同生命周期组件前次相同操作
     */
    public void stop() {
        // Removing all handler callbacks also cancels a delayed check, and resetting checkPending
        // lets a later start() schedule again.
        stopped = true;
        synchronized (lock) {
            pendingFans.clear();
            notifiedFans.clear();
        }
        handler.removeCallbacksAndMessages(null);
        checkPending.set(false);
        //只有已经添加过监听才需要移除
        if (started.compareAndSet(true, false)) {
            PushManager.getInstance().removeRoomNoticeListener(this);
            PushManager.getInstance().removePushMessageListener(this);
            EventBus.getDefault().unregister(this);
            PushManager.getInstance().removeComboMessageListener(this);
        }

    }

    /**
     * 获取或者创建一个粉丝信息用于处理
     *
     * @param rid 要处理的用户rid
     * @return FanUserInfo
     */
    @NonNull
    private FanUserInfo getOrCreateFanUser(@NonNull String rid) {
        // Checks notifiedFans first, so updates for an already guided fan go to that record and
        // the fan never returns to pending until the maps are cleared; an unknown rid gets a new
        // pending record.
        synchronized (lock) {
            FanUserInfo fanUserInfo = notifiedFans.get(rid);
            if (fanUserInfo == null) {
                fanUserInfo = pendingFans.get(rid);
                if (fanUserInfo == null) {
                    fanUserInfo = new FanUserInfo();
                    fanUserInfo.userId = rid;
                    pendingFans.put(rid, fanUserInfo);
                }
            }
            return fanUserInfo;
        }
    }

    /**
     * 根据情况进行检查的调度
     *
     * @param needCheckRightNow 是否需要立即检查
     */
    private void scheduleCheck(boolean needCheckRightNow) {
        // Reaching 15 pending or a forced check cancels any delayed run and posts one now.
        // Otherwise only the first event arms the 10-second timer, so later events do not push it
        // back: an entry at 0s runs the check at 10s even with more events at 3s and 7s.
        if (pendingFans.size() >= 15 || needCheckRightNow) {
            handler.removeCallbacks(checkRunnable);
            checkPending.set(true);
            handler.post(checkRunnable);
        } else {
            if (checkPending.compareAndSet(false, true)) {
                handler.removeCallbacks(checkRunnable);
                handler.postDelayed(checkRunnable, 10000);
            }
        }
    }

    /**
     * 监听用户IN事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnterRoomInfo enterRoomInfo) {
        // Events count only while guiding is on and heat is at or below heatLimit; the streamer's
        // own rid is skipped.
        if (guideEnabled && heat <= heatLimit) {
            if (enterRoomInfo != null && !TextUtils.isEmpty(enterRoomInfo.rid)
                    && !enterRoomInfo.rid.equals(LiveStreamManager.getInstance().getStreamInfo().rid)) {
                FanUserInfo fanUserInfo = getOrCreateFanUser(enterRoomInfo.rid);
                fanUserInfo.nickname = enterRoomInfo.nickName;
                // Keeps only the latest entry time; the nickname is refreshed from each event.
                fanUserInfo.enterTime = System.currentTimeMillis();
                scheduleCheck(false);
            }
        }
    }

    /**
     * 监听弹幕信息
     *
     * @param pushMessage message
     */
    @Override
    public void onPushMessage(PushMessage pushMessage) {
        if (guideEnabled && heat <= heatLimit) {
            if (pushMessage != null && !TextUtils.isEmpty(pushMessage.rid)
                    && !pushMessage.rid.equals(LiveStreamManager.getInstance().getStreamInfo().rid)) {
                FanUserInfo fanUserInfo = getOrCreateFanUser(pushMessage.rid);
                fanUserInfo.nickname = pushMessage.nickName;
                // Chat raises the count and stamps the time used for tier 2 and ordering.
                fanUserInfo.danmuCount++;
                fanUserInfo.lastDanmuTime = System.currentTimeMillis();
                scheduleCheck(false);
            }
        }
    }

    /**
     * 被缓存的消息(不需要处理)
     *
     * @param pushMessage message
     */
    @Override
    public void onPushMessageQueued(PushMessage pushMessage) {

    }

    /**
     * 监听礼物信息
     *
     * @param pushMessage pushMessage
     */
    @Override
    public void onComboMessage(PushMessage pushMessage) {
        if (guideEnabled && heat <= heatLimit) {
            if (pushMessage != null && !TextUtils.isEmpty(pushMessage.rid)
                    && !pushMessage.rid.equals(LiveStreamManager.getInstance().getStreamInfo().rid)) {
                FanUserInfo fanUserInfo = getOrCreateFanUser(pushMessage.rid);
                fanUserInfo.nickname = pushMessage.nickName;
                fanUserInfo.lastGiftTime = System.currentTimeMillis();
                fanUserInfo.giftCount++;
                // An empty or non-numeric price counts as 0, so the gift still raises giftCount
                // and sets the gift time but adds nothing to giftTotal.
                long price = 0;
                if (!TextUtils.isEmpty(pushMessage.price)) {
                    try {
                        price = Long.parseLong(pushMessage.price);
                    } catch (NumberFormatException e) {
                        //ignore
                    }
                }
                fanUserInfo.giftTotal += price;
                scheduleCheck(false);
            }
        }
    }

    /**
     * 监听room_notice消息,用于更新热度
     *
     * @param num 热度
     */
    @Override
    public void onRoomNotice(String num) {
        if (guideEnabled) {
            if (!TextUtils.isEmpty(num)) {
                try {
                    // An unparsable value keeps the previous heat.
                    heat = Long.parseLong(num.trim());
                } catch (NumberFormatException e) {
                    //nothing
                }
                // Once heat passes the limit, the event handlers stop collecting, so the fans
                // already pending are checked right away instead of waiting for the timer.
                if (heat > heatLimit && pendingFans.size() > 0) {
                    scheduleCheck(true);
                }
            }
        }
    }

    /**
     * 监听配置更新事件
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMainThread(HostConfEvent event) {
        // Runs on an EventBus background thread; the host config is refreshed before the
        // thresholds are read from it.
        if (event != null && event.success) {
            LiveStreamManager.getInstance().refreshHostConf();
            loadGuideThresholds();
        }
    }

    /**
     * 从配置中加载热度阈值以及高热度阈值
     */
    private void loadGuideThresholds() {
        // lowRange.max sets highHeat and highRange.max sets heatLimit; a missing or unparsable
        // value keeps the current one, at first 99 and 500, e.g. "300" makes heatLimit 300.
        SearchConfig.RangeConfig subscribeGuide = LiveStreamManager.getInstance().getPriceRange();
        if (subscribeGuide != null) {
            if (!TextUtils.isEmpty(subscribeGuide.lowRange.max)) {
                try {
                    highHeat = Long.parseLong(subscribeGuide.lowRange.max);
                } catch (NumberFormatException e) {
                    //ignore
                }
            }
            if (!TextUtils.isEmpty(subscribeGuide.highRange.max)) {
                try {
                    heatLimit = Long.parseLong(subscribeGuide.highRange.max);
                } catch (NumberFormatException e) {
                    //ignore
                }
            }
        }
    }

    /**
     * 粉丝信息封装
     */
    static class FanUserInfo {
        /**
         * Holds the same rid used as the map key, and is what the batch query sends.
         */
        String userId = "";
        String nickname = "";
        /**
         * 上次进入时间
         */
        long enterTime = 0;
        /**
         * 总弹幕数
         */
        int danmuCount = 0;
        /**
         * 上次弹幕时间
         */
        long lastDanmuTime = 0;
        /**
         * 上次送礼时间
         */
        long lastGiftTime = 0;
        /**
         * 送礼次数
         */
        int giftCount = 0;
        /**
         * 礼物总价
         */
        long giftTotal = 0;

        /**
         * Records are created only through getOrCreateFanUser, which puts each new one in
         * pendingFans.
         */
        private FanUserInfo() {
        }
    }
}
