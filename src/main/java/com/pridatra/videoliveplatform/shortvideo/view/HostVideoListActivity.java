/*
 * Hosts a host's short-video list for one VideoItem passed in the intent, with title-bar controls
 * that open that host's live room. onCreate reads the item and creates the VideoListUtil exposed
 * through getVideoController as the ShortVideoHost contract. It then builds the views and the
 * embedded HostVideoListFragment. Lifecycle hooks forward to that controller: scroll playback
 * stops on pause and the player is destroyed on destroy. showFollowDialog owns a single
 * confirmation dialog that the fragment uses before unfollowing, and onDestroy closes it without
 * running its callback.
 */
package com.pridatra.videoliveplatform.shortvideo.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.EntryActivity;
import com.pridatra.videoliveplatform.fragment.VideoListFragment;
import com.pridatra.videoliveplatform.service.MiniVideoManager;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;
import com.tencent.tauth.Tencent;

import pl.droidsonroids.gif.GifImageView;

import rx.functions.Func1;

import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.uikit.dialog.AlertDialog;

public class HostVideoListActivity extends BaseNoFragmentActivity implements VideoListFragment.ShortVideoHost {

    TextView rightButton;
    GifImageView livingIcon;
    VideoListUtil remindPresenter;
    private VideoItem videoItem;
    private AlertDialog followDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_video_list);
        readIntent();
        remindPresenter = new VideoListUtil(this);

        initViews();

        setToolbarNavigationIcon(R.drawable.btn_title_back);
    }

    /**
     * Any failure reading the extra leaves videoItem null; the title controls then ignore clicks.
     */
    private void readIntent() {
        Intent intent = getIntent();
        try {
            videoItem = (VideoItem) intent.getSerializableExtra("videoItem");
        } catch (Exception e) {
            videoItem = null;
        }
    }

    private void initViews() {
        String title = "高能时刻";
        boolean living = false;
        if (videoItem != null) {
            String roomid = videoItem.roomid;
            String hostid = videoItem.hostid;

            // Room status "2" is treated as live: it switches the button label and shows the
            // animated live icon.
            if (videoItem.roominfo != null && "2".equals(videoItem.roominfo.status)) {
                living = true;
            }
        }
        setTitle(title);
        // commitAllowingStateLoss lets the replace go through even after state has been saved, at
        // the cost of losing it on restore.
        HostVideoListFragment fragment = (HostVideoListFragment) HostVideoListFragment.newInstance(videoItem);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_video, fragment).commitAllowingStateLoss();

        rightButton = (TextView) findViewById(R.id.activity_title_right_btn);
        rightButton.setText(living ? "直播中" : "直播间");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a non-empty roomid; the category ename is passed only when roominfo and
                // its classification both exist, otherwise null.
                if(videoItem != null && !TextUtils.isEmpty(videoItem.roomid)) {
                    String ename = (videoItem.roominfo != null && videoItem.roominfo.classification != null)
                            ? videoItem.roominfo.classification.ename : null;
                    openRoom(getApplicationContext(), videoItem.roomid, ename);
                }
            }
        });
        livingIcon = (GifImageView) findViewById(R.id.image_title_right_living);
        livingIcon.setVisibility(living ? View.VISIBLE : View.GONE);
        // Same action as the text button, so tapping the live icon also opens the room.
        livingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(videoItem != null && !TextUtils.isEmpty(videoItem.roomid)) {
                    String ename = (videoItem.roominfo != null && videoItem.roominfo.classification != null)
                            ? videoItem.roominfo.classification.ename : null;
                    openRoom(getApplicationContext(), videoItem.roomid, ename);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands results to the Tencent SDK with no listener; any exception it throws is ignored.
        try {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        // Stops any mini videos before the screen returns to the foreground.
        MiniVideoManager.stopAllMiniVideo(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        remindPresenter.stopOnScroll();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Passing false closes an open follow dialog through a listener that skips the unfollow
        // callback.
        showFollowDialog(false, null, "");
        remindPresenter.destroyPlayer();
        super.onDestroy();
    }

    @Override
    public VideoListUtil getVideoController() {
        return remindPresenter;
    }

    /**
     * roomonly and the "shortvideo" source travel with the room command; cate may be null when the
     * item has no category.
     */
    private void openRoom(Context context, String roomId, String ename) {
        Bundle bundle = new Bundle();
        bundle.putString("TALMETRO_CMD", "room");
        bundle.putString("TALMETRO_SRC", "shortvideo");

        bundle.putBoolean("roomonly", true);
        bundle.putString("cate", ename);
        EntryActivity.launchActivity(context, roomId, bundle, true);
    }

    /**
     * With show true, a dialog is built only if none exists, so while one is open later calls
     * reuse it and keep the first callback and roomId.
     */
    public void showFollowDialog(boolean show, final Func1<String, Void> cancelFollowFunc, final String roomId) {
        if (show) {
            if (followDialog == null) {
                Resources resources = getResources();
                followDialog = new AlertDialog(this,
                        resources.getString(R.string.subscribe_confirm_content),
                        resources.getString(R.string.dialog_positive),
                        resources.getString(R.string.dialog_negative),
                        AlertDialog.DEFAULT_BTN.DEFAULT_YES);
                followDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The callback runs only when the dismissal came from the continue button;
                        // any other dismissal just drops the dialog, so the next call builds a
                        // fresh one.
                        if (followDialog != null && followDialog.getClickedButtonId() == R.id.button_continue) {
                            if (cancelFollowFunc != null)
                                cancelFollowFunc.call(roomId);
                        }
                        followDialog = null;
                    }
                });
            }
            followDialog.show();
        } else {
            if (followDialog != null) {
                // Swapping the listener first keeps dismiss from triggering the unfollow callback.
                followDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        followDialog = null;
                    }
                });
                followDialog.dismiss();
                followDialog = null;
            }
        }

    }
}
