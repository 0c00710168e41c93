/*
 * Holds the current player's profile, streamed from JSON by read. Numeric values stay as text and
 * are parsed only when getRank or getLifePointValue is called. clear blanks every public field and
 * sets isClear, a flag that only toString reports.
 */
package com.pridatra.videoliveplatform.hq.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.hq.data.adapter.MessageTypeAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.panda.utils.NumberFormatUtils;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(MessageTypeAdapter.class)
public class UserInfo2 implements IDataInfo {

    public String uid = "";
    public String lifePoint = "";
    public String inviteCode = "";
    public boolean isInvited = false;
    public String rank = "";
    public String prize = "";
    public String prizeFormat = "";
    public String nickName = "";
    public String avatar = "";
    /**
     * Set by clear; nothing in this class sets it back to false, not even read.
     */
    private AtomicBoolean isClear = new AtomicBoolean(false);

    public boolean isInvited() {
        return isInvited;
    }

    /**
     * Returns the stored text only when it parses to a value from 1 through 100, and "100+"
     * otherwise. For example, "57" gives "57", "150" gives "100+", and empty or non-numeric text
     * parses to 0 and also gives "100+".
     */
    public String getRank() {
        String rankStr = "100+";
        int intRank = NumberFormatUtils.parseIntOrDefault(rank, 0);
        if (intRank > 0 && intRank <= 100) {
            rankStr = rank;
        }
        return rankStr;
    }

    public void clear() {
        this.uid = "";
        this.lifePoint = "";
        this.inviteCode = "";
        this.isInvited = false;
        this.rank = "";
        this.prize = "";
        this.nickName = "";
        this.avatar = "";
        this.prizeFormat = "";
        isClear.set(true);
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String itemName = reader.nextName();
            // The JSON key "rid" is stored in uid.
            if ("rid".equals(itemName)) {
                this.uid = reader.nextString();
            } else if ("lifePoint".equals(itemName)) {
                this.lifePoint = reader.nextString();
            } else if ("inviteCode".equals(itemName)) {
                this.inviteCode = reader.nextString();
            } else if ("isInvited".equals(itemName)) {
                // nextBoolean needs a JSON true or false here; the other known keys are read as
                // text.
                this.isInvited = reader.nextBoolean();
            } else if ("rank".equals(itemName)) {
                this.rank = reader.nextString();
            } else if ("prize".equals(itemName)) {
                this.prize = reader.nextString();
            } else if ("nickName".equals(itemName)) {
                this.nickName = reader.nextString();
            } else if ("avatar".equals(itemName)) {
                this.avatar = reader.nextString();
            } else if ("prizeFormat".equals(itemName)) {
                this.prizeFormat = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Parses in base 10 and turns any exception into 0, covering empty, non-digit and out-of-range
     * text. For example, "3" gives 3 and "" gives 0.
     */
    public int getLifePointValue() {
        int value = 0;
        try {
            value = Integer.parseInt(lifePoint, 10);
        } catch (Exception ignored) {
        }

        return value;
    }

    @Override
    public String toString() {
        return "HQUserInfo{" +
                "uid='" + uid + '\'' +
                ", lifePoint='" + lifePoint + '\'' +
                ", inviteCode='" + inviteCode + '\'' +
                ", isInvited=" + isInvited +
                ", rank='" + rank + '\'' +
                ", prize='" + prize + '\'' +
                ", prizeFormat='" + prizeFormat + '\'' +
                ", nick_name='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", isClear=" + isClear.get() +
                '}';
    }

}
