/*
 * Orders ChatData values by delegating to ChatListDialog.compareByTimestamp; it is raw-typed, so
 * any other element type fails at the cast. It holds no state, so one shared instance serves all
 * callers.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import java.util.Comparator;

import tv.panda.hudong.library.model.ChatData;

final class ChatDataComparator implements Comparator {
    private static final ChatDataComparator INSTANCE = new ChatDataComparator();

    private ChatDataComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return ChatListDialog.compareByTimestamp((ChatData) lhs, (ChatData) rhs);
    }
}
