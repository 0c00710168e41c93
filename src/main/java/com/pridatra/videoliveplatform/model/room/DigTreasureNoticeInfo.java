/*
 * Parses a notice held in an org.json JSONObject. It takes sender details from "from" and the
 * target room from "to". From "content" it takes the room id, a remaining-chance count, a list of
 * Land entries and a list of WinItem entries. Each value is copied only when its key is present,
 * so missing keys keep their defaults. Any exception inside a loadData is swallowed: reading stops
 * at the failing step, and fields filled before it stay set. DigTreasureData.updateData_1025 reads
 * the resulting lands list.
 */
package com.pridatra.videoliveplatform.model.room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DigTreasureNoticeInfo {

    public class Land {
        public String land = "";
        public String remain_chance = "0";

        /**
         * A null jsonData throws on has and is swallowed, so the entry keeps land "" and
         * remain_chance "0".
         */
        public void loadData(JSONObject jsonData) {
            try {
                if (jsonData.has("land")) {
                    this.land = jsonData.optString("land");
                }
                if (jsonData.has("remain_chance")) {
                    this.remain_chance = jsonData.optString("remain_chance");
                }
            } catch (Exception ex) {

            }
        }
    }

    public class WinItem {
        public String giftname = "";
        public String give_giftid = "";
        public int land = 0;
        public String meepoid = "";
        public String num = "";
        public String rid = "";
        public String img = "";
        public String rname = "";

        public void loadData(JSONObject jsonData) {
            try {
                if (jsonData.has("giftname")) {
                    this.giftname = jsonData.optString("giftname");
                }
                if (jsonData.has("give_giftid")) {
                    this.give_giftid = jsonData.optString("give_giftid");
                }
                if (jsonData.has("land")) {
                    // optInt converts numeric text and falls back to 0 otherwise. For example, a
                    // land of "2" gives 2, while "abc" gives 0.
                    this.land = jsonData.optInt("land");
                }
                if (jsonData.has("meepoid")) {
                    this.meepoid = jsonData.optString("meepoid");
                }
                if (jsonData.has("meepoid")) {
                    this.meepoid = jsonData.optString("meepoid");
                }
                if (jsonData.has("num")) {
                    this.num = jsonData.optString("num");
                }
                if (jsonData.has("rid")) {
                    this.rid = jsonData.optString("rid");
                }
                if (jsonData.has("img")) {
                    this.img = jsonData.optString("img");
                }
                if (jsonData.has("rname")) {
                    this.rname = jsonData.optString("rname");
                }

            } catch (Exception ex) {

            }
        }
    }


    /**
     * All of these default to empty text and are replaced only when the matching key exists.
     */
    public String rid = "", fromnickName = "", fromrid = "", fromuserName = "", toroom = "";

    public int userRemainChance = 0;

    /**
     * This becomes a fresh list whenever content carries a lands array, so entries from an earlier
     * loadData are dropped instead of merged.
     */
    public List<Land> lands = new ArrayList<Land>();

    public List<WinItem> winlist = new ArrayList<WinItem>();

    public void loadData(JSONObject jsonData) {
        try {
            JSONObject jsonfrom = jsonData.optJSONObject("from");
            if (jsonfrom != null) {
                if (jsonfrom.has("nickName")) {
                    this.fromnickName = jsonfrom.optString("nickName");
                }
                if (jsonfrom.has("rid")) {
                    this.fromrid = jsonfrom.optString("rid");
                }
                if (jsonfrom.has("userName")) {
                    this.fromuserName = jsonfrom.optString("userName");
                }
            }
            JSONObject jsonto = jsonData.optJSONObject("to");

            if (jsonto != null) {
                if (jsonto.has("toroom")) {
                    this.toroom = jsonto.optString("toroom");
                }
            }
            JSONObject jsoncontent = jsonData.optJSONObject("content");

            if (jsoncontent != null) {
                if (jsoncontent.has("rid")) {
                    this.rid = jsoncontent.optString("rid");
                }
                if (jsoncontent.has("userRemainChance")) {
                    this.userRemainChance = jsoncontent.optInt("userRemainChance");
                }

                if (jsoncontent.has("lands")) {
                    // getJSONArray throws if lands is not an array. The outer catch then ends
                    // loadData, so winlist below is not read either.
                    JSONArray arrLands = jsoncontent.getJSONArray("lands");
                    if (arrLands != null) {
                        lands = new ArrayList<Land>();
                        for (int i = 0; i < arrLands.length(); i++) {
                            Land land = new Land();
                            // optJSONObject returns null for a non-object element. Land.loadData
                            // then swallows the failure and a default Land is still added, so
                            // positions keep matching the input array.
                            land.loadData(arrLands.optJSONObject(i));
                            lands.add(land);
                        }
                    }
                }

                if (jsoncontent.has("winlist")) {
                    JSONArray arrWinLists = jsoncontent.getJSONArray("winlist");
                    if (arrWinLists != null) {
                        // As with lands, a present winlist replaces any earlier list instead of
                        // being merged into it.
                        winlist = new ArrayList<WinItem>();
                        for (int i = 0; i < arrWinLists.length(); i++) {
                            WinItem winItem = new WinItem();
                            winItem.loadData(arrWinLists.optJSONObject(i));
                            winlist.add(winItem);
                        }
                    }
                }
            }

        } catch (Exception ex) {

        }
    }
}
