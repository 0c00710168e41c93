/*
 * Gson model for a gift PK top list. pk_info and list sit at the top level beside BaseModel's
 * fields, not under a "data" key, giving one summary in PkInfo and a list of entries in Item. Both
 * start non-null.
 */
package tv.panda.live.biz2.model.giftpk;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.net2.BaseModel;

public class GiftPkTopInfo extends BaseModel {
    @SerializedName("pk_info")
    public PkInfo pkInfo = new PkInfo();

    @SerializedName("list")
    public List<Item> items = new ArrayList<>();

    public class PkInfo {
        @SerializedName("nickName")
        public String nickName = "";

        @SerializedName("win")
        public int win = 0;

        @SerializedName("avatar")
        public String avatar = "";

        @SerializedName("level")
        public int level = 0;

        @SerializedName("top")
        public int top = 0;
    }

    /**
     * A non-static inner class without Parcelable, unlike the Item in GiftPkRecordModel, though
     * many of its keys overlap with that one.
     */
    public class Item {
        @SerializedName("rid")
        public String rid = "";

        @SerializedName("win")
        public int win = 0;

        @SerializedName("top")
        public int top = 0;

        @SerializedName("roomid")
        public String roomid = "";

        @SerializedName("cname")
        public String cname = "";

        @SerializedName("level")
        public int level = 0;

        @SerializedName("avatar")
        public String avatar = "";

        /**
         * The JSON key person_num maps to personNum, as pk_stat maps to pkStat below.
         */
        @SerializedName("person_num")
        public String personNum = "";

        @SerializedName("nickName")
        public String nickName = "";

        @SerializedName("pk_stat")
        public int pkStat = 0;

        /**
         * stat is text while pkStat is an int.
         */
        @SerializedName("stat")
        public String stat = "";

        @SerializedName("lianmai")
        public int lianmai = 0;

        @SerializedName("status")
        public int status = 0;
    }
}
