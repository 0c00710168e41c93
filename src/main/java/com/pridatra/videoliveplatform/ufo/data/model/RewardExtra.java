package com.pridatra.videoliveplatform.ufo.data.model;

/**
 * The content of a claw machine room message (cmd 3501): what happened (enqueue, outqueue,
 * startGame, gameContinue, rewardNotice, updateUserList), to whose card, and the rounds left.
 */
public class RewardExtra {
    public String type = "";
    public RoomCardList.QueueItemData card = new RoomCardList.QueueItemData();
    public Game game = new Game();

    public static class Game {
        public int remaining;
    }
}
