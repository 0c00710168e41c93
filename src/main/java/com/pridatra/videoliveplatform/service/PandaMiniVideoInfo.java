/*
 * Serializable holder for a Panda mini player request. MiniVideoService reads it from the
 * key_panda_mini_video_info extra, and MiniVideoView.setMiniVideoParams copies each field into the
 * view.
 */
package com.pridatra.videoliveplatform.service;

import android.support.annotation.NonNull;

import com.pridatra.videoliveplatform.model.room.EnterRoomInfo;

import java.io.Serializable;

public class PandaMiniVideoInfo implements Serializable {
    public String videoPath;
    public String roomId;
    public String styleType;
    public String displayType;
    public EnterRoomInfo mEnterRoomInfo;
    public String soundOnlyStream;
    public int waterMark;
    public String ename = "";

    public PandaMiniVideoInfo(@NonNull String videoPath,
                              @NonNull String roomId,
                              @NonNull String styleType,
                              @NonNull String displayType,
                              @NonNull EnterRoomInfo mEnterRoomInfo,
                              @NonNull String soundOnlyStream,
                              @NonNull int waterMark,
                              String ename) {
        this.videoPath = videoPath;
        this.roomId = roomId;
        this.styleType = styleType;
        this.displayType = displayType;
        this.mEnterRoomInfo = mEnterRoomInfo;
        this.soundOnlyStream = soundOnlyStream;
        this.waterMark = waterMark;
        this.ename = ename;
    }
}
