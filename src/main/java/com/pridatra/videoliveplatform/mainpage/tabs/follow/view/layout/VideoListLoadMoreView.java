/*
 * A load-more footer for a BaseQuickAdapter list. The four getters point the library at the footer
 * layout and its loading, fail and end views. convert also wires a "watch more" text to open
 * VideoListActivity with a title taken from resources. The activity passed in is held for the
 * footer's life and serves as both the Intent context and the resource source.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.view.layout;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.shortvideo.view.VideoListActivity;

/**
 * 视频加载更多
 */

public class VideoListLoadMoreView extends LoadMoreView {

    private Activity activity;

    public VideoListLoadMoreView(Activity mActivity) {
        this.activity=mActivity;
    }

    @Override public int getLayoutId() {
        return R.layout.layout_videolist_load_more;
    }

    @Override protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

    @Override public void convert(BaseViewHolder holder) {
        // super.convert shows the view that matches the current load-more status before the click
        // handler is attached.
        super.convert(holder);

        TextView tv_watch_more_video = holder.getView(R.id.tv_watch_more_video);

        // getView returns null when the bound layout has no such id, and then no handler is
        // attached.
        if (tv_watch_more_video!=null){
            tv_watch_more_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, VideoListActivity.class);
                    // The title string is read when the click happens, not when the footer is
                    // built.
                    intent.putExtra("title", activity.getResources().getString(R.string.activity_title_highenergy));
                    activity.startActivity(intent);
                }
            });

        }

    }

}
