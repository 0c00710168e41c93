/*
 * Gson-mapped page of HeroItem entries together with a total count and a time value, defaulting to
 * empty and zero.
 */
package tv.panda.live.panda.hero.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HeroListResponse {
    @SerializedName("items")
    public ArrayList<HeroItem> items = new ArrayList<>();
    @SerializedName("total")
    public int total = 0;
    @SerializedName("time")
    public long time = 0;
}
