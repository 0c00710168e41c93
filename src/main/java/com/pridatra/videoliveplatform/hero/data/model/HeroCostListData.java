/*
 * Holds the pay options for a skill: the occupation being bought, the monthly price plans and the
 * user's own occupation info. read walks one JSON object. It hands the two occupation objects to
 * HeroPayOccupationInfo.read and each element of the monthCost array to a new MonthCost, and it
 * skips any other key or null value. The Parcelable half writes the same three values in a fixed
 * order that the Parcel constructor reads back, so the two must change together.
 */
package com.pridatra.videoliveplatform.hero.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.hero.data.adapter.HeroCostListTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 技能支付列表dto.
 */
@JsonAdapter(HeroCostListTypeAdapter.class)
public class HeroCostListData implements Parcelable, IDataInfo {

    /**
     * 购买信息.
     */
    public HeroPayOccupationInfo buyOccupationInfo = new HeroPayOccupationInfo();

    /**
     * 月费信息.
     */
    public List<MonthCost> monthCosts = new ArrayList<>();

    /**
     * 用户购买信息（包含vip等级信息）.
     */
    public HeroPayOccupationInfo userOccupationInfo = new HeroPayOccupationInfo();

    public HeroCostListData() {
    }

    @Override
    public void read(JsonReader in) throws Exception {
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if ("buyOccupationInfo".equals(name) && in.peek() != JsonToken.NULL) {
                // Fills the existing default instance in place, so a missing or null key leaves an
                // empty object rather than null.
                buyOccupationInfo.read(in);
            } else if ("userOccupationInfo".equals(name) && in.peek() != JsonToken.NULL) {
                userOccupationInfo.read(in);
            } else if ("monthCost".equals(name) && in.peek() != JsonToken.NULL) {
                // Elements are appended in array order to whatever monthCosts already holds.
                in.beginArray();
                while (in.hasNext()) {
                    MonthCost monthCost = new MonthCost();
                    monthCost.read(in);
                    monthCosts.add(monthCost);
                }
                in.endArray();
            } else {
                in.skipValue();
            }
        }
        in.endObject();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (buy occupation, month list, user occupation) must match the Parcel
        // constructor exactly.
        dest.writeParcelable(this.buyOccupationInfo, flags);
        dest.writeTypedList(this.monthCosts);
        dest.writeParcelable(this.userOccupationInfo, flags);
    }

    protected HeroCostListData(Parcel in) {
        this.buyOccupationInfo = in.readParcelable(HeroPayOccupationInfo.class.getClassLoader());
        this.monthCosts = in.createTypedArrayList(MonthCost.CREATOR);
        this.userOccupationInfo = in.readParcelable(HeroPayOccupationInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<HeroCostListData> CREATOR = new Parcelable.Creator<HeroCostListData>() {
        @Override
        public HeroCostListData createFromParcel(Parcel source) {
            return new HeroCostListData(source);
        }

        @Override
        public HeroCostListData[] newArray(int size) {
            return new HeroCostListData[size];
        }
    };
}
