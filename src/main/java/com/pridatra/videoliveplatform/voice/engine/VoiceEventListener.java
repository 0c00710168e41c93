/*
 * Callback contract that the dispatcher invokes for engine events. Most methods mirror one engine
 * callback, while onEvent carries a numeric type and a varargs payload for events without a
 * dedicated method.
 */
package com.pridatra.videoliveplatform.voice.engine;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * 引擎回调
 */
public interface VoiceEventListener {
    void onError(int err);

    // User Joined
    void onUserJoined(int uid, int elapsed);

    // User Offline
    void onUserOffline(int uid, int reason);

    //加入频道成功
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onChannelLeft(int i,IRtcEngineEventHandler.RtcStats stats);

    void onClientRoleChanged(int oldRole, int newRole);

    void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

    void onRejoinChannelSuccess(String channel, int uid, int elapsed);

    void onEvent(int type, Object... data);
}
