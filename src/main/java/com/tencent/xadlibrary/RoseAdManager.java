/*
 * Drives one rose ad through its life. Commands arriving as ErrorEvent messages start a request;
 * callbacks then load the image and show the view, and a timed task hides it. loadState is shared
 * with the init, request, image and show classes: 2 is set when a request is posted, 1 when the
 * view is shown, 3 or 5 on an empty or failed response, and 0 lets the next command start. View
 * work runs as main-mode tasks, and several follow-up tasks carry the tag "InnerRoseAD" so reset()
 * can cancel them.
 */
package com.tencent.xadlibrary;

import android.text.TextUtils;
import android.view.View;

import com.tencent.xadlibrary.bidding.protocol.response.BidResponse;

import org.json.JSONObject;

//玫瑰广告控制类
public final class RoseAdManager extends BaseTask {
    /**
     * Set only by RoseAdRequestCallback for a response it accepts; read by the show task and for
     * click and exposure reporting.
     */
    BidResponse bidResponse = null;//bid请求返回消息
    RoseAdView adView; //广告视图

    /**
     * Last visibility passed to onStateChanged; the main-thread show and hide tasks read it, hence
     * volatile.
     */
    volatile int visibility; //当前广告视图可见性

    /**
     * Starts visible and subscribed to ErrorEvent, the event type whose message carries rose ad
     * commands.
     */
    RoseAdManager(AD ad) {
        super(TaskManager.Holder.instance, ad);

        visibility = View.VISIBLE;
        register(Events.ErrorEvent.class);
    }

    @Override
    final void reset() {
        Logger.i("InnerRoseAD", "rose ad unload()");
        super.reset();
        hideAd();
        unregister();
        cancelTag("InnerRoseAD");
    }

    @Override
    final void onStateChanged(final int visibility) {
        post(new DispatchTask(DispatchTask.MODE_MAIN) {
            @Override
            void execute() {
                if (visibility == View.VISIBLE) {
                    Logger.i("InnerRoseAD", "set rose ad visible");
                    switch (loadState) {
                        case 1:
                            if (adView != null) {
                                Logger.i("InnerRoseAD", "ad on hide, start show animation");
                                adView.setVisibility(View.VISIBLE);
                                adView.rotateIn();
                            }
                            break;
                        case 0:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                    }

                } else {
                    Logger.i("InnerRoseAD", "set rose ad invisible");
                    switch (loadState) {
                        case 1:
                            if (adView != null) {
                                Logger.i("InnerRoseAD", "ad on show, start show animation");
                                adView.rotateOut(new RoseAdView.RotateOutListener() {
                                    @Override
                                    public void onRotateOutEnd() {
                                        adView.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onRotateOutCancel() {
                                    }
                                });

                            }
                            break;
                        default:
                    }
                }
            }
        });

        this.visibility = visibility;
    }

    @Override
    final void bindViewManager(AdaptiveViewManager event) {

        if (this.event != null && adView != null) {
            //原来存在事件的情况下，移除视图
            this.event.removeAdaptiveView(adView);
            //加入新的事件
            event.addAdaptiveView(adView);
        }

        this.event = event;
    }

    /**
     * 监听事件中心的事件
     */
    @Override
    final void onEvent(Events.Event2 event) {
        // Commands arrive as JSON text in the event's message; a missing or mistyped key throws
        // and is caught below, leaving loadState unchanged.
        if (event instanceof Events.ErrorEvent) {
            long ts = ((Events.ErrorEvent) event).code;
            String info = ((Events.ErrorEvent) event).message;

            new StringBuilder().append("v2ts:").append(ts).append(" info:").append(info);
            if (!TextUtils.isEmpty(info)) {
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    if (jsonObject.has("category")) {
                        int category = jsonObject.getInt("category");//获取游戏的类型id
                        // The category is kept in AdConfig.errorCount and later sent as the
                        // request's gameId.
                        AdConfig.errorCount = category;
                    }
                    if (jsonObject.has("rose_ad")) {
                        Logger.i("InnerRoseAD", "get command init rose ad status:" + loadState);
                        JSONObject rose_ad = jsonObject.getJSONObject("rose_ad");
                        long adId = rose_ad.getLong("ad_id");//获取广告ID
                        // position holds four percentages in the order left, top, width, height.
                        float x = rose_ad.getJSONArray("position").getInt(0);//获取显示的位置
                        float y = rose_ad.getJSONArray("position").getInt(1);
                        float width = rose_ad.getJSONArray("position").getInt(2);
                        float height = rose_ad.getJSONArray("position").getInt(3);
                        int duration = rose_ad.getInt("duration");//从rose_ad中获取广告显示的时间
                        // state takes the display duration in seconds even when no new ad starts;
                        // the show task reads it when it schedules the hide.
                        state = duration;
                        int sceneType = rose_ad.getInt("scene_type");//获取scene_type

                        //没有在请求和显示的时候，才可以进行访问
                        if (loadState == 0 && visibility == View.VISIBLE) {

                            // A command carrying the same ad_id as the last started one (kept in
                            // startTime) is ignored, so a repeated command does not reload that
                            // ad.
                            if (adId != startTime) {
                                startTime = adId;
                                Logger.i("InnerRoseAD", "start init rose ad duration:" + duration + " adId:" + startTime);
                                new StringBuilder().append("start init ad top:").append(y).append("% left:").append(x).append("% duration:").append(duration);
                                //修改左上角的坐标
                                float top = y / 100;
                                // Example: position [10, 20, 30, 40] gives left 0.1, top 0.2,
                                // width 0.3 and height 0.4.
                                float left = x / 100;
                                float widthP = width / 100;
                                float heightP = height / 100;
                                new StringBuilder().append("top:").append(top).append("left:").append(left);
                                //开始初始化广告界面
                                post(new RoseAdInitTask(this, DispatchTask.MODE_MAIN, top, left, widthP, heightP));
                                //开始请求广告
                                AdRequest request = AdTracker.createRequest(ad);
                                // Request fields come from the command: gameId from the stored
                                // category and scene from scene_type. The body is built from the
                                // ad's posId, roomId and streamId.
                                request.gameId = AdConfig.errorCount;
                                request.scene = Integer.toString(sceneType);
                                request.body = request.buildRequestJson(request.posId, request.roomId, request.streamId);//组建请求的request体
                                request.callback = new RoseAdRequestCallback(this);
                                request.tag = "InnerRoseAD";

                                // The init task is posted before the request, so a view is
                                // prepared when the image callback posts RoseAdShowTask. Setting
                                // loadState 2 keeps further commands out until the flow ends.
                                post(request);
                                loadState = 2;
                            }

                        }
                    } else {
                        // A message without rose_ad re-arms the manager after state 3, 4 or 5;
                        // states 1 and 2 are left alone.
                        if (loadState == 3 || loadState == 4 || loadState == 5) {
                            int preStatus = loadState;
                            int nowStatus = loadState;
                            if (loadState == 5) {
                                Logger.i("InnerRoseAD", " no rose ad status:AD_REQUEST_FAIL");
                            }
                            loadState = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //隐藏广告
    final void hideAd() {
        // Clears state and the click listener. The view is then removed with a rotate-out when
        // visible, or at once when not. Either way a shown ad (loadState 1) returns to 0, and
        // other states are kept.
        post(new DispatchTask(DispatchTask.MODE_MAIN) {
            @Override
            void execute() {
                if (adView != null) {
                    Logger.i("InnerRoseAD", "start hide rose ad");
                    state = 0;
                    adView.setAdClickListener(null);
                    if (visibility == View.VISIBLE) {
                        adView.rotateOut(new RoseAdView.RotateOutListener() {
                            @Override
                            public void onRotateOutEnd() {
                                if (adView != null) {
                                    adView.setVisibility(View.GONE);
                                    adView.recycle();
                                    if (event != null) {
                                        event.removeAdaptiveView(adView);
                                    }
                                }
                                adView = null;
                                Logger.i("InnerRoseAD", "rose ad totally hide");
                                if (loadState == 1) {
                                    loadState = 0;//广告已经播放过了
                                }
                            }

                            @Override
                            public void onRotateOutCancel() {

                                // On cancel the view stays attached and loadState is unchanged.
                                Logger.i("InnerRoseAD", "hide animation cancel");
                            }
                        });
                    } else {
                        if (adView != null) {
                            adView.setVisibility(View.GONE);
                            adView.recycle();
                            if (event != null) {
                                event.removeAdaptiveView(adView);
                            }
                        }
                        adView = null;
                        Logger.i("InnerRoseAD", "rose ad totally hide");
                        if (loadState == 1) {
                            loadState = 0;//广告已经播放过了
                        }
                    }
                }
            }
        });
    }

    /**
     * Used after request, empty-order and image failures to remove any prepared view on the main
     * thread. loadState is only reset from 1; callers set 3 or 5, which a later message without
     * rose_ad returns to 0.
     */
    final void onRequestFailed() {
        Logger.i("InnerRoseAD", "rose ad request failed.");
        DispatchTask task = new DispatchTask(DispatchTask.MODE_MAIN) {
            @Override
            void execute() {
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                    adView.recycle();
                    if (event != null) {
                        event.removeAdaptiveView(adView);
                    }
                }
                adView = null;
                Logger.i("InnerRoseAD", "rose ad totally hide");
                if (loadState == 1) {
                    loadState = 0;//广告已经播放过了
                }
            }
        };
        task.tag = "InnerRoseAD";
        post(task);
    }//删除view
}
