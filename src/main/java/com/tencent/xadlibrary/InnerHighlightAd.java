/*
 * Drives a countdown highlight ad from status events, each carrying an increasing timestamp code
 * and an optional JSON message. A category 101 message with a positive countdown, arriving while
 * loadState is 0, records the start timestamp, inflates the view on the main thread and sends a
 * bid request. A successful response loads the icon image, then fills and attaches the view on the
 * main thread and reports exposure a second later. Later timestamps recompute the remaining count,
 * either redrawing it or, once it runs out, notifying the listener and tearing the view down
 * through clearHighlight.
 */
package com.tencent.xadlibrary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.MainThread;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.xadlibrary.bidding.protocol.response.BidResponse;
import com.tencent.xadlibrary.bidding.protocol.response.BidStatus;

import java.util.List;

import org.json.JSONObject;

/**
 * Holds one ad's highlight state; loadState, from BaseTask, is set here to 2 while requesting, 1
 * once shown, 3 when the bid has no click URL and 5 on request failure, and only state 0 lets a
 * new countdown start.
 */
final class InnerHighlightAd extends BaseTask {
    /**
     * Inflated on the main thread when a countdown starts and set back to null by clearHighlight;
     * it is the view handed to the AdaptiveViewManager held in event.
     */
    HighlightAdView highlightView;
    /**
     * Kept once the request succeeds with status EMPTY; the display step and the click handler
     * read the first seat's first bid creative from it.
     */
    BidResponse response;
    /**
     * Status timestamp at which the countdown began, -1 when none runs; elapsed time is currentTs
     * minus this.
     */
    long adStartTs;
    /**
     * Highest status code seen so far; -1 means none yet, which also prevents a countdown from
     * starting.
     */
    long currentTs;
    /**
     * Countdown length parsed from the message, in the same units as the status codes; 0 means
     * nothing is tracked, so timestamp ticks do nothing.
     */
    private long totalCountdown;

    /**
     * Uses the shared TaskManager instance as dispatcher and subscribes to status events, which
     * then arrive in onEvent.
     */
    InnerHighlightAd(AD adData) {
        super(TaskManager.Holder.instance, adData);
        this.highlightView = null;
        this.adStartTs = -1L;
        this.currentTs = -1L;
        this.totalCountdown = 0L;
        register(Events.StatusEvent.class);
    }

    /**
     * Resets the countdown fields at once but defers view teardown to a main-thread task; that
     * task cancels any running swap, restores the front view and hides the slogan so a recycled
     * view starts in its initial layout, then detaches it from the current manager.
     */
    @MainThread
    private void clearHighlight() {
        totalCountdown = 0;
        adStartTs = -1;
        dispatcher.scheduleTask(new DispatchTask(DispatchTask.MODE_MAIN) {
            @Override
            public final void execute() {
                if (highlightView != null) {
                    highlightView.touchListener = null;
                    HighlightAdView view = highlightView;
                    // padding counts ticks for the swap animation in showCountdown; zeroing it
                    // restarts the every-tenth-tick cycle.
                    view.padding = 0;
                    view.animator.cancel();
                    view.highlightView.setVisibility(View.VISIBLE);
                    DeviceUtil2.resetView(view.highlightView);
                    DeviceUtil2.resetView(view.descView);
                    view.descView.setVisibility(View.GONE);
                    highlightView.setVisibility(View.GONE);
                    highlightView.recycle();
                    if (InnerHighlightAd.this.event != null) {
                        InnerHighlightAd.this.event.removeAdaptiveView(highlightView);
                    }
                    // Pending showCountdown and display tasks check this field before touching the
                    // view, so nulling it stops them from drawing.
                    highlightView = null;
                }
            }
        }, 0L);
    }

    /**
     * Handles each status event in two steps: the numeric code advances the countdown, then the
     * message text, if any, may start or end one, so a starting message uses the timestamp from
     * the same event.
     */
    @Override
    public final void onEvent(Events.Event2 event2) {
        if (event2 instanceof Events.StatusEvent) {
            int code = ((Events.StatusEvent) event2).code;
            String text = ((Events.StatusEvent) event2).message;
            // Only a strictly larger code is accepted, so repeated or older timestamps never move
            // the countdown; the message below is still parsed for them.
            if (currentTs < code) {
                Logger.i("InnerHighlightAD", toString() + " ts:" + code);
                currentTs = code;
                if (totalCountdown > 0) {
                    // Remaining equals total minus elapsed. Example: total 15 started at ts 100;
                    // at ts 105 this gives 10 and the number is redrawn, at ts 115 it gives 0 and
                    // the ad ends.
                    int ms = (int) (totalCountdown - (currentTs - adStartTs));
                    Logger.i("InnerHighlightAD", toString() + " cd:" + totalCountdown + " curts:" + currentTs + " adSts:" + adStartTs + " curCD:" + ms);
                    // A value at or above the total means elapsed is zero or negative, which is
                    // handled like expiry; onAdCompleted only fires if the ad reached the shown
                    // state 1.
                    if (ms <= 0 || ms >= (int) totalCountdown) {
                        if (loadState == 1 && AdConfig.listener != null) {
                            AdConfig.listener.onAdCompleted(ad, 0);
                        }
                        clearHighlight();
                    } else {
                        showCountdown(ms);
                    }
                }
            }
            // The message is JSON; any parse failure or missing key is caught below and only
            // printed, leaving the countdown state from the code step intact.
            if (!TextUtils.isEmpty(text)) {
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    // This local first holds the category, which is also stored in
                    // AdConfig.errorCount, and is reused for the countdown only when the category
                    // is 101.
                    int countdown = jsonObject.getInt("category");
                    AdConfig.errorCount = countdown;
                    jsonObject = jsonObject.getJSONObject("video");
                    if (countdown == 101) {
                        countdown = Integer.parseInt(jsonObject.getString("countdown"));
                        if (countdown > 0) {
                            Logger.i("InnerHighlightAD", " parse cd:" + countdown + " in ts:" + code);
                            // A new countdown only starts from loadState 0, so repeated positive
                            // countdowns while an ad is loading or shown are ignored.
                            if (loadState == 0) {
                                Logger.i("InnerHighlightAD", " ad not show，start init");
                                // Without a prior timestamp or a live context nothing is
                                // scheduled, yet loadState still becomes 2 below.
                                if (this.currentTs != -1 && AdConfig.contextRef.get() != null) {
                                    final int countdown2 = countdown;
                                    totalCountdown = countdown2;
                                    // The start is this same event's timestamp, because the code
                                    // step already stored it in currentTs.
                                    adStartTs = currentTs;
                                    DispatchTask msg1 = new DispatchTask(DispatchTask.MODE_MAIN) {
                                        @Override
                                        final void execute() {
                                            Context context = AdConfig.contextRef.get();
                                            if (context == null) {
                                                highlightView = null;
                                                return;
                                            }
                                            // The layout root must be a HighlightAdView; the child
                                            // lookups fill the fields that showCountdown, the
                                            // display step and clearHighlight use.
                                            highlightView = (HighlightAdView) LayoutInflater.from(context).inflate(R.layout.view_xad_highlight, null);
                                            highlightView.padding = 0;
                                            highlightView.iconView = (ImageView) highlightView.findViewById(R.id.iv_xad_icon);
                                            highlightView.titleView = (TextView) highlightView.findViewById(R.id.tv_xad_countdown);
                                            highlightView.descView = (TextView) highlightView.findViewById(R.id.tv_xad_slogan_description);
                                            highlightView.highlightView = highlightView.findViewById(R.id.cl_xad_slogan_front);
                                            Logger.i("InnerHighlightAD", "Step1: start init ad");
                                            Logger.i("InnerHighlightAD", " init() cd:" + countdown2 + " curts:" + currentTs + " adSts:" + adStartTs + " totalCD:" + countdown2);
                                            // Draws the full countdown straight away; later ticks
                                            // come from the timestamp path.
                                            showCountdown(countdown2);
                                        }
                                    };
                                    msg1.tag = "InnerHighlightAD";
                                    post(msg1);
                                    TaskManager dispatcher = this.dispatcher;
                                    // The bid request is scheduled alongside view inflation; its
                                    // callback decides whether the ad is shown.
                                    DispatchTask tt = AdTracker.createRequest(ad);
                                    tt.callback = new DispatchTask.Callback() {
                                        @Override
                                        public final void onSuccess(Object object) {
                                            BidResponse response = (BidResponse) object;
                                            ReportManager.ManagerHolder.INSTANCE.recordEvent(InnerHighlightAd.this.ad, 0, "200");
                                            // A null response or any status other than
                                            // BidStatus.EMPTY returns loadState to 0; only the
                                            // EMPTY case goes on to read the first seat's first
                                            // bid.
                                            if (response == null || response.status != BidStatus.EMPTY) {
                                                loadState = 0;
                                            } else {
                                                InnerHighlightAd.this.response = response;
                                                String curl = InnerHighlightAd.this.response.seatBids.get(0).bids.get(0).creative.clickUrl;
                                                StringBuilder sb = new StringBuilder(" curl:");
                                                sb.append(curl);
                                                sb.append(" response:");
                                                sb.append(response.toString());
                                                // Without a click URL the exposure is reported at
                                                // once and state 3 is set, so no image or view
                                                // content is loaded.
                                                if (TextUtils.isEmpty(curl)) {
                                                    AdTracker.reportExposure(InnerHighlightAd.this.ad, InnerHighlightAd.this.response);
                                                    loadState = 3;
                                                } else {
                                                    // the last image url is the one shown as icon
                                                    List<String> imgList = InnerHighlightAd.this.response.seatBids.get(0).bids.get(0).creative.actionUrls;
                                                    TaskManager dispatcher = InnerHighlightAd.this.dispatcher;
                                                    BitmapResourceLoader loader = new BitmapResourceLoader(imgList.get(imgList.size() - 1));
                                                    // The icon download is given 2000 ms; on failure
                                                    // only a log line is written and loadState stays 2.
                                                    loader.timeoutMs = 2000;
                                                    loader.callback = new DispatchTask.Callback() {
                                                        @Override
                                                        public final void onFailure(DispatchTask.Message2 message2) {
                                                            Logger.i("InnerHighlightAD", "req image error:" + message2.text);
                                                        }

                                                        @Override
                                                        public final void onSuccess(Object object2) {
                                                            Bitmap bitmap = (Bitmap) object2;
                                                            Logger.i("InnerHighlightAD", "Step4: show ad");
                                                            TaskManager dispatcher = InnerHighlightAd.this.dispatcher;
                                                            DispatchTask msg = new DispatchTask(DispatchTask.MODE_MAIN) {
                                                                @Override
                                                                public final void execute() {
                                                                    // Showing needs the view to exist, the state to
                                                                    // still be 2 (a countdown of 0 would have reset it),
                                                                    // a stored response and a manager to attach to;
                                                                    // otherwise nothing is shown.
                                                                    if (highlightView != null && loadState == 2 && InnerHighlightAd.this.response != null && InnerHighlightAd.this.event != null) {
                                                                        loadState = 1;
                                                                        highlightView.setVisibility(View.VISIBLE);
                                                                        if (bitmap != null) {
                                                                            HighlightAdView highlightAdView = highlightView;
                                                                            Bitmap icon = bitmap;
                                                                            final int w = icon.getWidth();
                                                                            final int h = icon.getHeight();
                                                                            // Both size arguments scale with the bitmap's
                                                                            // smaller side: for a 120 by 90 icon they are
                                                                            // min(20, 15) = 15 and min(7.2, 5.4) = 5.4.
                                                                            RoundedBitmapDrawable roundImg = DeviceUtil2.createRoundedDrawable(highlightAdView.getResources(), icon, Math.min(w / 6.0F, h / 6.0F), Math.min(0.06f * w, 0.06f * h), -614144);
                                                                            highlightAdView.iconView.setImageDrawable(roundImg);
                                                                        }
                                                                        HighlightAdView highlightAdView2 = highlightView;
                                                                        String text = InnerHighlightAd.this.response.seatBids.get(0).bids.get(0).creative.text;
                                                                        // The slogan is shortened by DeviceUtil2.ellipsize
                                                                        // with a limit of 14; a non-empty slogan is what
                                                                        // lets showCountdown run the swap animation.
                                                                        highlightAdView2.descView.setText(DeviceUtil2.ellipsize(text, 14));
                                                                        highlightView.touchListener = new HighlightAdView.TouchListener() {
                                                                            @Override
                                                                            public final void onAdTouched(int i, int i2, int i3, int i4, int i5, int i6) {
                                                                                AdTracker.onClick(ad, InnerHighlightAd.this.response, i, i2, i3, i4, i5, i6);
                                                                            }
                                                                        };
                                                                        // clearHighlight and bindViewManager later remove
                                                                        // the view from this same manager.
                                                                        event.addAdaptiveView(highlightView);
                                                                        if (AdConfig.listener != null) {
                                                                            AdConfig.listener.onAdLoaded(ad);
                                                                        }
                                                                        TaskManager dispatcher = InnerHighlightAd.this.dispatcher;
                                                                        DispatchTask msg2 = new DispatchTask(DispatchTask.MODE_MAIN) {
                                                                            @Override
                                                                            final void execute() {
                                                                                if (DeviceUtil2.isViewShown(highlightView)) {
                                                                                    AdTracker.reportExposure(ad, InnerHighlightAd.this.response);
                                                                                } else {
                                                                                    Logger.e("InnerHighlightAD", "ad not fully shown!");
                                                                                }
                                                                            }
                                                                        };
                                                                        msg2.tag = "InnerHighlightAD";
                                                                        // Exposure is reported only if the view is still
                                                                        // shown one second after display, through a tagged
                                                                        // task that reset can cancel.
                                                                        dispatcher.scheduleTask(msg2, 1000L);
                                                                    }
                                                                }
                                                            };
                                                            msg.tag = "InnerHighlightAD";
                                                            dispatcher.scheduleTask(msg, 0L);
                                                        }
                                                    };
                                                    loader.tag = "InnerHighlightAD";
                                                    dispatcher.scheduleTask(loader, 0L);
                                                }
                                            }
                                        }

                                        @Override
                                        public final void onFailure(DispatchTask.Message2 message2) {
                                            StringBuilder sb = new StringBuilder("req server error:");
                                            sb.append(message2.text);
                                            // State 5 blocks new countdowns until a message with
                                            // countdown 0 returns loadState to 0.
                                            InnerHighlightAd.this.loadState = 5;
                                            ReportManager.ManagerHolder.INSTANCE.recordEvent(InnerHighlightAd.this.ad, 0, message2.text);
                                        }
                                    };
                                    tt.tag = "InnerHighlightAD";
                                    dispatcher.scheduleTask(tt, 0L);
                                }
                                // State 2 keeps this branch from running again until loadState
                                // returns to 0; the display step later requires it to still be 2.
                                loadState = 2;
                            }
                        }
                        // A countdown of 0 logs the current state and resets it to 0 so the next
                        // positive countdown can start a new ad; the view itself is removed only
                        // by the timestamp path or reset.
                        if (countdown == 0) {
                            if (loadState == 4) {
                                Logger.i("InnerHighlightAD", " impossible CLOSE end，close ad");
                            }
                            if (loadState == 3) {
                                Logger.i("InnerHighlightAD", " EMPTY end，close ad");
                            }
                            if (loadState == 1) {
                                Logger.i("InnerHighlightAD", " SHOW end，close ad");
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

    /**
     * Schedules a main-thread task that writes the count into the title and does nothing once the
     * view is cleared; because the same task drives the slogan swap, the swap rhythm depends on
     * one call per tick.
     */
    @MainThread
    final void showCountdown(final int countdown) {
        TaskManager dispatcher = this.dispatcher;
        DispatchTask msg = new DispatchTask(DispatchTask.MODE_MAIN) {
            @Override
            public final void execute() {
                if (highlightView != null) {
                    final HighlightAdView view = highlightView;
                    int current = countdown;
                    String s = Integer.toString(current);
                    view.titleView.setText(s);
                    // every tenth tick, swap the front view and the slogan with an animation
                    if (view.isShown() && !TextUtils.isEmpty(view.descView.getText()) && ++view.padding % 10 == 0) {
                        new StringBuilder("start animation, count:").append(view.padding).append(" countDown:").append(current);
                        final View outView;
                        // Whichever of the front view and the slogan is shown leaves and the other
                        // enters, so each animation flips the pair.
                        if (view.highlightView.isShown()) {
                            outView = view.highlightView;
                        } else {
                            outView = view.descView;
                        }
                        final View inView;
                        if (view.descView.isShown()) {
                            inView = view.highlightView;
                        } else {
                            inView = view.descView;
                        }
                        // The outgoing view's width is used for both slides: out moves from 0 to
                        // -width, in from +width to 0, keeping the pair aligned.
                        final int width = outView.getWidth();
                        ObjectAnimator outScaleX = ObjectAnimator.ofFloat(outView, "scaleX", new float[]{1.0F, 0.5F})
                                .setDuration(300L);
                        ObjectAnimator outScaleY = ObjectAnimator.ofFloat(outView, "scaleY", new float[]{1.0F, 0.5F})
                                .setDuration(300L);
                        ObjectAnimator outTranslate = ObjectAnimator.ofFloat(outView, "translationX", new float[]{0.0F, -width})
                                .setDuration(300L);
                        // After leaving, the outgoing view is hidden and its scale and offset
                        // restored, so it can enter cleanly on the next swap.
                        outTranslate.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                outView.setVisibility(View.GONE);
                                outView.setScaleX(1.0F);
                                outView.setScaleY(1.0F);
                                outView.setTranslationX(0.0F);
                            }
                        });
                        ObjectAnimator inTranslate = ObjectAnimator.ofFloat(inView, "translationX", new float[]{width, 0.0F})
                                .setDuration(300L);
                        ObjectAnimator inScaleX = ObjectAnimator.ofFloat(inView, "scaleX", new float[]{0.5F, 1.0F})
                                .setDuration(300L);
                        ObjectAnimator inScaleY = ObjectAnimator.ofFloat(inView, "scaleY", new float[]{0.5F, 1.0F})
                                .setDuration(300L);
                        AnimatorSet outScale = new AnimatorSet();
                        AnimatorSet inScale = new AnimatorSet();
                        outScale.playTogether(outScaleX, outScaleY);
                        inScale.playTogether(inScaleX, inScaleY);
                        // The incoming view is set to half size and shifted right before becoming
                        // visible, so it never appears at full size before its slide.
                        inTranslate.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                inView.setScaleX(0.5F);
                                inView.setScaleY(0.5F);
                                inView.setTranslationX(width);
                                inView.setVisibility(View.VISIBLE);
                            }
                        });
                        // Both scale animators run together, so ending on scaleY restores every
                        // transform of the incoming view once the scale-up finishes.
                        inScaleY.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                inView.setScaleX(1.0F);
                                inView.setScaleY(1.0F);
                                inView.setTranslationX(0.0F);
                            }
                        });
                        AnimatorSet outSet = new AnimatorSet();
                        AnimatorSet inSet = new AnimatorSet();
                        outSet.playSequentially(outScale, outTranslate);
                        inSet.playSequentially(inTranslate, inScale);
                        // Sequence: shrink out 300 ms, slide out 300 ms, slide in 300 ms, grow 300
                        // ms, 1200 ms in all; this shared animator is the one clearHighlight
                        // cancels.
                        view.animator.playSequentially(outSet, inSet);
                        view.animator.start();
                    }
                }
            }
        };
        msg.tag = "InnerHighlightAD";
        dispatcher.scheduleTask(msg, 0L);
    }

    /**
     * Moves an attached view from the previous manager to the new one before switching; with no
     * previous manager or no view only the reference changes, and the display step attaches the
     * view later.
     */
    @Override
    final void bindViewManager(AdaptiveViewManager manager) {
        if (this.event != null && this.highlightView != null) {
            this.event.removeAdaptiveView(this.highlightView);
            manager.addAdaptiveView(this.highlightView);
        }
        this.event = manager;
    }

    /**
     * Base-task state changes are ignored; this ad reacts only to status events.
     */
    @Override
    final void onStateChanged(int state) {
    }

    /**
     * Unloads the ad: clears base state, countdown and view, stops listening for status events and
     * cancels pending tasks tagged for this ad.
     */
    @Override
    final void reset() {
        Logger.i("InnerHighlightAD", "Highlight ad unload()");
        super.reset();
        // Back at -1, any later timestamp is accepted if the ad is reused.
        currentTs = -1L;
        clearHighlight();
        unregister();
        // The inflation, request, image, display, countdown and exposure tasks all carry this tag,
        // so queued ones are cancelled here.
        cancelTag("InnerHighlightAD");
        response = null;
    }
}
