/*
 * Owns one inflated short-video player view and moves it between list rows, tracking which row
 * holds it by a position plus a list tag. Adapters call attachPlayer on every bind, so a recycled
 * row either gets the player back or shows its own controls. playVideo and playUrl start playback
 * in a row; they hide that row's controls or switch its cover and buffer views as player states
 * arrive. The fields videoGroup, controlGroup, coverView and bufferView remember the views last
 * changed, so moving to another row restores those views first. resetPlayer undoes all of this,
 * and destroyPlayer drops the player, after which every method guarded by a player check does
 * nothing.
 */
package com.pridatra.videoliveplatform.shortvideo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoPlayerCallback;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;
import com.pridatra.videoliveplatform.shortvideo.view.player.PandaShortVideoPlayerContainerLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.panda.utils.DisplayUtils;

public class VideoListUtil {
    /**
     * Inflated without a parent so it can be added to whichever row is playing; destroyPlayer sets
     * it to null.
     */
    PandaShortVideoPlayerContainerLayout player;
    ViewGroup videoGroup;
    ViewGroup controlGroup;
    View coverView;
    View bufferView;

    /**
     * Together with playTag, marks the row holding the player; -2 and "NULL" mean no row, and
     * resetPlayer and destroyPlayer write them back.
     */
    private int playPosition = -2;
    private String playTag = "NULL";
    /**
     * Reused by autoStopWhenHidden so that no Rect is allocated on each scroll check.
     */
    private Rect visibleRect = new Rect();
    /**
     * Height of the 16:9 area: screen width minus two side margins, times 9/16. For example, a
     * width of 1080 and a margin of 20 px give (1080 − 40) × 9 / 16 = 585.
     */
    private int playerHeight;
    /**
     * True from the start of playUrl until the player reports state 1, so state 21 shows the cover
     * and buffer only before playback has begun.
     */
    private boolean isPlayerActive;

    public VideoListUtil(Context context) {
        initPlayer(context);
    }

    private void initPlayer(Context context) {
        player = (PandaShortVideoPlayerContainerLayout) LayoutInflater.from(context).inflate(R.layout.view_listvedioview,
                null,
                false);
        player.setPlaybackMode(0);

        // 16:9 的播放区域高度
        playerHeight = (DisplayUtils.getScreenWidth(context) - (int) (
                context.getResources().getDimension(R.dimen.dimen_7_5) * 2.0F)) * 9 / 16;
    }

    public boolean isCurrentItem(int position, String tag) {
        // Both must match, so the same position in two lists with different tags counts as a
        // different row. playTag must be non-null because equals is called on it, so
        // setCurrentItem must not receive a null tag.
        if (playPosition == position && playTag.equals(tag)) {
            return true;
        }
        return false;
    }

    /**
     * No check is made; callers pass -2 and "NULL" to clear the current row.
     */
    public void setCurrentItem(int position, String tag) {
        playPosition = position;
        playTag = tag;
    }

    /**
     * Runs on each row bind. For the row that holds the player, it moves the player into this
     * row's videoView if the player sits elsewhere, hides this row's controls and makes the
     * previously hidden control group visible again. For any other row it only makes that row's
     * controls visible, unless they are the tracked group.
     */
    public synchronized void attachPlayer(ViewGroup videoView, ViewGroup contorlView, int position, String tag) {
        if (this.player != null) {
            if (isCurrentItem(position, tag)) {
                if (videoView != videoGroup) {
                    // removeAllViews clears every child of the player's current parent, not just
                    // the player, so any other child of that container is removed too.
                    ViewGroup parentView = (ViewGroup) player.getParent();
                    if (parentView != null) {
                        parentView.removeAllViews();
                    }
                    if (videoGroup != null) {
                        videoGroup.removeView(player);
                        videoGroup = null;
                    }
                    videoGroup = videoView;
                    videoGroup.addView(player);
                }

                if (contorlView != controlGroup) {
                    if (controlGroup != null) {
                        controlGroup.setVisibility(View.VISIBLE);
                        controlGroup = null;
                    }
                    controlGroup = contorlView;
                    controlGroup.setVisibility(View.GONE);
                }

            } else {
                // A recycled row may still have the GONE visibility it got while it held the
                // player, so its controls are shown again here.
                if (contorlView != controlGroup) {
                    contorlView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Starts playing videoItem in the given row. If that row already holds the player, the player
     * is only re-parented into videoView when needed. Otherwise the player shows loading and
     * leaves the old row, whose controls are restored. It is then added here and given the item
     * and a callback, the row is recorded as current, and its controls are hidden.
     */
    public synchronized void playVideo(final ViewGroup videoView,
                                       ViewGroup contorlView,
                                       final List<VideoItem> list,
                                       VideoItem videoItem,
                                       final int position,
                                       final String tag,
                                       final int page,
                                       final String videoSrc) {
        if (this.player != null) {
            player.setVideoSourceType(1);
            if (isCurrentItem(position, tag)) {
                if (videoView != videoGroup) {
                    ViewGroup parentView = (ViewGroup) player.getParent();
                    if (parentView != null) {
                        parentView.removeAllViews();
                    }

                    if (videoGroup != null) {
                        videoGroup.removeView(player);
                        videoGroup = null;
                    }

                    videoGroup = videoView;
                    videoGroup.addView(player);

                    // The old row's controls become visible; in this branch the new controlGroup
                    // is recorded but its visibility is not changed.
                    if (controlGroup != null) {
                        controlGroup.setVisibility(View.VISIBLE);
                        controlGroup = null;
                    }
                    controlGroup = contorlView;
                    videoGroup.setVisibility(View.VISIBLE);
                }
            } else {
                // Shown before the player is moved to the new row and given the new item.
                player.showLoading();

                ViewGroup parentView = (ViewGroup) player.getParent();
                if (parentView != null) {
                    parentView.removeAllViews();
                }

                if (videoGroup != null) {
                    videoGroup.removeView(player);
                    videoGroup = null;
                }

                videoGroup = videoView;

                if (controlGroup != null) {
                    controlGroup.setVisibility(View.VISIBLE);
                    controlGroup = null;
                }
                controlGroup = contorlView;

                videoGroup.addView(player);
                player.showVideo(videoItem);
                player.showEmptyView();

                // Callback for this row's player; only startPlayMode and closeLiveRoom do
                // anything, and both end in stopPlayback.
                player.setOwnerControlListener(new ShortVideoPlayerCallback() {
                    @Override
                    public int videoFrom() {
                        return 0;
                    }

                    @Override
                    public void playNext() {

                    }

                    // 全屏播放，跳转到详情页
                    @Override
                    public void startPlayMode() {
                        // Returns early when the list, or the item at the position captured when
                        // playback started, is null.
                        if (list == null || list.get(position) == null) {
                            return;
                        }

                        Intent intent = new Intent(videoView.getContext(), ShortVideoDetailsActivity.class);
                        intent.putExtra(ShortVideoDetailsActivity.TAG_KEY, tag);
                        intent.putExtra(ShortVideoDetailsActivity.VIDEO_SOURCE_KEY, videoSrc);
                        intent.putExtra(ShortVideoDetailsActivity.POSITION_KEY, position);
                        intent.putExtra(ShortVideoDetailsActivity.PAGER_KEY, page);
                        // Passes how far playback has progressed; VideoListAdapter's details
                        // launch passes 0 instead.
                        intent.putExtra(ShortVideoDetailsActivity.PLAY_POSITION_KEY, (int) player.getCurrentPosition());

                        List<VideoItem> pageDatas = list;
                        // Large lists are cut to a window of up to 200 items around the position
                        // before going into the Intent, and the position extra is rewritten to
                        // index 100 of that window. For example, position 250 in 400 items gives
                        // subList(150, 350), and item 100 of the copy is original item 250. A
                        // position of 100 or less sends the whole list.
                        if (position > 100 && list.size() > 100) {
                            int from = position - 100;
                            int to = (position + 100) < list.size() ? position + 100 : list.size();
                            // Copied into a new ArrayList so the extra holds a separate list
                            // rather than a view over list.
                            pageDatas = new ArrayList<VideoItem>(list.subList(from, to));
                            intent.putExtra(ShortVideoDetailsActivity.POSITION_KEY, 100);
                        }
                        // The cast throws ClassCastException if the list type does not implement
                        // Serializable.
                        Serializable feedsArray = (Serializable) pageDatas;
                        intent.putExtra(ShortVideoDetailsActivity.LIST_KEY, feedsArray);

                        ((Activity) videoView.getContext()).startActivityForResult(intent, 0);

                        // After the details screen is launched, the player is reset and the
                        // current item is cleared.
                        stopPlayback();
                    }

                    @Override
                    public void selectLocalVideo() {

                    }

                    @Override
                    public void closeLiveRoom(boolean showMiniFloatView) {
                        stopPlayback();
                    }

                    @Override
                    public void toggleFullScreenState(boolean isFullScreen) {
                    }

                    @Override
                    public void playCompletion() {
                    }
                });
                // From here on, attachPlayer and isCurrentItem treat this row as the one holding
                // the player.
                setCurrentItem(position, tag);

                contorlView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * URL version of playVideo. On a new row it shows the old row's cover and hides its buffer,
     * takes this row's cover and buffer, sets isPlayerActive, installs a state listener and plays
     * url. If the row already holds the player, the player is only re-parented: the old buffer is
     * hidden, the tracked buffer is cleared and coverView is replaced.
     */
    public synchronized void playUrl(ViewGroup videoView, final View coverView, final View bufferView, final int position, final String tag,
                                     String url) {
        if (this.player != null) {
            player.setVideoSourceType(0);
            if (isCurrentItem(position, tag)) {
                if (videoView != videoGroup) {
                    ViewGroup parentView = (ViewGroup) player.getParent();
                    if (parentView != null) {
                        parentView.removeAllViews();
                    }

                    if (videoGroup != null) {
                        videoGroup.removeView(player);
                        videoGroup = null;
                    }

                    videoGroup = videoView;
                    videoGroup.addView(player);

                    if (controlGroup != null) {
                        controlGroup.setVisibility(View.VISIBLE);
                        controlGroup = null;
                    }

                    if (this.bufferView != null) {
                        this.bufferView.setVisibility(View.GONE);
                        this.bufferView = null;
                    }
                    this.coverView = coverView;
                    videoGroup.setVisibility(View.VISIBLE);
                }

            } else {
                player.showLoading();
                ViewGroup parentView = (ViewGroup) player.getParent();
                if (parentView != null) {
                    parentView.removeAllViews();
                }

                if (videoGroup != null) {
                    videoGroup.removeView(player);
                    videoGroup = null;
                }

                videoGroup = videoView;

                if (this.coverView != null) {
                    this.coverView.setVisibility(View.VISIBLE);
                    this.coverView = null;
                }

                if (this.bufferView != null) {
                    this.bufferView.setVisibility(View.GONE);
                    this.bufferView = null;
                }

                this.coverView = coverView;
                this.bufferView = bufferView;
                videoGroup.addView(player);

                // Set before the listener is installed so that a state 21 reported early shows the
                // cover and buffer.
                isPlayerActive = true;

                player.setOnPlayerStateChangedListener(new PandaShortVideoPlayerContainerLayout.OnPlayerStateChangedListener() {
                    @Override
                    public void onStateChanged(int state) {
                        // Uses the coverView and bufferView parameters captured here, not the
                        // fields, so after playback moves to another row these still refer to this
                        // row's views. The listed codes other than 1 and 21 show the cover, hide
                        // the buffer and reset through stopPlayback, which also removes this
                        // listener. Any other code is ignored.
                        switch (state) {
                            case 1: // 开始播放，隐藏封面和缓冲视图
                                isPlayerActive = false;
                                coverView.setVisibility(View.GONE);
                                bufferView.setVisibility(View.GONE);
                                break;
                            case 21: // 尚未开始播放时显示封面和缓冲视图
                                if (isPlayerActive) {
                                    coverView.setVisibility(View.VISIBLE);
                                    bufferView.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 11:
                            case 20:
                            case 22:
                                coverView.setVisibility(View.VISIBLE);
                                bufferView.setVisibility(View.GONE);
                                stopPlayback();
                                break;
                            default:
                                break;
                        }
                    }
                });

                player.playLiveUrl(url);
                setCurrentItem(position, tag);
            }
        }
    }

    /**
     * Resets with showLoading rather than pausePlayback; the callbacks and the state listener call
     * this.
     */
    public void stopPlayback() {
        resetPlayer(false);
    }

    /**
     * restoreControl chooses pausePlayback over showLoading. Either way the listener is dropped,
     * controls and cover are shown, the buffer is hidden, the player is detached and the current
     * item is cleared. The fields are nulled, so a second call repeats only the player calls.
     */
    private void resetPlayer(boolean restoreControl) {
        if (player != null) {
            if (restoreControl) {
                player.pausePlayback();
            } else {
                player.showLoading();
            }
            player.clearPlayerStateListener();
            if (controlGroup != null) {
                controlGroup.setVisibility(View.VISIBLE);
                controlGroup = null;
            }
            if (coverView != null) {
                coverView.setVisibility(View.VISIBLE);
                coverView = null;
            }
            if (bufferView != null) {
                bufferView.setVisibility(View.GONE);
                bufferView = null;
            }

            ViewGroup parentView = (ViewGroup) player.getParent();
            if (parentView != null) {
                parentView.removeAllViews();
            }

            if (videoGroup != null) {
                videoGroup.removeView(player);
                videoGroup = null;
            }
            setCurrentItem(-2, "NULL");
        }
    }

    /**
     * Only clears comments on the player; stopOnScroll is the method that calls the player's
     * pausePlayback.
     */
    public void pausePlayback() {
        if (player != null) {
            player.clearComments();
        }
    }

    /**
     * Pauses without detaching the player or changing the current item, so attachPlayer still puts
     * the player back in its row.
     */
    public void stopOnScroll() {
        if (player != null)
            player.pausePlayback();
    }

    /**
     * Unlike resetPlayer, this leaves the tracked view fields unchanged and nulls the player, so
     * later calls to any method that checks the player do nothing.
     */
    public void destroyPlayer() {
        if (player != null) {
            ViewGroup parentView = (ViewGroup) player.getParent();
            if (parentView != null) {
                parentView.removeAllViews();
            }
            setCurrentItem(-2, "NULL");
            player.showLoading();
            player.hideLoading();
            player = null;
        }
    }

    /**
     * 播放区域大部分滑出可见范围后，自动停止播放
     */
    public void autoStopWhenHidden() {
        // With playerHeight 585, the player is reset (paused, controls shown) once the visible
        // rect's top passes 390 or its bottom falls below 195. That happens when more than two
        // thirds of the area has scrolled off either edge.
        if (videoGroup != null) {
            videoGroup.getLocalVisibleRect(visibleRect);
            if (visibleRect.top > playerHeight * 2 / 3 || visibleRect.bottom < playerHeight / 3) {
                resetPlayer(true);
            }
        }
    }

}
