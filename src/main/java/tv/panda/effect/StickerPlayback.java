package tv.panda.effect;

/**
 * The types of sticker playback (tv.panda.live.sticker.StickerManager plays them).
 */
public class StickerPlayback {

    /**
     * A sticker to play: its package path (avatarUrl) and how long it stays, in milliseconds
     * (timestamp; 0 or less: until the next one).
     */
    public static class UserInfo2 {
        public String avatarUrl;
        public long timestamp;
    }

    /**
     * Told when a sticker starts, stops, and first shows on a frame; the first argument is the
     * player.
     */
    public interface ChatRoomListener {
        void onStickerStarted(Object player, UserInfo2 sticker);

        void onStickerStopped(Object player, UserInfo2 sticker);

        void onStickerRendered(Object player, UserInfo2 sticker);
    }
}
