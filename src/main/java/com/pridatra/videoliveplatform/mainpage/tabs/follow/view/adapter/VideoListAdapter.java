package com.pridatra.videoliveplatform.mainpage.tabs.follow.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.ItemVisibilityManager;
import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoPlayerCallback;
import com.pridatra.videoliveplatform.shortvideo.control.PreviewControlLayout;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;
import com.pridatra.videoliveplatform.shortvideo.view.BambooView;
import com.pridatra.videoliveplatform.shortvideo.view.HostVideoListActivity;
import com.pridatra.videoliveplatform.shortvideo.view.ShortVideoDetailsActivity;
import com.pridatra.videoliveplatform.shortvideo.view.VideoListUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.panda.utils.animation.HeartLayout;
import tv.panda.videoliveplatform.AppServices;

public class VideoListAdapter extends BaseQuickAdapter {

    protected String videoSrc = "";
    protected boolean showLivingFlag = true;
    protected String tag;
    protected AppServices app;
    PositionProvider positionProvider;

    public interface PositionProvider {
        int getPosition();
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (VideoItem) item);
    }

    public VideoListAdapter(AppServices app, int layoutResId, String tag, String src) {
        super(layoutResId, null);
        this.app = app;
        this.tag = tag;
        this.videoSrc = src;
    }

    public void setShowLivingFlag(boolean show) {
        this.showLivingFlag = show;
    }

    protected void bindItem(final BaseViewHolder helper, final VideoItem item) {
        if (item != null) {

            final int position = helper.getLayoutPosition() - getHeaderLayoutCount();
            WeakReference<ImageView> avatar_img = new WeakReference<ImageView>((ImageView) helper.getView(R.id.video_list_avatar));
            if (item.userinfo != null) {
                app.getImageService().loadImageWithActivity((Activity) mContext, avatar_img.get(), R.drawable.ic_avatar_default, item.userinfo.avatar, true);
                helper.setText(R.id.video_list_username, "来自：" + item.userinfo.nickName);
            } else {
                helper.setText(R.id.video_list_username, "");
            }
            //设置正在直播标签
            if (showLivingFlag) {
                boolean canShowLivingFalg = true;
                try {
                    TextView username = helper.getView(R.id.video_list_username);
                    String name = username.getText().toString();
                    int charMaxCount = mContext.getResources().getInteger(R.integer.short_video_username_max_length);
                    if (name.length() > charMaxCount) {
                        canShowLivingFalg = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (canShowLivingFalg && item.roominfo != null && "2".equals(item.roominfo.status)) {
                    helper.setVisible(R.id.image_live, true);
                } else {
                    helper.setVisible(R.id.image_live, false);
                }
                helper.getView(R.id.video_list_username).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openHostVideoList(v.getContext(), item);
                    }
                });
                helper.getView(R.id.video_list_avatar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openHostVideoList(v.getContext(), item);
                    }
                });
            } else {
                helper.setVisible(R.id.image_live, false);
            }
            //点赞Layout
            helper.getView(R.id.item_heart_layout).setVisibility(View.VISIBLE);
            ((HeartLayout) helper.getView(R.id.item_heart_layout)).clearAnimation();

            //点赞及竹子动画
            BambooView bambooView = helper.getView(R.id.video_bamboo);
            bambooView.bindWithHeart((HeartLayout) helper.getView(R.id.item_heart_layout), item);

            //竹子数量
            bambooView = helper.getView(R.id.video_bamboo);
            helper.setText(R.id.video_bamboo, BambooView.formatBamboo(item.bamboo));

            //视屏播放容器
            ViewGroup videoViewGroup = helper.getView(R.id.shortvideo_video_viewgroup);

            VideoListUtil videoView = ItemVisibilityManager.getInstance().peekView();
            if (videoView != null) {
                videoView.attachPlayer((ViewGroup) helper.getView(R.id.shortvideo_video_viewgroup),(ViewGroup) helper.getView(R.id.shortvideo_base_viewgroup), position, tag);
            }
            //设置悬浮状态事件
            PreviewControlLayout previewControlLayout = helper.getView(R.id.shortvideo_base_viewgroup);
            previewControlLayout.bindVideoItem(item);
            previewControlLayout.setOwnerControlListener(new ShortVideoPlayerCallback(){
                @Override
                public int videoFrom() {
                    return 0;
                }

                @Override
                public void selectLocalVideo() {

                }

                @Override
                public void closeLiveRoom(boolean isPlayCompletion) {

                }

                @Override
                public void toggleFullScreenState(boolean isFullscreen) {

                }

                @Override
                public void startPlayMode() {
                    List<VideoItem> list = getData();
                    if (list != null && list.get(position) != null) {
                        openShortVideoDetails(VideoListAdapter.this.mContext, list, position, videoSrc);
                        ItemVisibilityManager.getInstance().resume();
                    }
                }

                @Override
                public void playNext() {

                }

                @Override
                public void playCompletion() {

                }
            });
        }
    }

    protected void openHostVideoList(Context context, VideoItem liveItemInfo) {
        Intent intent = new Intent(context, HostVideoListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("videoItem", liveItemInfo);
        context.startActivity(intent);
    }

    /**
     * 全屏播放小视频
     */
    protected void openShortVideoDetails(Context context, List<VideoItem> list, int id, String vsrc) {
        Intent intent = new Intent(context, ShortVideoDetailsActivity.class);
        intent.putExtra(ShortVideoDetailsActivity.TAG_KEY, tag);
        intent.putExtra(ShortVideoDetailsActivity.POSITION_KEY, id);
        if(positionProvider != null){
            intent.putExtra(ShortVideoDetailsActivity.PAGER_KEY,positionProvider.getPosition());
        }
        intent.putExtra(ShortVideoDetailsActivity.PLAY_POSITION_KEY, 0);
        intent.putExtra(ShortVideoDetailsActivity.VIDEO_SOURCE_KEY, vsrc);
        int MAX_COUNT = 100;
        if (id > MAX_COUNT && list.size() > MAX_COUNT) {//裁剪
            List<VideoItem> subList = new ArrayList<>(list.subList(id - MAX_COUNT, id + MAX_COUNT < list.size() ? id + MAX_COUNT : list.size()));
            intent.putExtra(ShortVideoDetailsActivity.POSITION_KEY, MAX_COUNT);
            list = subList;
        }
        Serializable data = (Serializable) list;
        intent.putExtra(ShortVideoDetailsActivity.LIST_KEY, data);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return 65554;
    }

    public void setPositionProvider(PositionProvider positionProvider) {
        this.positionProvider = positionProvider;
    }
}
