/*
 * Turns a broadcast into a room launch through EntryActivity. onReceive drops intents that are
 * null or lack a non-empty "idRoom" extra. It reads optional RoomJumpData, the "roomrbi" flag and
 * a "cate" string from the extras, then routes by action. "room" with roomrbi set goes to
 * launchRoomFromGift, "room" without it and "xroom" go to launchRoomWithStyle, and any other
 * action is ignored. Both helpers build a fresh Bundle whose TALMETRO_SRC is "gift".
 */
package com.pridatra.videoliveplatform.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.activity.EntryActivity;
import com.pridatra.videoliveplatform.model.room.RoomJumpData;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

public class EnterRoomReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) return;
        String roomid = intent.getStringExtra("idRoom");
        if (TextUtils.isEmpty(roomid)) {
            return;
        }

        // With no extras the defaults stand: no jump data, an empty cate and roomrbi false.
        Bundle bundle = intent.getExtras();
        RoomJumpData roomData = null;
        String roomrbi_cate = "";
        boolean rbi = false;
        if (null != bundle) {
            roomData = (RoomJumpData) bundle.getSerializable("RoomJumpData");
            rbi = bundle.getBoolean("roomrbi", false);
            roomrbi_cate = bundle.getString("cate", "");
        }

        String action = intent.getAction();
        if ("room".equals(action)) {
            if (!rbi) {
                this.launchRoomWithStyle(context, roomid, false, roomData, roomrbi_cate);
            } else {
                // This path forwards only the room id and cate; any RoomJumpData sent with the
                // broadcast is not passed on.
                this.launchRoomFromGift(context, roomid, roomrbi_cate);
            }
        } else if ("xroom".equals(action)) {
            this.launchRoomWithStyle(context, roomid, true, roomData, roomrbi_cate);
        }
    }

    private void launchRoomFromGift(Context context, String roomid, String roomrbi_cate) {
        Bundle bundle = new Bundle();
        bundle.putString("TALMETRO_CMD", "room");
        bundle.putString("TALMETRO_SRC", "gift");
        bundle.putBoolean("roomrbi", true);
        bundle.putString("cate", roomrbi_cate);
        EntryActivity.launchActivity(context, roomid, bundle, true);
    }

    private void launchRoomWithStyle(Context context, String roomid, boolean useStyle, RoomJumpData roomData, String roomrbi_cate) {
        Bundle bundle = new Bundle();
        String streamId = "";
        String streamStyle = "";
        // For "xroom" the stream id comes from LiveRoomNavigator.styleXingyan and no cate is
        // written; for "room" the stream id and style stay empty and cate is carried over.
        if (useStyle) {
            bundle.putString("TALMETRO_CMD", "xroom");
            streamId = LiveRoomNavigator.styleXingyan;
            streamStyle = "";
        } else {
            bundle.putString("TALMETRO_CMD", "room");
            bundle.putString("cate", roomrbi_cate);
        }
        bundle.putString("TALMETRO_SRC", "gift");
        // The key is written only when jump data exists, so the launched screen finds it absent
        // rather than holding null.
        if (null != roomData) {
            bundle.putSerializable("RoomJumpData", roomData);
        }
        EntryActivity.launchActivity(context, roomid, streamId, streamStyle, bundle, true);
    }


}
