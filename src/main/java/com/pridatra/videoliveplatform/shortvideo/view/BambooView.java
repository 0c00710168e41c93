/*
 * Shows a short video's bamboo count as text and, on click, sends a bamboo request for the bound
 * video to the server. bind or bindWithHeart stores the VideoItem and installs a click listener.
 * The click goes through checkLogin, and only a logged-in user reaches loadBamboo. loadBamboo
 * issues an uncached Gson request; on success it plays a heart animation (or posts an event when
 * no HeartLayout is set), rewrites the text and stores the new count in the VideoItem so
 * refreshBamboo can redraw it later. The requesting flag, shared by the click listeners and
 * loadBamboo, keeps to one request in flight.
 */
package com.pridatra.videoliveplatform.shortvideo.view;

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
import com.pridatra.videoliveplatform.api2.ApiUrls;
import com.pridatra.videoliveplatform.shortvideo.model.BaseShortVideoBean;
import com.pridatra.videoliveplatform.shortvideo.model.ShortVideoBamboo;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;

import java.util.Random;

import de.greenrobot.event.EventBus;
import tv.panda.account.activity.WebLoginActivity;
import tv.panda.network.request.GsonRequest;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.animation.HeartLayout;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.event.MessageEvent2;

public class BambooView extends TextView {

    /**
     * True from the moment a request is queued until its success or error callback runs; clicks
     * and loadBamboo do nothing meanwhile.
     */
    private boolean requesting = false;
    private Random random = new Random();
    private VideoItem videoItem;
    private HeartLayout heartLayout;
    /**
     * The last toast shown; it is cancelled before each new one so messages replace each other
     * rather than queue up.
     */
    private Toast toast;

    public BambooView(Context context) {
        super(context);
    }

    public BambooView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BambooView(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Unlike bindWithHeart, this leaves heartLayout as it was, so on a fresh view a successful
     * send posts the bamboo event instead of drawing hearts.
     */
    public void bind(VideoItem videoItem) {
        this.videoItem = videoItem;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!requesting) {
                    AppServices mPandaApp = (AppServices) getContext().getApplicationContext();
                    if (!checkLogin(mPandaApp.getAccountService(), getContext(), false)) {
                        // The item is read from the field at click time, so rebinding the view
                        // points later clicks at the new video.
                        loadBamboo(ApiUrls.getRestBambooUrl(mPandaApp, BambooView.this.videoItem.hostid,
                                BambooView.this.videoItem.videoid, 1));
                    }
                }

            }
        });
    }

    public void bindWithHeart(HeartLayout heartLayout, VideoItem videoItem) {
        this.heartLayout = heartLayout;
        this.videoItem = videoItem;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!requesting) {
                    AppServices mPandaApp = (AppServices) getContext().getApplicationContext();
                    if (!checkLogin(mPandaApp.getAccountService(), getContext(), false)) {
                        loadBamboo(ApiUrls.getRestBambooUrl(mPandaApp, BambooView.this.videoItem.hostid,
                                BambooView.this.videoItem.videoid, 1));
                    }
                }
            }
        });

    }

    /**
     * Returns true whenever the user is not logged in, even when ClickThrottle blocks opening the
     * login screen, and false only when logged in, so callers go on just on false. The NEW_TASK
     * flag set with clearTop lets a non-activity context start the login screen.
     */
    public static boolean checkLogin(PlayerService account, Context activity, boolean clearTop) {
        boolean bReturn = false;
        if (!account.isLoggedIn()) {
            if (ClickThrottle.isClickAllowed()) {
                Intent intent = new Intent(activity, WebLoginActivity.class);
                if (clearTop) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                activity.startActivity(intent);
            }
            bReturn = true;
        }
        return bReturn;
    }

    /**
     * 增加心形特效
     */
    public void playHeartAnimation(HeartLayout heartLayout) {
        if (heartLayout == null) {
            EventBus.getDefault().post(new MessageEvent2("SHORT_VIDEO_BAMBOO", ""));//播放竹子动画事件，不发竹子请求
        } else {
            // Posting to the layout's own queue runs addHeart on the UI thread; each colour
            // channel is drawn from 0 to 254.
            heartLayout.post(new Runnable() {
                @Override
                public void run() {
                    heartLayout.addHeart(Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255)));
                }
            });
        }
    }

    protected void loadBamboo(String url) {
        if (requesting) {
            return;
        }
        GsonRequest<BaseShortVideoBean<ShortVideoBamboo>> request = new GsonRequest<>(url, new TypeToken<BaseShortVideoBean<ShortVideoBamboo>>() {
        }.getType(), null, new Response.Listener<BaseShortVideoBean<ShortVideoBamboo>>() {
            @Override public void onResponse(BaseShortVideoBean<ShortVideoBamboo> response) {
                requesting = false;
                if (response != null && response.data != null) {
                    // Only errno "0" with data counts as success; the server's count replaces the
                    // local one, e.g. 100000 shows as "10万+".
                    if ("0".equals(response.errno)) {
                        playHeartAnimation(heartLayout);
                        setText(formatBamboo(response.data.video_bamboo));
                        videoItem.bamboo = response.data.video_bamboo;
                    } else {
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = Toast.makeText(getContext(), response.errmsg, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else if (response != null && response.errmsg != null) {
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
        }, new Response.ErrorListener() {
            // Network or parse failures clear the flag too, so the user can click again.
            @Override public void onErrorResponse(VolleyError error) {
                requesting = false;
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(getContext(), "操作失败,请重试", Toast.LENGTH_SHORT);
                toast.show();
            }
        }, ((AppServices) getContext().getApplicationContext()).getAccountService());
        // Caching is off so every click reaches the server; the request is queued with this view
        // as its tag.
        request.setShouldCache(false);
        ((AppServices) getContext().getApplicationContext()).getNetService().addRequest(request, this);
        requesting = true;
    }

    /**
     * Counts of 100000 and above collapse to "10万+"; anything lower, including zero or negatives,
     * prints as the plain number, e.g. 99999 gives "99999".
     */
    public static String formatBamboo(int number) {
        String text;
        if (number >= 100000) {
            text = "10万+";
        } else {
            text = number + "";
        }
        return text;
    }

    /**
     * Redraws from videoItem.bamboo, so it must follow a bind; it picks up counts stored by
     * loadBamboo or changed elsewhere on the same item.
     */
    public void refreshBamboo() {
        setText(formatBamboo(videoItem.bamboo));
    }

}
