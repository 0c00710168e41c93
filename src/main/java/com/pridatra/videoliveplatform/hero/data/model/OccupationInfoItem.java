/*
 * Describes one purchasable occupation: its category, price texts, icons, required user level and
 * hero skills. read fills the fields from one JSON object, resolves cate into cateType as soon as
 * it arrives, and builds HeroSkill objects from the skills array. It then calls sortSkills to
 * reshape that list for display. After sorting, skills holds header rows followed by the skills of
 * each group, active skills first, each numbered from 1 within its group. The Parcelable methods
 * carry only cate, the two month prices, the description and the name, in that order.
 */
package com.pridatra.videoliveplatform.hero.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tv.panda.account.util.VipCateResolver;
import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 单个skill list信息.
 */
public class OccupationInfoItem implements Parcelable, IDataInfo {
    /**
     * 技能分类ID.
     */
    public String cate = "";

    /**
     * Price texts are stored as the raw JSON strings, unlike MonthCost, which formats numbers.
     */
    public String firstMonthMoney = "";

    public String nextMonthMoney = "";

    /**
     * 自动续费首月费用.
     */
    public String autoRenewFirstMonthMoney = "";
    /**
     * 自动续费下月及之后每月的费用.
     */
    public String autoRenewNextMonthMoney = "";

    public String occupationDescription = "";

    /**
     * 职业名称.
     */
    public String occupationName = "";

    /**
     * 职业icon.
     */
    public String occupationIcon = "";
    /**
     * 小图标.
     */
    public String occupationIconTiny = "";
    /**
     * 首月送点.
     */
    public String firstMonthPdc = "";
    /**
     * 下月送点.
     */
    public String nextMonthPdc = "";

    /**
     * After read, this list mixes header rows and skill rows; see sortSkills.
     */
    public List<HeroSkill> skills = new ArrayList<>();

    /**
     * 由cate解析出的分类类型.
     */
    public int cateType = 0;

    /**
     * 需要的用户等级.
     */
    public String needUserLevel = "";

    public OccupationInfoItem() {

    }

    @Override
    public void read(JsonReader in) throws Exception {
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if ("cate".equals(name) && in.peek() != JsonToken.NULL) {
                cate = in.nextString();
                // cateType is recomputed only when a non-null cate is read; otherwise it stays 0.
                cateType = VipCateResolver.resolveCate(cate);
            } else if ("first_month_money".equals(name) && in.peek() != JsonToken.NULL) {
                firstMonthMoney = in.nextString();
            } else if ("next_month_money".equals(name) && in.peek() != JsonToken.NULL) {
                nextMonthMoney = in.nextString();
            } else if ("occupation_description".equals(name) && in.peek() != JsonToken.NULL) {
                occupationDescription = in.nextString();
            } else if ("occupation_name".equals(name) && in.peek() != JsonToken.NULL) {
                occupationName = in.nextString();
            } else if ("occupation_icon".equals(name) && in.peek() != JsonToken.NULL) {
                occupationIcon = in.nextString();
            } else if ("occupation_icon_tiny".equals(name) && in.peek() != JsonToken.NULL) {
                occupationIconTiny = in.nextString();
            } else if ("first_month_pdc".equals(name) && in.peek() != JsonToken.NULL) {
                firstMonthPdc = in.nextString();
            } else if ("next_month_pdc".equals(name) && in.peek() != JsonToken.NULL) {
                nextMonthPdc = in.nextString();
            } else if ("auto_renew_first_month_money".equals(name) && in.peek() != JsonToken.NULL) {
                autoRenewFirstMonthMoney = in.nextString();
            } else if ("auto_renew_next_month_money".equals(name) && in.peek() != JsonToken.NULL) {
                autoRenewNextMonthMoney = in.nextString();
            } else if ("need_user_level".equals(name) && in.peek() != JsonToken.NULL) {
                needUserLevel = in.nextString();
            } else if ("skills".equals(name) && in.peek() != JsonToken.NULL) {
                // Each element becomes a new HeroSkill appended to skills; sorting waits until the
                // whole object has been read.
                in.beginArray();
                while (in.hasNext()) {
                    HeroSkill heroSkill = new HeroSkill();
                    heroSkill.read(in);
                    skills.add(heroSkill);
                }
                in.endArray();
            } else {
                in.skipValue();
            }
        }
        in.endObject();

        //排序:is_active=0为被动技能时，前面加标题；=1为主动技能时，前面也加标题
        sortSkills();
    }

    /**
     * 排序:is_active=0为被动技能时，前面加标题；=1为主动技能时，前面也加标题.
     */
    private void sortSkills() {
        // Example: is_active values [0, 1, 0, 1] sort to [1, 1, 0, 0]. The numbering pass finds
        // the group change at index 2, giving orderIndex 1, 2, 1, 2. A 被动技能 header is then
        // inserted at index 2 and a 主动技能 header at index 0. An empty list is left unchanged.
        if (skills.size() > 0) {
            Collections.sort(skills, new Comparator<HeroSkill>() {
                @Override
                public int compare(HeroSkill lhs, HeroSkill rhs) {
                    // Sorts descending by isActive, so active skills (1) come before passive ones
                    // (0). Collections.sort is stable, so JSON order is kept within each group.
                    return rhs.isActive - lhs.isActive;
                }
            });

            for (int i = 0; i < skills.size(); i++) {
                skills.get(i).orderIndex = i + 1;
            }

            int lastIndex = 0;
            int tagetIndex = 0;
            for (int i = 0; i < skills.size(); i++) {
                // tagetIndex records where isActive last changed between neighbours, and
                // orderIndex counts from 1 again from that point.
                if (skills.get(lastIndex).isActive != skills.get(i).isActive) {
                    tagetIndex = i;
                }
                skills.get(i).orderIndex = i + 1 - tagetIndex;
                lastIndex = i;
            }

            // A second header is needed only when both groups exist. Inserting it before the
            // header at index 0 keeps tagetIndex pointing at the first passive skill.
            if (tagetIndex > 0) {
                skills.add(tagetIndex, new HeroSkill("被动技能"));
            }

            // The first header matches the group now at the top, so a list of only passive skills
            // gets a single 被动技能 header.
            if (skills.get(0).isActive == 1) {
                skills.add(0, new HeroSkill("主动技能"));
            } else {
                skills.add(0, new HeroSkill("被动技能"));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cate);
        dest.writeString(this.firstMonthMoney);
        dest.writeString(this.nextMonthMoney);
        dest.writeString(this.occupationDescription);
        dest.writeString(this.occupationName);
    }

    protected OccupationInfoItem(Parcel in) {
        this.cate = in.readString();
        this.firstMonthMoney = in.readString();
        this.nextMonthMoney = in.readString();
        this.occupationDescription = in.readString();
        this.occupationName = in.readString();
    }

    public static final Parcelable.Creator<OccupationInfoItem> CREATOR = new Parcelable.Creator<OccupationInfoItem>() {
        @Override
        public OccupationInfoItem createFromParcel(Parcel source) {
            return new OccupationInfoItem(source);
        }

        @Override
        public OccupationInfoItem[] newArray(int size) {
            return new OccupationInfoItem[size];
        }
    };
}
