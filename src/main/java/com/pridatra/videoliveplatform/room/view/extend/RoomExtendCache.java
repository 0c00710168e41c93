/*
 * A raw HashMap subclass, annotated @Deprecated, that defines string key constants and a small
 * state holder; because the map is untyped, callers must cast values they read.
 */
package com.pridatra.videoliveplatform.room.view.extend;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;

import java.util.HashMap;

@Deprecated
public class RoomExtendCache extends HashMap {
    public static final String KEY_FOLLOW_STATE = "FOLLOW";
    public static final String KEY_ROOM_INFO = "ROOM_INFO";
    public static final String KEY_LOGIN_STATE = "LOGIN";
    public static final String KEY_REMIND_STATE = "REMIND";
    public static final String KEY_USE_DANMU_CARD = "USE_DANMU_CARD";
    public static final String KEY_PROP_LIST = "PROP_LIST";
    public static final String KEY_PACKAGE_GOODS = "PACKAGE_GOODS";
    public static final String KEY_FULLSCREEN = "FULLSCREEN";
    public static final String KEY_LIVE_DANMU="LIVE_DANMU";
    public static final String KEY_USER_IDENTITY="USER_IDENTITY";
    public static final String KEY_DANMU_COLOR_IDX="DANMU_COLOR_IDX";


    /**
     * Bundles a room state with a first-load flag and a state-only flag; its fields are
     * package-private, so only code in this package can read them.
     */
    public static class StateEntry {
        EnterRoomState roomInfo;
        boolean firstLoad;
        boolean stateOnly;

        public StateEntry(EnterRoomState state, boolean isFirstLoad, boolean isStateOnly) {
            this.roomInfo = state;
            this.firstLoad = isFirstLoad;
            this.stateOnly = isStateOnly;
        }
    }

}
