/*
 * Maps a flat game PK end JSON object onto public fields, one key per field, through org.json opt
 * accessors, so an absent key leaves 0 in an int field and an empty string in a String field.
 */
package tv.panda.live.wukong.entities.gamepk;

import org.json.JSONObject;

/**
 * 游戏PK结束
 *
 */

public class GamePkEnd {
    public int fromStat;
    public String fromrid;
    public String oprid;
    public int toStat;
    public String torid;
    public int fPkScore;
    public int tPkScore;
    public int fRkScore;
    public int tRkScore;
    public int fRank;
    public int tRank;

    /**
     * These scores, like the f/t PK, rank-score and rank values above, are read with optInt, so a
     * fractional JSON number is truncated to its integer part.
     */
    public int fromScore;
    public int toScore;
    public String fDesc;
    public String tDesc;

    public void parse(JSONObject obj) {
        // A null object skips every read and leaves all fields at their previous values.
        if (obj != null) {
            fromScore = obj.optInt("fromScore");
            fromStat = obj.optInt("fromStat");
            fromrid = obj.optString("fromrid");
            oprid = obj.optString("oprid");
            toScore = obj.optInt("toScore");
            toStat = obj.optInt("toStat");
            fPkScore = obj.optInt("fPkScore");
            tPkScore = obj.optInt("tPkScore");
            fRkScore = obj.optInt("fRkScore");
            tRkScore = obj.optInt("tRkScore");
            fRank = obj.optInt("fRank");
            tRank = obj.optInt("tRank");
            torid = obj.optString("torid");
            fDesc = obj.optString("fDesc");
            tDesc = obj.optString("tDesc");
        }
    }
}
