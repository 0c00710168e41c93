/*
 * Describes one monthly purchase plan: price, days covered, bonus points, the auto-renew variants
 * and the next-month prices. read turns each money value into display text through formatMoney as
 * it is read, while counts stay ints; null values and unknown keys are skipped. The Parcelable
 * methods copy all seven fields in one fixed order. Fields absent from the JSON stay null if they
 * are strings and 0 if they are ints.
 */
package com.pridatra.videoliveplatform.hero.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.text.DecimalFormat;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 英雄月份支付信息.
 */
public class MonthCost implements Parcelable, IDataInfo {
    /**
     * 月份支付.
     */
    public String cost;

    /**
     * 月份天数.
     */
    public int days;

    /**
     * 月份赠送点数.
     */
    public int pdc;

    /**
     * 自动续费费用.
     */
    public String autoRenewCost;

    /**
     * 自动续费赠送点数.
     */
    public int autoRenewPdc;

    /**
     * 下月费用.
     */
    public String nextMonthMoney;

    /**
     * 自动续费下月费用.
     */
    public String autoRenewNextMonthMoney;

    public MonthCost() {
    }

    @Override
    public void read(JsonReader in) throws Exception {
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if ("cost".equals(name) && in.peek() != JsonToken.NULL) {
                // Money is stored already formatted, so 30.0 becomes "30" and 9.9 becomes "9.90";
                // the numeric value itself is not kept.
                cost = formatMoney(in.nextDouble());
            } else if ("days".equals(name) && in.peek() != JsonToken.NULL) {
                days = in.nextInt();
            } else if ("pdc".equals(name) && in.peek() != JsonToken.NULL) {
                pdc = in.nextInt();
            } else if ("autorenew_cost".equals(name) && in.peek() != JsonToken.NULL) {
                autoRenewCost = formatMoney(in.nextDouble());
            } else if ("autorenew_pdc".equals(name) && in.peek() != JsonToken.NULL) {
                autoRenewPdc = in.nextInt();
            } else if ("next_month_money".equals(name) && in.peek() != JsonToken.NULL) {
                nextMonthMoney = formatMoney(in.nextDouble());
            } else if ("auto_renew_next_month_money".equals(name) && in.peek() != JsonToken.NULL) {
                autoRenewNextMonthMoney = formatMoney(in.nextDouble());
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
        // This order must match the Parcel constructor exactly, or values land in the wrong
        // fields.
        dest.writeString(this.cost);
        dest.writeInt(this.days);
        dest.writeInt(this.pdc);
        dest.writeString(this.autoRenewCost);
        dest.writeInt(this.autoRenewPdc);
        dest.writeString(this.nextMonthMoney);
        dest.writeString(this.autoRenewNextMonthMoney);
    }

    protected MonthCost(Parcel in) {
        this.cost = in.readString();
        this.days = in.readInt();
        this.pdc = in.readInt();
        this.autoRenewCost = in.readString();
        this.autoRenewPdc = in.readInt();
        this.nextMonthMoney = in.readString();
        this.autoRenewNextMonthMoney = in.readString();
    }

    public static final Parcelable.Creator<MonthCost> CREATOR = new Parcelable.Creator<MonthCost>() {
        @Override
        public MonthCost createFromParcel(Parcel source) {
            return new MonthCost(source);
        }

        @Override
        public MonthCost[] newArray(int size) {
            return new MonthCost[size];
        }
    };

    /**
     * 金额格式化：整数不带小数，否则保留2位小数.
     */
    private String formatMoney(double number) {
        // Whole numbers are detected with num % 1 == 0 and printed through a long cast, so 68.0
        // gives "68". Anything else goes through the pattern 0.00, so 12.5 gives "12.50". If
        // formatting throws, String.valueOf(num) is returned instead.
        double num = number;
        String strCost = null;
        try {
            if (num % 1 == 0) {
                strCost = String.valueOf((long) num);
            } else {
                // The pattern always shows two fractional digits and at least one integer digit,
                // so 0.5 gives "0.50".
                DecimalFormat df = new DecimalFormat("0.00");
                strCost = df.format(num);
            }
        } catch (Exception ex) {
            strCost = String.valueOf(num);
        }
        return strCost;
    }
}
