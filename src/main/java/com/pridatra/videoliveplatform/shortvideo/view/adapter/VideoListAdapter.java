/*
 * Binds short-video items into list rows in one of two layouts, chosen by the list tag. Rows for
 * tag "day" are simple picks whose background image opens the details screen. Every other tag gets
 * a full row with uploader info, a live indicator, a bamboo and heart view, and an inline player
 * slot. For full rows, each bind calls the shared VideoListUtil's attachPlayer with this row's
 * position and tag, so a recycled row either gets the playing player back or shows its own
 * controls. Opening full-screen play from a full row, or tapping a pick, starts
 * ShortVideoDetailsActivity with the whole data list and the item index; the full row also stops
 * the inline player.
 */
package com.pridatra.videoliveplatform.shortvideo.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoPlayerCallback;
import com.pridatra.videoliveplatform.shortvideo.control.PreviewControlLayout;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;
import com.pridatra.videoliveplatform.shortvideo.view.BambooView;
import com.pridatra.videoliveplatform.shortvideo.view.HostVideoListActivity;
import com.pridatra.videoliveplatform.shortvideo.view.ShortVideoDetailsActivity;
import com.pridatra.videoliveplatform.shortvideo.view.VideoListUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.BaseViewHolder2;
import tv.panda.utils.animation.HeartLayout;
import tv.panda.videoliveplatform.AppServices;

public class VideoListAdapter<T extends VideoItem> extends BaseRecyclerAdapter<T, BaseViewHolder2> {
    /**
     * Optional; when it is unset, the details Intent carries no page extra.
     */
    PageProvider pageProvider;
    private AppServices app;
    /**
     * Must be non-null because convert calls tag.equals. It also identifies this list to
     * VideoListUtil and to the details screen.
     */
    private String tag;
    private VideoListUtil videoListUtil;
    private String videoSrc = "";
    /**
     * When false, full rows hide the live indicator and get no tap handlers on the name or avatar
     * during that bind.
     */
    private boolean canShowLivingFlag = true;

    public VideoListAdapter(AppServices app, String tag, VideoListUtil videoListUtil,
                            String videoSrc) {
        super(R.layout.layout_videoitem, null);
        this.app = app;
        this.tag = tag;
        this.videoListUtil = videoListUtil;
        this.videoSrc = videoSrc;
        setPreLoadNumber(7);
    }

    public void setCanShowLivingFlag(boolean canShowLivingFlag) {
        this.canShowLivingFlag = canShowLivingFlag;
    }

    @Override
    protected void convert(final BaseViewHolder2 baseViewHolder, final T videoItem) {
        if (videoItem != null) {
            // Index into getData(): the layout position minus the header rows. For example, layout
            // position 3 with one header gives item 2. It is captured here, so the click handlers
            // below use the position from bind time.
            final int adapterPosition = baseViewHolder.getLayoutPosition() - getHeaderLayoutCount();
            if (!tag.equals("day")) {
                WeakReference<ImageView> avatarView;
                baseViewHolder.getView(R.id.layout_video_item).setVisibility(View.VISIBLE);
                avatarView = new WeakReference<>((ImageView) baseViewHolder.getView(R.id.video_list_avatar));
                if (videoItem.userinfo != null) {
                    // mContext is cast to Activity here and in openShortVideoDetails, so this
                    // adapter needs an Activity context.
                    app.getImageService().loadImage((Activity) mContext, avatarView.get(),
                            R.drawable.ic_avatar_default, videoItem.userinfo.avatar, true);
                    // The name is shown after a fixed prefix string, and the prefix counts toward
                    // the length check below.
                    baseViewHolder.setText(R.id.video_list_username,
                            "\u6765\u81ea\uff1a" + videoItem.userinfo.nickName);
                } else {
                    baseViewHolder.setText(R.id.video_list_username, "");
                }
                boolean canShowLiving = true;
                if (canShowLivingFlag) {
                    // Reads back the text just set; a name longer than the configured maximum
                    // hides the live indicator. A failure while reading is logged and the
                    // indicator is still allowed. The indicator then shows only when roominfo
                    // exists and its status is "2".
                    try {
                        /*在 文字过长时不显示 直播中 三个关键内容*/
                        String username = ((TextView) baseViewHolder.getView(R.id.video_list_username)).getText()
                                .toString();
                        if (username.length() > mContext.getResources().getInteger(R.integer.short_video_username_max_length)) {
                            canShowLiving = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    /*正在直播*/
                    if (canShowLiving && videoItem.roominfo != null && "2".equals(videoItem.roominfo.status)) {
                        baseViewHolder.setVisible(R.id.image_live, true);
                    } else {
                        baseViewHolder.setVisible(R.id.image_live, false);
                    }
                    // The name and the avatar both open the uploader's video list.
                    baseViewHolder.getView(R.id.video_list_username).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openHostVideoList(v.getContext(), videoItem);
                        }
                    });
                    baseViewHolder.getView(R.id.video_list_avatar).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openHostVideoList(v.getContext(), videoItem);
                        }
                    });
                } else {
                    baseViewHolder.setVisible(R.id.image_live, false);
                }
                // The heart layout is made visible and its animation cleared before the bamboo
                // view is bound to it with this item, so a recycled row starts without the
                // previous item's animation.
                baseViewHolder.getView(R.id.item_heart_layout).setVisibility(View.VISIBLE);
                ((HeartLayout) baseViewHolder.getView(R.id.item_heart_layout)).clearAnimation();
                ((BambooView) baseViewHolder.getView(R.id.video_bamboo)).bindWithHeart((HeartLayout) baseViewHolder.getView(R.id.item_heart_layout),
                        videoItem);
                BambooView bambooView = (BambooView) baseViewHolder.getView(R.id.video_bamboo);
                // The displayed count comes from formatBamboo applied to the item's bamboo value.
                baseViewHolder.setText(R.id.video_bamboo, BambooView.formatBamboo(videoItem.bamboo));

                // The attachPlayer call below passes this row's video container, its control
                // layout and the bind-time position with this list's tag. The control layout is
                // the same view later used as the PreviewControlLayout.
                baseViewHolder.getView(R.id.shortvideo_base_viewgroup);

                // 显示player
                videoListUtil.attachPlayer((ViewGroup)
                                baseViewHolder.getView(R.id.shortvideo_video_viewgroup),
                        (ViewGroup) baseViewHolder.getView(R.id.shortvideo_base_viewgroup),
                        adapterPosition, tag);

                // 显示封面和视屏信息
                PreviewControlLayout previewControlLayout = (PreviewControlLayout) baseViewHolder.getView(R.id.shortvideo_base_viewgroup);
                // bindVideoItem runs after attachPlayer, so the preview layout is filled whether
                // or not it was just hidden.
                previewControlLayout.bindVideoItem(videoItem);

                // Only startPlayMode does anything here: it opens the details screen for the
                // bind-time position, then resets the inline player through stopPlayback.
                previewControlLayout.setOwnerControlListener(new ShortVideoPlayerCallback() {

                    @Override
                    public int videoFrom() {
                        return 0;
                    }

                    @Override
                    public void playNext() {

                    }

                    @Override
                    public void startPlayMode() {
                        List<VideoItem> dataList = (List<VideoItem>) (List) getData();
                        // Returns early when there is no data or the item at the captured position
                        // is null.
                        if (dataList == null || dataList.get(adapterPosition) == null) {
                            return;
                        }
                        openShortVideoDetails(mContext, dataList, adapterPosition, videoSrc);

                        videoListUtil.stopPlayback();

                    }

                    @Override
                    public void selectLocalVideo() {

                    }

                    @Override
                    public void closeLiveRoom(boolean showMiniFloatView) {

                    }


                    @Override
                    public void toggleFullScreenState(boolean isFullScreen) {
                        // 全屏/退出全屏时
                    }

                    @Override
                    public void playCompletion() {
                        // 播放完成后回调
                    }
                });
            } else {
                // Pick rows bind the avatar, nickname, background and title; they make no
                // attachPlayer call.
                baseViewHolder.getView(R.id.layout_video_daily_picke_item).setVisibility(View.VISIBLE);
                WeakReference<ImageView> avatarView = new WeakReference<>((ImageView) baseViewHolder.getView(R.id.iv_video_daily_picke_avatar));
                if (videoItem.userinfo != null) {
                    app.getImageService().loadImage((Activity) mContext, avatarView.get(),
                            R.drawable.ic_avatar_default, videoItem.userinfo.avatar, true);
                    baseViewHolder.setText(R.id.txt_video_daily_picke_nickname, videoItem.userinfo.nickName);
                } else {
                    baseViewHolder.setText(R.id.txt_video_daily_picke_nickname, "");
                }
                WeakReference<ImageView> bgView = new WeakReference<>((ImageView) baseViewHolder.getView(R.id.iv_video_daily_picke_bg));
                // pic_url must be non-null because isEmpty is called on it; an empty value shows
                // the default background.
                if (!videoItem.pic_url.isEmpty()) {
                    app.getImageService().loadImage((Activity) mContext, bgView.get(),
                            R.drawable.short_video_bg, videoItem.pic_url, false);
                } else {
                    bgView.get().setImageResource(R.drawable.short_video_bg);
                }
                baseViewHolder.setText(R.id.iv_video_daily_picke_title, videoItem.title);

                // Unlike startPlayMode in full rows, this tap does not stop the inline player.
                baseViewHolder.getView(R.id.iv_video_daily_picke_bg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<VideoItem> dataList = (List<VideoItem>) (List) getData();
                        if (dataList == null || dataList.get(adapterPosition) == null) {
                            return;
                        }
                        openShortVideoDetails(mContext, dataList, adapterPosition, videoSrc);
                    }
                });


            }
        }

    }

    /**
     * NEW_TASK lets this start from a non-Activity context such as v.getContext(). CLEAR_TOP
     * closes the activities above an existing HostVideoListActivity in the task, and NO_ANIMATION
     * suppresses the transition.
     */
    private void openHostVideoList(Context context, VideoItem videoItem) {
        Intent intent = new Intent(context, HostVideoListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("videoItem", videoItem);
        context.startActivity(intent);
    }

    /**
     * Sends the whole list, without the 200-item window VideoListUtil applies, along with a play
     * position of 0. The list must be Serializable for the cast to succeed, and context must be an
     * Activity.
     */
    private void openShortVideoDetails(Context context, List<VideoItem> dataList, int adapterPosition, String videoSrc) {
        Intent intent = new Intent(context, ShortVideoDetailsActivity.class);
        intent.putExtra(ShortVideoDetailsActivity.TAG_KEY, tag);
        intent.putExtra(ShortVideoDetailsActivity.POSITION_KEY, adapterPosition);
        if (pageProvider != null) {
            intent.putExtra(ShortVideoDetailsActivity.PAGER_KEY, pageProvider.getPage());
        }
        intent.putExtra(ShortVideoDetailsActivity.PLAY_POSITION_KEY, 0);
        intent.putExtra(ShortVideoDetailsActivity.VIDEO_SOURCE_KEY, videoSrc);

        Serializable feedsArray = (Serializable) dataList;
        intent.putExtra(ShortVideoDetailsActivity.LIST_KEY, feedsArray);
        ((Activity) context).startActivityForResult(intent, 0);
    }


    @Override
    protected int getDefItemViewType(int type) {
        // A fixed view type returned for every position, whatever type is passed in.
        return 65554;
    }

    /**
     * Lets the owner supply the current page number at the moment a details screen opens.
     */
    public interface PageProvider {
        int getPage();
    }

    public void setPageProvider(PageProvider pageProvider) {
        this.pageProvider = pageProvider;
    }
}
