/*
 * Carries a single JSON string field and has no parsing logic.
 */
package tv.panda.live.wukong.entities.gamepk;

/**
 * JSON解析出现异常
 *
 */

public class GamePkJsonParseError {
    public String errorJson;
}
