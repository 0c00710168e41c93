/*
 * Holds the JSON text that could not be parsed, in errorJson.
 */
package tv.panda.live.wukong.entities;

public class PkJsonParseError {

    public String errorJson;
}
