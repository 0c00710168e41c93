package com.pridatra.videoliveplatform.model.room;

/**
 * Plain holder with no parsing; every field is null until assigned.
 */
public class RoomVisitor {
    public String avatar;
    public String identity;
    public String nickName;
    public String rid;
    public String userName;
}
