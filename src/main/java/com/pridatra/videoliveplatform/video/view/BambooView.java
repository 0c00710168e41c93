/*
 * Shows a short video's like count as text and, when tapped, sends one like to the server for the
 * bound video item. bind stores the heart layout and the item, then installs a click handler. The
 * handler checks login through redirectIfNotLoggedIn and then calls loadBamboo with a URL built
 * from the item's host and video ids. A successful reply floats a heart in a random color,
 * rewrites the text through formatCount and writes the new count back into the item, which
 * refreshText later reads. The requesting flag keeps at most one like request in flight for each
 * view.
 */
package com.pridatra.videoliveplatform.video.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.network.api.VideoRequests;
import com.pridatra.videoliveplatform.video.model.BaseShortVideoBean;
import com.pridatra.videoliveplatform.video.model.ShortVideoBamboo;
import com.pridatra.videoliveplatform.video.model.VideoList;

import java.util.Random;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.network.request.GsonRequest;
import tv.panda.utils.ActivityLaunchGuard;
import tv.panda.utils.animation.HeartLayout;
import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.videoliveplatform.account.UserManager;

/**
 * 说明:小视频赞UI
 */
public class BambooView extends TextView {

    private HeartLayout heartLayout;
    private VideoList.VideoItem videoItem;
    /**
     * Set to true once a request is queued and back to false when either callback runs; while it
     * is true, both the click handler and loadBamboo skip their work.
     */
    private boolean requesting = false;
    /**
     * Kept so each new message can cancel the one before it instead of queuing toasts one behind
     * another.
     */
    private Toast toast;
    private Random random = new Random();

    public BambooView(Context context) {
        super(context);
    }

    public BambooView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BambooView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called before any click or refreshText, because both read videoItem; calling it
     * again replaces the listener and the bound item.
     */
    public void bind(HeartLayout heartLayout, VideoList.VideoItem videoItem) {
        this.heartLayout = heartLayout;
        this.videoItem = videoItem;
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!requesting) {
                    VideoLiveApplication application = (VideoLiveApplication) getContext().getApplicationContext();
                    // Passing false means the login intent gets no task-clearing flags.
                    boolean redirected = redirectIfNotLoggedIn(application.getUserManager(), getContext(), false);
                    if (!redirected) {
                        loadBamboo(VideoRequests.getBambooUrl(application, BambooView.this.videoItem.hostid,
                                BambooView.this.videoItem.videoid, 1));
                    }
                }
            }
        });
    }

    /**
     * Returns true whenever the user is not logged in, even when ActivityLaunchGuard blocks the
     * launch, so callers stop either way; when the user is logged in it does nothing and returns
     * false.
     */
    public static boolean redirectIfNotLoggedIn(UserManager userManager, Context context, boolean finish) {
        boolean logout = false;
        if (!userManager.isLoggedIn()) { // 未登录状态
            if (ActivityLaunchGuard.canLaunch()) {
                Intent intent = new Intent(context, WebLoginActivity.class);
                // When finish is true, the login screen is started with CLEAR_TOP and NEW_TASK.
                if (finish) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            logout = true;
        }
        return logout;
    }

    public void sendHeart(final HeartLayout heartLayout) {
        if (heartLayout != null) {
            // Posted to the heart layout's queue, so addHeart runs on the UI thread even when
            // sendHeart is called from elsewhere.
            heartLayout.post(new Runnable() {
                @Override
                public void run() {
                    // nextInt(255) gives 0 to 254 for each channel, and Color.rgb makes the color
                    // opaque, so each tap gets a new random heart color.
                    final int color = Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255));
                    heartLayout.addHeart(color);
                }
            });
        }
    }

    protected void loadBamboo(String url) {
        // A second check on requesting, so a direct call cannot queue a duplicate request.
        if (!requesting) {
            // The anonymous TypeToken subclass keeps the full nested generic type, so Gson can
            // parse data as ShortVideoBamboo.
            GsonRequest<BaseShortVideoBean<ShortVideoBamboo>> request = new GsonRequest<BaseShortVideoBean<ShortVideoBamboo>>(
                    url, new TypeToken<BaseShortVideoBean<ShortVideoBamboo>>() {
            }.getType(), null, new Response.Listener<BaseShortVideoBean<ShortVideoBamboo>>() {
                @Override
                public void onResponse(BaseShortVideoBean<ShortVideoBamboo> response) {
                    // Cleared first, so a later tap can try again whatever the outcome.
                    requesting = false;
                    if (response != null && response.data != null) {
                        // Only errno "0" counts as success; when data is present with any other
                        // errno, the server's errmsg is shown instead.
                        if ("0".equals(response.errno)) {
                            sendHeart(heartLayout);
                            // The same count is also stored in videoItem, so refreshText and any
                            // rebinding show the updated value.
                            setText(formatCount(response.data.video_bamboo));
                            // refresh videoItem count
                            videoItem.bamboo = response.data.video_bamboo;
                        } else {
                            if (toast != null) {
                                toast.cancel();
                            }
                            toast = Toast.makeText(getContext(), response.errmsg, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } else {
                        // With no data, the server's message is shown if there is one; otherwise a
                        // fixed string resource is shown.
                        if (response != null && response.errmsg != null) {
                            if (toast != null) {
                                toast.cancel();
                            }
                            toast = Toast.makeText(getContext(), response.errmsg, Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            if (toast != null) {
                                toast.cancel();
                            }
                            toast = Toast.makeText(getContext(), R.string.notify_sheild_user_errno, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and parse failures arrive here; the flag is cleared and a generic
                    // retry message is shown.
                    requesting = false;
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(getContext(), "操作失败,请重试", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }, ((VideoLiveApplication) getContext().getApplicationContext()).getUserManager());
            // Caching is turned off, so each like always goes to the server rather than replaying
            // a stored reply.
            request.setShouldCache(false);

            VideoLiveApplication videoLiveApplication = (VideoLiveApplication) getContext().getApplicationContext();
            videoLiveApplication.getRequestManager().addRequest(request, this);
            // Volley delivers responses through a posted callback, so this flag is set before
            // either listener can clear it.
            requesting = true;
        }
    }

    public static String formatCount(int count) {
        // Counts of 100000 or more become the capped label "10万+". For example, 99999 stays
        // "99999", while 100000 and 250000 both show "10万+".
        return count >= 100000 ? "10万+" : String.valueOf(count);
    }

    public void refreshText() {
        // Reads the count that a successful like wrote back, so the text shows the latest server
        // value for this item.
        setText(formatCount(this.videoItem.bamboo));
    }
}
