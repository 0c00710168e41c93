package com.pridatra.videoliveplatform.model.room;

import tv.panda.network.model.ResultMsgInfo;

/**
 * One room as the viewer's screens see it: its id, the answer of the last enter-room request
 * (mInfo, null until the first update) with the room's host, room and video sections
 * (mInfoExtend), and what the player is doing (the stream it plays, its audio-only stream and
 * its state).
 */
public class EnterRoomState {
    public String mRoomId;
    public ResultMsgInfo mInfo;
    public EnterRoomInfo mInfoExtend = new EnterRoomInfo();
    public String mCurrentStreamAddr = "";
    public String mRoomAudioStreamAddr = "";
    public int mCurrentPlayerState;

    public EnterRoomState(String roomId) {
        this.mRoomId = roomId;
    }

    public void update(boolean success, ResultMsgInfo info, EnterRoomInfo infoExtend) {
        this.mInfo = info;
        if (infoExtend != null) {
            this.mInfoExtend = infoExtend;
        }
    }

    /**
     * A fresh video section (a stream-list refresh) replaces the old one; the room's transfer
     * policy stays with it.
     */
    public void update(VideoInfo videoInfo) {
        if (videoInfo != null) {
            videoInfo.transPolicy = mInfoExtend.transPolicy;
            mInfoExtend.videoInfo = videoInfo;
        }
    }

    public String getRoomId() {
        return mRoomId;
    }

    public String getHostId() {
        return String.valueOf(mInfoExtend.hostInfo.rid);
    }
}
