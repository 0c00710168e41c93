/*
 * Keeps one shared list of video items, reached through a lazily created static instance.
 * setVideoItemList must run before addList, because addList appends into that list. onDestroy
 * clears and drops both the list and the instance.
 */
package com.pridatra.videoliveplatform.shortvideo.model;

import java.util.List;

public class ShortVideoInfo {
    private static ShortVideoInfo mShortVideoInfo;

    private List<VideoItem> videoItemList;

    public static ShortVideoInfo getInstance() {
        if (mShortVideoInfo == null) {
            mShortVideoInfo = new ShortVideoInfo();
        }
        return mShortVideoInfo;
    }

    public List<VideoItem> getVideoItemList() {
        return videoItemList;
    }

    public void setVideoItemList(List<VideoItem> videoItemList) {
        this.videoItemList = videoItemList;
    }

    public void addList(List<VideoItem> videoItemList) {
        this.videoItemList.addAll(videoItemList);
    }

    public void onDestroy() {
        // If no list was ever set, onDestroy changes nothing and the static instance stays.
        if (videoItemList != null) {
            videoItemList.clear();
            videoItemList = null;
            mShortVideoInfo = null;
        }
    }
}
