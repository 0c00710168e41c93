/*
 * Declares a contract that hands out UserInfo2 records, reports join, update and leave events tied
 * to a Sticker2, and inherits the trigger and time-callback methods of TimeSync.
 */
package tv.panda.callback;

import java.util.List;

import tv.panda.StreamContracts.Sticker2;
import tv.panda.callback.event.TimeSync;

public interface ChatRoom extends TimeSync {
    void setStickerListener(ChatRoomListener listener);
    UserInfo2 getCurrentSticker();
    List<UserInfo2> changeSticker(UserInfo2 sticker, boolean clearCurrent, boolean clearQueue);

    public interface ChatRoomListener{
        void onUserJoined(Sticker2 sticker, UserInfo2 user);
        void onUserUpdated(Sticker2 sticker, UserInfo2 user);
        void onUserLeft(Sticker2 sticker, UserInfo2 user);
    }
    public class UserInfo2 {
        public int role;
        public long timestamp;

        public int status = -1;
        public String nickname = "";
        public String avatarUrl = "";

        /**
         * The defaults mark an unset record: role 0, timestamp and status both -1, and empty
         * rather than null strings.
         */
        public UserInfo2() {
            this.role = 0;
            this.timestamp = -1L;
        }
    }
}
