/*
 * Maps a message's identity codes to a receiver type. A special identity replaces the user's own
 * only when it is 120, 110 or 10000. The chosen code is then looked up in a fixed table that falls
 * back to MSG_RECEIVER_NORMAL.
 */
package com.pridatra.videoliveplatform.chat.receiver;

import com.pridatra.videoliveplatform.model.chat.Message;

public class ReceiverTypeResolver {

  /**
   * Example: user "60" with special "110" gives MSG_RECEIVER_ARMANI_SUPER_ADMIN, and user "45"
   * with special "45" keeps "45" and gives MSG_RECEIVER_HELLO_GIRLS. An unlisted code such as "1"
   * gives normal.
   */
  public static Message.MsgReceiverType resolveReceiverType(String UserIdentity,
      String spIdentity) {
    String identity = selectIdentity(UserIdentity, spIdentity);
    Message.MsgReceiverType typeId = Message.MsgReceiverType.MSG_RECEIVER_NORMAL;
    if (identity.equalsIgnoreCase("60")) {
      typeId = Message.MsgReceiverType.MSG_RECEIVER_ROOM_ADMIN;
    } else if (identity.equalsIgnoreCase("120")) {
      typeId = Message.MsgReceiverType.MSG_RECEIVER_ROOM_SUPER_ADMIN;
    } else if (identity.equalsIgnoreCase("110")) {
      typeId = Message.MsgReceiverType.MSG_RECEIVER_ARMANI_SUPER_ADMIN;
    } else if (identity.equalsIgnoreCase("90")) {
      typeId = Message.MsgReceiverType.MSG_RECEIVER_ROOM_OWNER;
    } else if (identity.equalsIgnoreCase("10000")) {
      typeId = Message.MsgReceiverType.MSG_RECEIVER_HEADER_MASTER;
    } else if (identity.equalsIgnoreCase("45")) {
      //甜心
      typeId = Message.MsgReceiverType.MSG_RECEIVER_HELLO_GIRLS;
    }
    return typeId;
  }

  /**
   * Both arguments must be non-null: isEmpty is called on spIdentity here, and the caller compares
   * the returned UserIdentity.
   */
  private static String selectIdentity(String UserIdentity, String spIdentity) {
    String identity = UserIdentity;
    if (!spIdentity.isEmpty()) {
      if (spIdentity.equals("120") || spIdentity.equals("110") || spIdentity.equals("10000")) {
        identity = spIdentity;
      }
    }
    return identity;
  }
}
