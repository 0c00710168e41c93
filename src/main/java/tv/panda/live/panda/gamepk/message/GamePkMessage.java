/*
 * Wraps one text message; the constructor stores it in the public message field.
 */
package tv.panda.live.panda.gamepk.message;

/**
 * 游戏PK的消息类
 */

public class GamePkMessage {

    //消息内容
    public String message;

    public GamePkMessage(String msg) {
        message = msg;
    }
}
