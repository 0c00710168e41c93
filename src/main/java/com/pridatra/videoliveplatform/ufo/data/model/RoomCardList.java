package com.pridatra.videoliveplatform.ufo.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The queue of a claw machine: code 0 marks a good answer; cards are the players in line, the one
 * playing (status "3") first.
 */
public class RoomCardList {
    public int code = -1;
    public List<QueueItemData> cards = new ArrayList<>();

    /** Adds the player at the end unless the player is already in line. */
    public void enqueue(QueueItemData card) {
        if (card != null && indexOf(card.rid) < 0) {
            cards.add(card);
        }
    }

    /** Removes the player from the line. */
    public void dequeue(QueueItemData card) {
        if (card != null) {
            int index = indexOf(card.rid);
            if (index >= 0) {
                cards.remove(index);
            }
        }
    }

    /** Moves the player to the head of the line and marks the player as playing. */
    public void setPlaying(QueueItemData card) {
        if (card != null) {
            dequeue(card);
            card.status = "3";
            cards.add(0, card);
        }
    }

    private int indexOf(String rid) {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).rid.equals(rid)) {
                return i;
            }
        }
        return -1;
    }

    public static class QueueItemData {
        public String rid = "";
        public String nickName = "";
        public String avatar = "";
        public String timesLeft = "";
        public String status = "";
    }
}
