/*
 * Relays engine callbacks to every registered listener. One IRtcEngineEventHandler instance is
 * handed to the engine when it is created. Each callback it receives is passed on to the listeners
 * in the handlers map, in some cases reshaped into a generic onEvent call with a numeric type. A
 * successful join also writes the reported uid into the shared ChannelState before any listener
 * runs. Warnings and quality callbacks are only logged, and mute and stats callbacks do nothing.
 */
package com.pridatra.videoliveplatform.voice.engine;

import android.content.Context;

import com.pridatra.videoliveplatform.R;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.concurrent.ConcurrentHashMap;

import tv.panda.core.util.Logger;

public class EngineEventDispatcher {

    private final String tag = EngineEventDispatcher.class.getSimpleName();
    /**
     * Only the keys matter, because every value is 0. ConcurrentHashMap lets listeners be added or
     * removed from other threads while a callback iterates the key set, without a
     * ConcurrentModificationException.
     */
    private final ConcurrentHashMap<VoiceEventListener, Integer> handlers = new ConcurrentHashMap<>();
    private final Context context;
    private final ChannelState engineConfig;

    public EngineEventDispatcher(Context context, ChannelState engineConfig) {
        this.context = context;
        this.engineConfig = engineConfig;
    }

    public void addHandler(VoiceEventListener handler) {
        handlers.put(handler, 0);
    }

    public void removeHandler(VoiceEventListener handler) {
        handlers.remove(handler);
    }

    /**
     * The callbacks read handlers and engineConfig when they fire, so listeners registered after
     * engine creation still receive events.
     */
    private final IRtcEngineEventHandler engineEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onError(int error) {
            Logger.debug(tag, "onError----" + error);
            for (VoiceEventListener handler : handlers.keySet()) {
                handler.onError(error);
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            for (VoiceEventListener handler : handlers.keySet()) {
                handler.onChannelLeft(1,stats);
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            Logger.debug(tag, "onJoinChannelSuccess---channel" + channel + "---uid---" + uid + "---elapsed---" + elapsed);
            // The uid is stored before listeners are notified, so a listener that reads the shared
            // state already sees the uid the engine reported.
            engineConfig.setUid(uid);
            for (VoiceEventListener handler : handlers.keySet()) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            Logger.debug(tag, "onRejoinChannelSuccess---channel" + channel + "---uid---" + uid + "---elapsed---" + elapsed);
            for (VoiceEventListener handler : handlers.keySet()) {
                handler.onRejoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onWarning(int warn) {
            Logger.debug(tag, "onWarning---" + warn);
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            Logger.debug(tag, "onAudioRouteChanged---" + routing);
            for (VoiceEventListener handler : handlers.keySet()) {
                // A route change is forwarded as generic event type 2, with the routing value as
                // its payload.
                handler.onEvent(2, routing);
            }
        }

        @Override
        public void onConnectionInterrupted() {
            Logger.debug(tag, "onConnectionInterrupted");
            for (VoiceEventListener handler : handlers.keySet()) {
                // Unlike the other generic events, the payload here is a fixed 4 rather than
                // engine data.
                handler.onEvent(3, 4);
            }
        }

        @Override
        public void onConnectionLost() {
            Logger.debug(tag, "onConnectionLost");
            for (VoiceEventListener handler : handlers.keySet()) {
                // The payload is a string resource id, not text, so a listener must resolve it
                // through a Context.
                handler.onEvent(5, R.string.voice_disconnect);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            // Masking with 0xFFFFFFFFL logs the uid as unsigned, so a negative int prints as its
            // positive 32-bit value. Listeners still get the raw int.
            Logger.debug(tag, "onUserOffline" + (uid & 0xFFFFFFFFL) + " " + reason);
            for (VoiceEventListener handler : handlers.keySet()) {
                handler.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {

        }

        @Override
        public void onRtcStats(RtcStats stats) {

        }

        @Override
        public void onLastmileQuality(int quality) {
            Logger.debug(tag, "onLastmileQuality" + quality);
        }

        @Override
        public void onAudioQuality(int uid, int quality, short delay, short lost) {
            Logger.debug(tag, "onAudioQuality----uid" + uid + "---quality---" + quality);
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            // This fires repeatedly at the interval set through enableAudioVolumeIndication, and
            // it is forwarded without logging.
            for (VoiceEventListener handler : handlers.keySet()) {
                handler.onAudioVolumeIndication(speakers, totalVolume);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            for (VoiceEventListener handler : handlers.keySet()) {
                handler.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            for (VoiceEventListener handler : handlers.keySet()) {
                handler.onClientRoleChanged(oldRole, newRole);
            }
        }
    };

    /**
     * Returns the same instance on every call, and the worker thread passes it to
     * RtcEngine.create.
     */
    public IRtcEngineEventHandler getEngineEventHandler() {
        return engineEventHandler;
    }
}
