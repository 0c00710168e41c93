/*
 * Process-wide holder for one video item list, reached through getInstance, which creates the
 * single instance on first use.
 */
package com.pridatra.videoliveplatform.video.model;

import java.util.List;

/**
 * 用于暂存VideoList
 */
public class ShortVideoInfo {
    private static ShortVideoInfo mShortVideoInfo = null;
    private List<VideoList.VideoItem> videoItemList;

    public static ShortVideoInfo getInstance() {
        if (mShortVideoInfo == null) {
            mShortVideoInfo = new ShortVideoInfo();
        }
        return mShortVideoInfo;
    }

    public List<VideoList.VideoItem> getVideoItemList() {
        return videoItemList;
    }

    public void setVideoItemList(List<VideoList.VideoItem> videoItemList) {
        this.videoItemList = videoItemList;
    }

    /**
     * Appends to the stored list itself, so setVideoItemList must first have stored a modifiable
     * list.
     */
    public void addList(List<VideoList.VideoItem> addList) {
        (videoItemList).addAll(addList);
    }

    /**
     * Clearing empties the caller's list object as well, since setVideoItemList stores the
     * reference. Dropping the instance makes the next getInstance create a new one; when no list
     * is stored, nothing is reset.
     */
    public void onDestroy(){
        if(videoItemList != null) {
            videoItemList.clear();
            videoItemList = null;
            mShortVideoInfo = null;
        }
    }

}
