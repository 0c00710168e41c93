/*
 * Carries a user's occupation (category, level, name and remaining days) read from one JSON
 * object, and passes it between components as a Parcelable. Null values and unknown keys are
 * skipped, so those fields keep their defaults. The level arrives as a string and is kept both as
 * text and as an int.
 */
package com.pridatra.videoliveplatform.hero.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 技能支付中的occupation信息.
 */
public class HeroPayOccupationInfo implements Parcelable, IDataInfo {

    /**
     * vip总类型.
     */
    public String cate = "";

    /**
     * The raw level string as received; levelValue holds its parsed number.
     */
    public String levelText = "";

    /**
     * 职业名称.
     */
    public String occupationName = "";

    /**
     * Days left, read as an int; stays 0 when absent or null.
     */
    public int restDays = 0;

    /**
     * 用户等级.
     */
    public int levelValue = 0;

    public HeroPayOccupationInfo() {

    }

    @Override
    public void read(JsonReader in) throws Exception {
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if ("cate".equals(name) && in.peek() != JsonToken.NULL) {
                cate = in.nextString();
            } else if ("level".equals(name) && in.peek() != JsonToken.NULL) {
                // For "3", levelText is "3" and levelValue is 3. An empty string leaves levelValue
                // at 0, and a non-numeric string makes parseInt throw NumberFormatException out of
                // read.
                levelText = in.nextString();
                if (!TextUtils.isEmpty(levelText)) {
                    levelValue = Integer.parseInt(levelText);
                }
            } else if ("occupation_name".equals(name) && in.peek() != JsonToken.NULL) {
                occupationName = in.nextString();
            } else if ("restDays".equals(name) && in.peek() != JsonToken.NULL) {
                restDays = in.nextInt();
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
        // Written in the order cate, levelText, occupationName, restDays, levelValue; the Parcel
        // constructor reads in exactly this order.
        dest.writeString(this.cate);
        dest.writeString(this.levelText);
        dest.writeString(this.occupationName);
        dest.writeInt(this.restDays);
        dest.writeInt(this.levelValue);
    }

    protected HeroPayOccupationInfo(Parcel in) {
        this.cate = in.readString();
        this.levelText = in.readString();
        this.occupationName = in.readString();
        this.restDays = in.readInt();
        this.levelValue = in.readInt();
    }

    public static final Parcelable.Creator<HeroPayOccupationInfo> CREATOR = new Parcelable.Creator<HeroPayOccupationInfo>() {
        @Override
        public HeroPayOccupationInfo createFromParcel(Parcel source) {
            return new HeroPayOccupationInfo(source);
        }

        @Override
        public HeroPayOccupationInfo[] newArray(int size) {
            return new HeroPayOccupationInfo[size];
        }
    };
}
