/*
 * Drives an idle ad from a JSON command to an on-screen view and back. A FailEvent whose message
 * holds an idle_ad object starts a load only while loadState is IDLE, the host is visible and the
 * ad_id is new. The load builds a hidden view on the main thread and posts a bid request. A usable
 * response leads to a bitmap load, then a main-thread task that fills the view, shows it, and
 * schedules an auto-hide after the command's duration plus an exposure check. loadState moves
 * IDLE, INIT, SHOW and back to IDLE, or to NO_AD, CLOSE or REQUEST_FAIL, which the next command
 * without idle_ad resets to IDLE; adView, bidResponse and loadState are shared by all these
 * callbacks.
 */
package com.tencent.xadlibrary;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.xadlibrary.bidding.protocol.response.BidResponse;
import com.tencent.xadlibrary.bidding.protocol.response.BidStatus;

import org.json.JSONObject;

import java.util.List;

final class IdleAdController extends BaseTask {

    private static final String TAG = "InnerIdleAD";

    // values of loadState
    private static final int STATUS_AD_IDLE = 0;
    private static final int STATUS_AD_SHOW = 1;
    private static final int STATUS_AD_INIT = 2;
    private static final int STATUS_NO_AD = 3;
    private static final int STATUS_AD_CLOSE = 4;
    private static final int STATUS_REQUEST_FAIL = 5;

    /**
     * Created by the command handler, filled by the image task and set to null by removeAdView;
     * each use checks it for null because posted tasks may run after removal.
     */
    IdleAdView adView;

    /**
     * Set only when a response has status EMPTY; read later by the image task, the click handler
     * and the exposure check.
     */
    BidResponse bidResponse = null;

    /**
     * Written in onStateChanged and read by the command handler and the image task; volatile makes
     * each write visible to other threads. It starts VISIBLE, so a command that arrives before any
     * state change can still load an ad.
     */
    volatile int visibility = View.VISIBLE;

    IdleAdController(AD ad) {
        super(TaskManager.Holder.instance, ad);

        // Only FailEvent is registered, and onEvent acts only on that type, reading its message as
        // a JSON command.
        register(Events.FailEvent.class);
    }

    @Override
    void reset() {
        Logger.i(TAG, "idle ad unload()");
        super.reset();
        removeAdView();
        unregister();
        // Targets the tasks this class tags with TAG, such as the delayed hide task; HideAdTask
        // instances are posted without a tag.
        cancelTag(TAG);
    }

    @Override
    void onStateChanged(final int newState) {
        // The animation work is posted to the main thread and reads loadState when it runs, so
        // only a view already in SHOW reacts; in any other state only the stored visibility
        // changes.
        final DispatchTask task = new DispatchTask(DispatchTask.MODE_MAIN) {
            @Override
            void execute() {
                if (newState == View.VISIBLE) {
                    Logger.i(TAG, "set idle ad visible");
                    switch (loadState) {
                        case STATUS_AD_SHOW:
                            if (adView != null) {
                                Logger.i(TAG, "ad on hide, start show animation");
                                adView.setVisibility(View.VISIBLE);
                                adView.slideIn();
                            }
                            break;
                    }
                } else {
                    Logger.i(TAG, "set idle ad invisible");
                    switch (loadState) {
                        case STATUS_AD_SHOW:
                            if (adView != null) {
                                Logger.i(TAG, "ad on show, start show animation");
                                // When the slide-out ends the view is set GONE but kept, so a
                                // later change back to VISIBLE can slide the same view in again; a
                                // cancelled slide-out leaves it as it is.
                                adView.slideOut(new IdleAdView.SlideOutListener() {
                                    @Override
                                    public void onSlideOutEnd() {
                                        if (adView != null) {
                                            adView.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onSlideOutCancel() {

                                    }
                                });
                            }
                            break;
                    }
                }
            }
        };
        task.tag = TAG;
        post(task);

        // Stored after posting; the command handler and the image task read this value to decide
        // whether to start a load and whether to slide the ad in.
        visibility = newState;
    }


    @Override
    void bindViewManager(@NonNull AdaptiveViewManager event) {
        // With an old manager and a live view, the view moves from the old manager to the new one;
        // otherwise only the reference changes, and the image task adds the view later.
        if (this.event != null && adView != null) {
            this.event.removeAdaptiveView(adView);
            event.addAdaptiveView(adView);
        }
        this.event = event;
    }

    @Override
    void onEvent(Events.Event2 event2) {
        if (event2 instanceof Events.FailEvent) {
            long ts = ((Events.FailEvent) event2).code;
            String info = ((Events.FailEvent) event2).message;

            // An empty message carries no command and is ignored.
            if (TextUtils.isEmpty(info)) {
                return;
            }

            try {
                JSONObject jsonData = new JSONObject(info);
                // category is copied into AdConfig.errorCount whenever present, even when no ad is
                // started.
                if (jsonData.has("category")) {
                    AdConfig.errorCount = jsonData.getInt("category");
                }

                if (jsonData.has("idle_ad")) {
                    Logger.i(TAG, "get command init idle ad status:" + loadState);
                    JSONObject idleAdData = jsonData.getJSONObject("idle_ad");
                    final String iconUrl = idleAdData.getString("background_url");
                    final long adId = idleAdData.getLong("ad_id");
                    // position is read as four integer percentages in the order left, top, width,
                    // height.
                    float left = idleAdData.getJSONArray("position").getInt(0);
                    float top = idleAdData.getJSONArray("position").getInt(1);
                    float widthPer = idleAdData.getJSONArray("position").getInt(2);
                    float heightPer = idleAdData.getJSONArray("position").getInt(3);
                    // duration is stored in state on every idle_ad command, including ones that
                    // start nothing, and later becomes the auto-hide delay in seconds.
                    state = idleAdData.getInt("duration");
                    // A repeated ad_id does nothing, because startTime keeps the last accepted id;
                    // any missing key throws into the catch at the end.
                    if (loadState == STATUS_AD_IDLE && visibility == View.VISIBLE && adId != startTime) {
                        startTime = adId;
                        Logger.i(TAG, "start init idle ad duration:" + state + " adId:" + startTime);
                        // Example: position [10, 20, 30, 40] gives positionRatio 0.1,
                        // previousRatio 0.2, iconWidthRatio 0.3 and height 0.4.
                        final float previousRatio = top/100;
                        final float positionRatio = left/100;
                        final float iconWidthRatio = widthPer/100;
                        final float height = heightPer/100;
                        final DispatchTask createView = new DispatchTask(DispatchTask.MODE_MAIN) {
                            @Override
                            void execute() {
                                // Any earlier view is hidden, recycled and detached before a new
                                // one is inflated, so at most one ad view is held.
                                if (adView != null) {
                                    adView.setVisibility(View.GONE);
                                    adView.recycle();
                                    if (event != null) {
                                        event.removeAdaptiveView(adView);
                                    }
                                    adView = null;
                                }

                                // With no context no view is made; the image task then finds
                                // adView null and returns the state to IDLE.
                                Context context = AdConfig.contextRef.get();
                                if (context != null) {
                                    IdleAdView view = (IdleAdView) LayoutInflater.from(context).inflate(R.layout.view_xad_idle, null);
                                    view.lightImage = (LightImageView) view.findViewById(R.id.iv_xad_icon);
                                    view.titleView = (TextView) view.findViewById(R.id.tv_xad_slogan_title);
                                    view.subtitleView = (TextView) view.findViewById(R.id.tv_xad_slogan_content);
                                    view.closeView = (ImageView) view.findViewById(R.id.iv_xad_close);
                                    view.container = (ConstraintLayout) view.findViewById(R.id.cl_xad_ad_area);
                                    view.glowLeft = (ImageView) view.findViewById(R.id.iv_xad_left_halo);
                                    view.glowRight = (ImageView) view.findViewById(R.id.iv_xad_right_halo);
                                    view.ctaView = (TextView) view.findViewById(R.id.tv_xad_identity);
                                    view.slideInSet = new AnimatorSet();
                                    view.pulseSet = new AnimatorSet();
                                    adView = view;
                                    // Kept GONE until the image task fills it in and decides
                                    // whether to show it.
                                    adView.setVisibility(View.GONE);
                                    adView.setAdaptive(ad.isAdaptive());

                                    // place the view by the percentages given in the command
                                    IdleAdView layoutView = adView;
                                    layoutView.previousRatio = previousRatio;
                                    layoutView.positionRatio = positionRatio;
                                    layoutView.setWidthPercent(iconWidthRatio);
                                    // Each bias divides the offset by the space left after the
                                    // view's own size: with the example above, vertical is 0.2 /
                                    // 0.6 ≈ 0.333 and horizontal is 0.1 / 0.7 ≈ 0.143.
                                    layoutView.setVerticalBias(previousRatio / (1.0F - height));
                                    layoutView.setHorizontalBias(positionRatio / (1.0F - iconWidthRatio));
                                    // Pivot X sits on the right edge for a view biased past the
                                    // middle and on the left edge otherwise; pivot Y is the
                                    // vertical centre.
                                    layoutView.setPivotX(layoutView.getHorizontalBias() > 0.5 ? layoutView.getLayoutWidth() : 0.0F);
                                    layoutView.setPivotY(layoutView.getLayoutHeight() / 2);
                                }
                            }
                        };
                        createView.tag = TAG;
                        post(createView);

                        DispatchTask loadAdOrder = AdTracker.createRequest(ad);
                        loadAdOrder.callback = new DispatchTask.Callback() {
                            @Override
                            public void onSuccess(Object resp) {
                                BidResponse result = (BidResponse) resp;
                                // The code 200 is recorded on every successful reply, before its
                                // content is checked.
                                ReportManager.ManagerHolder.INSTANCE.recordEvent(ad, 0, "200");
                                // Only a response with status EMPTY goes further. Any other
                                // result, or null, returns the state to IDLE.
                                if (result != null && result.status == BidStatus.EMPTY) {
                                    bidResponse = result;
                                    // When handleResponse returns true the view is removed, error
                                    // 10006 goes to the listener, and loadState becomes NO_AD
                                    // until a later command clears it.
                                    if (AdTracker.handleResponse(ad, bidResponse)) {
                                        Logger.i(TAG, "empty ad order");
                                        onRequestFailed();
                                        if (AdConfig.listener != null) {
                                            AdConfig.listener.onError(ad, 10006);
                                        }
                                        loadState = STATUS_NO_AD;
                                    } else {
                                        // The image URL is the last entry of actionUrls on the
                                        // first bid of the first seat bid.
                                        List<String> imgArray = bidResponse.seatBids.get(0).bids.get(0).creative.actionUrls;
                                        String imgUrl = imgArray.get(imgArray.size() - 1);
                                        BitmapResourceLoader task = new BitmapResourceLoader(imgUrl);
                                        task.callback = new DispatchTask.Callback() {
                                            @Override
                                            public void onSuccess(Object resp) {
                                                final Bitmap bitmap = (Bitmap) resp;
                                                DispatchTask loadImg = new DispatchTask(DispatchTask.MODE_MAIN) {
                                                    @Override
                                                    void execute() {
                                                        // The view, response, state or view manager may have
                                                        // changed since the request was sent; any mismatch
                                                        // sends the state back to IDLE without showing
                                                        // anything.
                                                        if (adView == null || bidResponse == null || loadState != STATUS_AD_INIT || event == null) {
                                                            Logger.w(TAG, "status error, adView:" + (adView == null) + " bidResponse:" + (bidResponse == null) + " adStatus:" + loadState);
                                                            loadState = STATUS_AD_IDLE;
                                                            return;
                                                        }

                                                        // SHOW is set before the hide task is scheduled, so
                                                        // the hide task finds SHOW unless the ad was closed
                                                        // or removed in the meantime.
                                                        loadState = STATUS_AD_SHOW;

                                                        Logger.i(TAG, "show Idle Ad cur status:" + loadState);

                                                        DispatchTask hide = new DispatchTask(DispatchTask.MODE_MAIN) {
                                                            @Override
                                                            void execute() {
                                                               // An ad still in SHOW when the duration ends reports
                                                               // completion with code 0 and returns to IDLE;
                                                               // HideAdTask is posted in every case.
                                                               if (loadState == STATUS_AD_SHOW && AdConfig.listener != null) {
                                                                    try {
                                                                        AdConfig.listener.onAdCompleted(ad, 0);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    loadState = STATUS_AD_IDLE;
                                                               }
                                                               IdleAdController.this.post(new HideAdTask(IdleAdController.this, DispatchTask.MODE_MAIN));
                                                            }
                                                        };
                                                        hide.tag = TAG;
                                                        // state holds the duration in seconds, so a duration
                                                        // of 5 schedules the hide after 5000 ms.
                                                        postDelayed(hide, state * 1000);

                                                        if (bitmap != null) {
                                                            int bitmapWidth = bitmap.getWidth();
                                                            int bitmapHeight = bitmap.getHeight();
                                                            RoundedBitmapDrawable drawable = DeviceUtil2.createRoundedDrawable(adView.getResources(), bitmap,
                                                                    DeviceUtil2.dpToPx(adView.getContext(), 5),
                                                                    Math.min(bitmapWidth * 0.06F, bitmapHeight * 0.06F), 16777215);
                                                            adView.lightImage.setImageDrawable(drawable);
                                                            // non-square icons get a wider slot
                                                            int iconWidthDp;
                                                            if (bitmapWidth != bitmapHeight) {
                                                                iconWidthDp = 71;
                                                            } else {
                                                                iconWidthDp = 55;
                                                            }
                                                            // The new icon width is applied through a
                                                            // ConstraintSet cloned from the container, so the
                                                            // layout's other constraints are kept.
                                                            ConstraintSet set = new ConstraintSet();
                                                            set.clone(adView.container);
                                                            set.constrainWidth(adView.lightImage.getId(), DeviceUtil2.dpToPx(adView.getContext(), iconWidthDp));
                                                            set.applyTo(adView.container);
                                                        }

                                                        // The click URL is read here only to test for a
                                                        // fixed substring, which swaps the call-to-action
                                                        // text and clears its background.
                                                        String orderId = bidResponse.seatBids.get(0).bids.get(0).creative.clickUrl;

                                                        if (orderId.contains("oid=55")) {
                                                            String btnNameIcon = "\u793a\u4f8b\u516c\u53f8";
                                                            if (!TextUtils.isEmpty(btnNameIcon)) {
                                                                adView.ctaView.setText(btnNameIcon);
                                                                adView.ctaView.setBackgroundResource(0);
                                                            }
                                                        }

                                                        // Title and body text pass through ellipsize with
                                                        // limits of 14 and 30.
                                                        adView.titleView.setText(DeviceUtil2.ellipsize(bidResponse.seatBids.get(0).bids.get(0).creative.title, 14));
                                                        adView.subtitleView.setText(DeviceUtil2.ellipsize(bidResponse.seatBids.get(0).bids.get(0).creative.text, 30));

                                                        // The view is shown and added to the view manager
                                                        // before the listener hears onAdLoaded, and is
                                                        // hidden again just after if the host is no longer
                                                        // visible.
                                                        adView.setVisibility(View.VISIBLE);
                                                        event.addAdaptiveView(adView);

                                                        if (AdConfig.listener != null) {
                                                            AdConfig.listener.onAdLoaded(ad);
                                                        }

                                                        // A host that went invisible during loading leaves
                                                        // the view GONE; because loadState is now SHOW,
                                                        // onStateChanged slides it in when the host becomes
                                                        // VISIBLE again.
                                                        if (visibility == View.VISIBLE) {
                                                            adView.slideIn();
                                                        } else {
                                                            adView.setVisibility(View.GONE);
                                                        }

                                                        // Touch handling is attached only once the ad is
                                                        // shown, and HideAdTask clears it again when hiding.
                                                        adView.touchListener = new IdleAdView.IdleTouchListener() {
                                                            @Override
                                                            public void onCloseTapped() {
                                                                // Closing reports completion with code 1 only from
                                                                // SHOW, then always sets CLOSE, which stops the
                                                                // auto-hide task from reporting a second completion.
                                                                if (loadState == STATUS_AD_SHOW && AdConfig.listener != null) {
                                                                    AdConfig.listener.onAdCompleted(ad, 1);
                                                                }
                                                                loadState = STATUS_AD_CLOSE;
                                                                IdleAdController.this.post(new HideAdTask(IdleAdController.this, DispatchTask.MODE_MAIN));
                                                            }

                                                            @Override
                                                            public void onAdTouched(int upBtnX, int upBtnY, int upX, int upY, int width, int height) {
                                                                // The touch coordinates and view size go to
                                                                // AdTracker together with the stored response before
                                                                // the listener is told of the click.
                                                                AdTracker.onClick(ad, bidResponse, upBtnX, upBtnY, upX, upY, width, height);
                                                                if (AdConfig.listener != null) {
                                                                    AdConfig.listener.onAdClicked(ad);
                                                                }
                                                            }
                                                        };

                                                        // Exposure is reported only if
                                                        // DeviceUtil2.isViewShown accepts the view at that
                                                        // moment; otherwise only an error is logged.
                                                        DispatchTask report = new DispatchTask(DispatchTask.MODE_MAIN) {
                                                            @Override
                                                            void execute() {
                                                                boolean result = DeviceUtil2.isViewShown(adView);
                                                                if (result) {
                                                                    AdTracker.reportExposure(ad, bidResponse);
                                                                } else {
                                                                    Logger.e(TAG, "idle ad not fully shown!");
                                                                }
                                                            }
                                                        };
                                                        report.tag = TAG;
                                                        // Scheduled through dispatcher.scheduleTask with a
                                                        // 1000 ms delay rather than posted, so the check
                                                        // runs one second after the ad is shown.
                                                        dispatcher.scheduleTask(report, 1000L);
                                                    }
                                                };
                                                loadImg.tag = TAG;
                                                post(loadImg);
                                            }

                                            @Override
                                            public void onFailure(DispatchTask.Message2 error) {
                                                // An image failure sets REQUEST_FAIL, removes the
                                                // view and reports error 10003, the same code used
                                                // for a failed bid request.
                                                Logger.i(TAG, "req image error:" + error.text);
                                                loadState = STATUS_REQUEST_FAIL;
                                                onRequestFailed();
                                                if (AdConfig.listener != null) {
                                                    AdConfig.listener.onError(ad, 10003);
                                                }
                                            }
                                        };
                                        // The image load is given a 2000 ms timeout.
                                        task.timeoutMs = 2000;
                                        task.tag = TAG;
                                        post(task);
                                    }
                                } else {
                                    loadState = STATUS_AD_IDLE;
                                }
                            }

                            @Override
                            public void onFailure(DispatchTask.Message2 error) {
                                // A failed bid request removes the view, sets REQUEST_FAIL and
                                // records the error text in place of the 200 recorded on success.
                                onRequestFailed();
                                loadState = STATUS_REQUEST_FAIL;
                                if (AdConfig.listener != null) {
                                    AdConfig.listener.onError(ad, 10003);
                                }
                                ReportManager.ManagerHolder.INSTANCE.recordEvent(ad, 0, error.text);
                            }
                        };
                        loadAdOrder.tag = TAG;
                        post(loadAdOrder);
                        // INIT is set right after posting the request; the image task requires
                        // INIT, so any other state set in the meantime stops the ad from showing.
                        loadState = STATUS_AD_INIT;
                    }
                } else if (loadState == STATUS_NO_AD || loadState == STATUS_AD_CLOSE || loadState == STATUS_REQUEST_FAIL) {
                    int oldStatus = loadState;
                    int newStaus = loadState;
                    if (loadState == STATUS_REQUEST_FAIL) {
                        Logger.i(TAG, " no idle ad status:REQUEST FAIL");
                    }
                    loadState = STATUS_AD_IDLE;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides, recycles and detaches the view when there is one, clears the reference, and turns
     * SHOW into IDLE; other states are kept, so CLOSE, NO_AD and REQUEST_FAIL survive the removal.
     */
    @MainThread
    void removeAdView() {
        if (adView != null) {
            Logger.i(TAG, "remove ad view");
            adView.setVisibility(View.GONE);
            adView.recycle();
            if (event != null) {
                event.removeAdaptiveView(adView);
            }
        }
        adView = null;
        Logger.i(TAG, "idle ad totally hide");
        if (loadState == STATUS_AD_SHOW) {
            loadState = STATUS_AD_IDLE;
        }
    }

    void onRequestFailed() {
        Logger.i(TAG, "idle ad request failed.");
        final DispatchTask task  = new DispatchTask(DispatchTask.MODE_MAIN) {
            @Override
            void execute() {
                removeAdView();
            }
        };
        task.tag = TAG;
        post(task);
    }
}
