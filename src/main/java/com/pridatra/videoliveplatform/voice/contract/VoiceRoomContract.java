/*
 * Declares the callbacks a voice room presenter uses to push data and state into its view, on top
 * of the room view contract from RoomMainContract2. The data setters receive results such as user,
 * room, admin, emoticon, seat, share and online-user information. The other methods signal state
 * changes and show or hide loading.
 */
package com.pridatra.videoliveplatform.voice.contract;

import com.pridatra.videoliveplatform.room.contract.RoomMainContract2;
import com.pridatra.videoliveplatform.voice.data.entity.bean.EmoticonPack;
import com.pridatra.videoliveplatform.voice.data.entity.bean.RoomLevelConfig;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceLinkInfo;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceMemberList;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceQueueList;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomInfo;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomUserInfo;

import java.util.List;

public class VoiceRoomContract {
    public interface VoiceRoomView extends RoomMainContract2.View2 {
        void setUserInfo(VoiceRoomUserInfo result);
        /**
         * Receives an error code and message in place of room info.
         */
        void setRoomInfoError(int code, String msg);
        void setRoomInfo(VoiceRoomInfo voiceRoomInfo);
        void setRoomInfo2(VoiceRoomInfo voiceRoomInfo);
        void setRoomAdminList(VoiceQueueList adminInfo);
        void setToken(String ch);

        void setDynamicFaceConf(EmoticonPack emoticonPack);
        void showSeatInfo(RoomLevelConfig roomLevelConfig);
        void setShareConfig(VoiceLinkInfo result);
        void setOnlineUsers(List<VoiceMemberList.VoiceMember> result);

        /**
         * Follow and mic results arrive as the new boolean state.
         */
        void setHostFollowResult(boolean followed);
        void setMicOpen(boolean enabled);
        void setUserFollowResult(boolean enabled);
        void closeDynamicFacePanel();
        void setAdminVisible(boolean onMic);
        void onAdminListChanged();
        void showLoadingView();
        void hideLoadingView();
        void onRoomLockChanged();
        void showPayGuide(boolean isOpen);
        /**
         * Called after the server has taken the user off the mic; a pending room switch then leaves
         * the voice channel.
         */
        void onRedirectPrepared();
    }
}
