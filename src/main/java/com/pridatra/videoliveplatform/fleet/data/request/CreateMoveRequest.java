package com.pridatra.videoliveplatform.fleet.data.request;

/**
 * A fleet "move" (a group outing into a room): who asks, the group and the room, the nickname
 * and target shown, start and end in seconds, the gift and the barrage text.
 */
public class CreateMoveRequest {
    public String rid;
    public String groupId;
    public String roomId;
    public String nick;
    public String target;
    public String actStart;
    public String actEnd;
    public String giftId;
    public String barrage;

    public CreateMoveRequest(String rid, String groupId, String roomId, String nick, String target, String actStart,
                             String actEnd, String giftId, String barrage) {
        this.rid = rid;
        this.groupId = groupId;
        this.roomId = roomId;
        this.nick = nick;
        this.target = target;
        this.actStart = actStart;
        this.actEnd = actEnd;
        this.giftId = giftId;
        this.barrage = barrage;
    }
}
