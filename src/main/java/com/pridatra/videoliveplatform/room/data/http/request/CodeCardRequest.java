/*
 * Value object that keys a code-card lookup by target, code, card type and two flags. Null strings
 * become empty, so equals and hashCode can call methods on them. inRoomFlag turns the room flag
 * into "1" or "0" for use as a request value.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

import android.text.TextUtils;

public class CodeCardRequest {

    public String targetId; //Host or Room
    public String code;
    public String card;     //卡的类型
    public Boolean inRoom = false;        //targetId为房间号还是主播号, true为房间号, false为主播号
    public Boolean styleTypeOnly = false; //是否只需要StyleType信息

    /**
     * Shortcut that sets styleTypeOnly to false.
     */
    public CodeCardRequest(String id, String code, String card, Boolean inroom) {
        this(id, code, card, inroom, false);
    }

    public CodeCardRequest(String id, String code, String card, Boolean inroom, Boolean styleTypeOnly) {
        this.targetId = id;
        this.code = code;
        this.card = card;
        this.inRoom = inroom;
        this.styleTypeOnly = styleTypeOnly;

        // Only the three strings are normalised; the two Boolean flags keep whatever was passed.
        if (this.targetId == null) {
            this.targetId = "";
        }
        if (this.code == null) {
            this.code = "";
        }
        if (this.card == null) {
            this.card = "";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CodeCardRequest that = (CodeCardRequest) o;

        if (!targetId.equals(that.targetId)) return false;
        if (!code.equals(that.code)) return false;
        if (!card.equals(that.card)) return false;
        if (!inRoom.equals(that.inRoom)) return false;
        return styleTypeOnly.equals(that.styleTypeOnly);

    }

    @Override
    public int hashCode() {
        int result = targetId.hashCode();
        // Adds the code hash, 31 times the target hash, the card hash and both Boolean hashes; an
        // empty code or card contributes 0.
        return (TextUtils.isEmpty(code) ? 0 : code.hashCode()) + 31 * result
                + (TextUtils.isEmpty(card) ? 0 : card.hashCode())
                + inRoom.hashCode() + styleTypeOnly.hashCode();
    }

    /**
     * Example: inRoom true gives "1", and false gives "0".
     */
    public String inRoomFlag() {
        return inRoom ? "1" : "0";
    }
}
