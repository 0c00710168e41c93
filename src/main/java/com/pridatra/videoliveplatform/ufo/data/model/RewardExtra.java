package com.pridatra.videoliveplatform.ufo.data.model;

import org.json.JSONObject;

import tv.panda.dm.logic.entity.IParserDataObject;

/**
 * The content of a claw machine room message (type 3501): what happened (enqueue, outqueue,
 * startGame, gameContinue, rewardNotice, updateUserList), to whose card, and the rounds left.
 */
public class RewardExtra implements IParserDataObject {
    public String type = "";
    public RoomCardList.QueueItemData card = new RoomCardList.QueueItemData();
    public Game game = new Game();

    @Override
    public void loadData(JSONObject json) {
        type = json.optString("type");
        JSONObject cardJson = json.optJSONObject("card");
        if (cardJson != null) {
            card.rid = cardJson.optString("rid");
            card.nickName = cardJson.optString("nickName");
            card.avatar = cardJson.optString("avatar");
            card.timesLeft = cardJson.optString("timesLeft");
            card.status = cardJson.optString("status");
        }
        JSONObject gameJson = json.optJSONObject("game");
        if (gameJson != null) {
            game.remaining = gameJson.optInt("remaining");
        }
    }

    public static class Game {
        public int remaining;
    }
}
