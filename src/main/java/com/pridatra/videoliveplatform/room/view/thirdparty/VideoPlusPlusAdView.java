/*
 * Connects a VideoLiveView subclass to a live room's ad controller, player listener and room
 * listener, keeping them informed of third-party playback. Each constructor stores the context
 * weakly and computes screen sizes. initAds then installs a VideoOsAdapter, whose provider sends
 * the user id, the platform id and those sizes to the superclass. The adapter's listener callbacks
 * set the shared volatile flag adPlaying, notify the controller and turn room controls on or off.
 * The click handler opens any non-empty URL through UrlOpener. Setters may be called in any order,
 * but a listener that is still null simply misses the callbacks.
 */
package com.pridatra.videoliveplatform.room.view.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.com.dalsano.zalrivik.norvarex.entry.listeners.WedgeListener;
import cn.com.norvarex.common.b.a_2;
import cn.com.norvarex.common.h.d_2;
import cn.com.norvarex.common.h.e_2;
import cn.com.norvarex.common.h.f_2;
import cn.com.norvarex.common.n.t;
import cn.com.zalrivik.pub.Provider;
import cn.com.zalrivik.pub.c_2;
import cn.com.zalrivik.pub.live.VideoLiveView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.UrlOpener;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import com.pridatra.videoliveplatform.room.view.player.VideoAdLayout;

import java.lang.ref.WeakReference;

public class VideoPlusPlusAdView extends VideoLiveView {

    /**
     * Optional; every use is null-checked. Its isAdShowing result decides whether resumeAd calls
     * c() and whether stopAd calls a(true).
     */
    private VideoAdLayout.VideoAdController videoAdManager;
    private LiveRoomLayout.LiveRoomListener liveRoomListener;
    private PandaPlayerContainerLayout.PlayerEventListener pandaPlayerListener;
    private VideoOsAdapter adapter;
    /**
     * Held weakly so this view does not keep the context reachable. The click handler returns
     * early once the reference is cleared.
     */
    private WeakReference<Context> contextRef;
    /**
     * Starts empty and is set only by initAds. getUserId reads it each time the provider is built.
     */
    private String userId = "";

    /**
     * These sizes are filled by initScreenSize in every constructor, so they hold computed values
     * before initAds can install the adapter.
     */
    private int maxScreenSize = 0;
    private int minScreenSize = 0;
    private int miniPlayerSize = 0;

    public VideoPlusPlusAdView(Context context) {
        super(context);
        contextRef = new WeakReference<>(context);
        initScreenSize(context);
    }

    public VideoPlusPlusAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contextRef = new WeakReference<>(context);
        initScreenSize(context);
    }

    public VideoPlusPlusAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contextRef = new WeakReference<>(context);
        initScreenSize(context);
    }

    /**
     * Each call builds a new adapter and replaces the previous one in the superclass.
     */
    public void initAds(String userId) {
        this.userId = userId;
        adapter = new VideoOsAdapter();
        setVideoOSAdapter(adapter);
    }

    /**
     * true maps to c() and false maps to a(false).
     */
    public void setAdShown(boolean shown) {
        if (shown) {
            c();
        } else {
            a(false);
        }
    }

    public void setVideoAdManager(VideoAdLayout.VideoAdController videoAdManager) {
        this.videoAdManager = videoAdManager;
    }

    public void setLiveRoomEventListener(LiveRoomLayout.LiveRoomListener listener) {
        this.liveRoomListener = listener;
    }

    public void setPandaPlayerEventListener(PandaPlayerContainerLayout.PlayerEventListener listener) {
        this.pandaPlayerListener = listener;
    }

    /**
     * b() always runs. c() follows only when a controller is set and reports that it is showing,
     * so with no controller only b() runs.
     */
    public void resumeAd() {
        b();
        if (videoAdManager != null && videoAdManager.isAdShowing() == true) {
            c();
        }
    }

    /**
     * When adPlaying is set and a controller exists, this calls onThirdPartyAdShow. It leaves
     * adPlaying and the superclass untouched.
     */
    public void pauseAd() {
        if (adPlaying && videoAdManager != null) {
            videoAdManager.onThirdPartyAdShow();
        }
    }

    /**
     * Clearing shouldStart stops a later onStart from posting the extra c(). a(true) runs only
     * when a controller exists and reports that it is not showing.
     */
    public void stopAd() {
        shouldStart = false;
        if (videoAdManager != null && videoAdManager.isAdShowing() == false) {
            a(true);
        }
    }

    /**
     * Both flags are written by the public methods and by the listener callbacks. volatile makes
     * each write visible to other threads. adPlaying is true from onStart or onResume until
     * onFinish or onPause.
     */
    private volatile boolean shouldStart = false;
    private volatile boolean adPlaying = false;

    /**
     * The flag is set before c() so that an onStart arriving after c() still sees it.
     */
    public void startAd() {
        shouldStart = true;
        c();
    }

    private class VideoOsAdapter extends c_2 {

        @Override
        public Provider a() {
            // A fresh provider is built on every call from the current userId and sizes.
            // minScreenSize goes to f, h and a, maxScreenSize to e and b, miniPlayerSize to g, and
            // the constants 1 and 2 to d and c.
            return new Provider.a_2()
                    .a(getUserId())
                    .b(getPlatformId())
                    .f(minScreenSize)
                    .e(maxScreenSize)
                    .g(miniPlayerSize)
                    .h(minScreenSize)
                    .b(maxScreenSize)
                    .a(minScreenSize)
                    .d(1)
                    .c(2)
                    .a();
        }

        @Override
        public WedgeListener e() {
            // Each call to e() returns a new listener, and each of its callbacks null-checks the
            // outer fields it uses.
            return new WedgeListener() {
                @Override
                public void onStart() {
                    adPlaying = true;
                    if (videoAdManager != null) {
                        videoAdManager.onThirdPartyAdShow();
                    }
                    if (pandaPlayerListener != null) {
                        // Only onStart emits player event 30; onResume does not.
                        pandaPlayerListener.onPlayerEvent(30);
                    }
                    if (liveRoomListener != null) {
                        liveRoomListener.setControlsEnabled(false);
                    }
                    // shouldStart is set by startAd; the first onStart after it clears the flag
                    // and posts c() once more 10 ms later on this view's queue.
                    if (shouldStart) {
                        shouldStart = false;
                        VideoPlusPlusAdView.this.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VideoPlusPlusAdView.this.c();
                            }
                        }, 10);
                    }
                }

                @Override
                public void onFinish() {
                    // onFinish and onPause do the same work: clear adPlaying, call
                    // onThirdPartyAdHide and re-enable room controls.
                    adPlaying = false;
                    if (videoAdManager != null) {
                        videoAdManager.onThirdPartyAdHide();
                    }
                    if (liveRoomListener != null) {
                        liveRoomListener.setControlsEnabled(true);
                    }
                }

                @Override
                public void onResume() {
                    adPlaying = true;
                    if (videoAdManager != null) {
                        videoAdManager.onThirdPartyAdShow();
                    }
                    if (liveRoomListener != null) {
                        liveRoomListener.setControlsEnabled(false);
                    }
                }

                @Override
                public void onPause() {
                    adPlaying = false;
                    if (videoAdManager != null) {
                        videoAdManager.onThirdPartyAdHide();
                    }
                    if (liveRoomListener != null) {
                        liveRoomListener.setControlsEnabled(true);
                    }
                }

                @Override
                public void onEmpty() {
                }

                @Override
                public void goBack() {
                    if (liveRoomListener != null) {
                        // Forwards the back request with the argument true.
                        liveRoomListener.onGoBack(true);
                    }
                }
            };
        }

        @Override
        public cn.com.norvarex.common.h.c_2<a_2> i() {
            return new cn.com.norvarex.common.h.c_2<a_2>() {
                @Override
                public void onClick(a_2 o) {
                    // A null item is ignored. For any non-null item, o.b() runs before the URL is
                    // read, even when the URL turns out to be empty.
                    if (o == null) {
                        return;
                    }
                    o.b();
                    String url = o.a();
                    if (!TextUtils.isEmpty(url)) {
                        if (contextRef == null || contextRef.get() == null) {
                            return;
                        }
                        // The stored context is cast to Activity, so this view is expected to be
                        // created with an Activity context.
                        UrlOpener.open((Activity) contextRef.get(), url, 0);
                    }
                }
            };
        }

        @Override
        public f_2<a_2> g() {
            return new f_2<a_2>() {
                @Override
                public void a(a_2 o) {
                    if (o == null) {
                        return;
                    }
                    o.b();
                    String url = o.a();
                    if (!TextUtils.isEmpty(url)) {
                    } else {
                    }
                }
            };
        }

        @Override
        public d_2<a_2> h() {
            return new d_2<a_2>() {
                @Override
                public void a(a_2 o) {
                    if (o == null) {
                        return;
                    }
                    o.b();
                    String url = o.a();
                    if (!TextUtils.isEmpty(url)) {
                    } else {
                    }
                }
            };
        }

        @Override
        public e_2 f() {
            return new e_2() {
                @Override
                public void a() {
                }
            };
        }
    }

    private String getPlatformId() {
        return "YOUR_PLATFORM_ID";
    }

    private String getUserId() {
        return userId;
    }

    /**
     * Example: if t.e returns 1080 and t.d returns 2340, maxScreenSize becomes 2340 and
     * minScreenSize 1080.
     */
    private void initScreenSize(Context context) {
        int w = t.e(context);
        int h = t.d(context);

        maxScreenSize = w > h ? w : h;
        // The tests w > h and h >= w are exact opposites, so the two sizes always come from
        // different values. When both values equal 1080, both sizes become 1080.
        minScreenSize = h >= w ? w : h;
        // getDimension returns a float in pixels, and the cast truncates it, so 160.5 becomes 160.
        miniPlayerSize = (int) getResources().getDimension(R.dimen.liveroom_miniplayer_size);
    }
}
