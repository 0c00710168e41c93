/*
 * Holds skill and occupation data decoded from one JSON object by parse. The occupation value
 * fills the OccupationDetail field, and each element of the skill array becomes a SkillItem, read
 * in place from the same stream. SkillItem and OccupationDetail are inner classes, so each
 * instance needs an enclosing HeroSkillInfo, as parse provides. Unknown keys are skipped at every
 * level, so the reader always lands on the next key.
 */
package com.pridatra.videoliveplatform.hero.data.model;

import com.google.gson.JsonParser;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.room.data.entity.adapter.HeroSkillInfoDataAdapter;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import tv.panda.account.util.VipCateResolver;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(HeroSkillInfoDataAdapter.class)
public class HeroSkillInfo {
    public List<SkillItem> skills = new ArrayList<>();
    public OccupationDetail occupation = new OccupationDetail();

    /**
     * One skill entry. Every field except unlockLevel and enabledFlag holds the raw JSON string,
     * and a key absent from the payload leaves the empty-string default.
     */
    public class SkillItem implements IDataInfo {
        public String ename = "";
        public String cname = "";
        public String cdTime = "";
        public String isActive = "";
        public String skillIcon = "";
        public String skillText = "";
        public String isUseable = ""; //是否可用
        public String needBarrageSet = ""; //释放技能需要弹幕设置
        public String needPdcCount = "";
        public String restCdTime = ""; //技能剩余CD时间
        public String isConfirmAlert = ""; //是否显示确认弹框
        public String isConfirmText = ""; //确认弹框提示文本
        public String skipUrl = ""; //跳转url
        /**
         * Stays 0 when the payload has no unlock_level key.
         */
        public int unlockLevel; //解锁等级

        /**
         * Not touched by read, so it is false after parsing until other code sets it.
         */
        public boolean enabledFlag = false;

        @Override
        public void read(JsonReader reader) throws IOException {
            reader.beginObject();
            while (reader.hasNext()) {
                String keyName = reader.nextName();
                // Each branch passes the expected name, the actual key and the reader to
                // JsonReaderHelper.isKeyMatchedNotNull. A key that matches no branch is skipped as
                // a whole value.
                if (JsonReaderHelper.isKeyMatchedNotNull("ename", keyName, reader)) {
                    ename = reader.nextString();
                } else if (JsonReaderHelper.isKeyMatchedNotNull("cname", keyName, reader)) {
                    cname = reader.nextString();
                } else if (JsonReaderHelper.isKeyMatchedNotNull("cd_time", keyName, reader)) {
                    cdTime = reader.nextString();
                } else if (JsonReaderHelper.isKeyMatchedNotNull("is_active", keyName, reader)) {
                    isActive = reader.nextString();
                } else if (JsonReaderHelper.isKeyMatchedNotNull("unlock_level", keyName, reader)) {
                    unlockLevel = reader.nextInt();
                } else if (JsonReaderHelper.isKeyMatchedNotNull("skill_icon", keyName, reader)) {
                    skillIcon = reader.nextString();
                } else if (JsonReaderHelper.isKeyMatchedNotNull("skill_txt", keyName, reader)) {
                    skillText = reader.nextString();
                } else if (JsonReaderHelper.isKeyMatchedNotNull("isuseable", keyName, reader)) {
                    isUseable = reader.nextString();
                } else if (JsonReaderHelper.isKeyMatchedNotNull("need_barrage_set", keyName, reader)) {
                    needBarrageSet = reader.nextString();
                } else if (JsonReaderHelper.isKeyMatchedNotNull("need_pdc_cnt", keyName, reader)) {
                    needPdcCount = reader.nextString();
                } else if (JsonReaderHelper.isKeyMatchedNotNull("rest_cd_time", keyName, reader)) {
                    restCdTime = reader.nextString();
                } else if (JsonReaderHelper.isKeyMatchedNotNull("is_confirm_alert", keyName, reader)) {
                    isConfirmAlert = reader.nextString();
                } else if (JsonReaderHelper.isKeyMatchedNotNull("is_confirm_text", keyName, reader)) {
                    isConfirmText = reader.nextString();
                } else if (JsonReaderHelper.isKeyMatchedNotNull("skip_url", keyName, reader)) {
                    skipUrl = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    /**
     * One occupation record. Keys match case-insensitively and, unlike in SkillItem, values are
     * not checked for JSON null. A null therefore makes the nextLong, nextInt or nextString call
     * throw, which ends the read and keeps the fields read so far.
     */
    public class OccupationDetail implements IDataInfo {

        public long startTime;
        public String cate = "";
        public int cateType;
        public int level;
        public long expireTime;
        public String occupationName = "";
        public String occupationDescription = "";
        public int barCount;
        public boolean autoRenew = false;

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String keyName = reader.nextName();
                if ("starttime".equalsIgnoreCase(keyName)) {
                    startTime = reader.nextLong();
                } else if ("cate".equalsIgnoreCase(keyName)) {
                    cate = reader.nextString();
                    // cateType is recomputed from the cate string each time cate is read, so the
                    // two stay in step.
                    cateType = VipCateResolver.resolveCate(cate);
                } else if ("level".equalsIgnoreCase(keyName)) {
                    level = reader.nextInt();
                } else if ("expire".equalsIgnoreCase(keyName)) {
                    expireTime = reader.nextLong();
                } else if ("barcnt".equalsIgnoreCase(keyName)) {
                    barCount = reader.nextInt();
                } else if ("occupation_name".equalsIgnoreCase(keyName)) {
                    occupationName = reader.nextString();
                } else if ("occupation_description".equalsIgnoreCase(keyName)) {
                    occupationDescription = reader.nextString();
                } else if ("autorenew".equalsIgnoreCase(keyName)) {
                    // Only the number 1 gives true; for example, 0 and 2 both give false.
                    autoRenew = reader.nextInt() == 1;
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    /**
     * Consumes one JSON object and appends to skills. It must be called with the reader at that
     * object's start, and it leaves the reader just past the object's end.
     */
    public void parse(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("occupation".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                try {
                    // JsonParser first consumes the whole occupation value into a tree, and a
                    // separate reader then re-reads its string form. An error inside
                    // OccupationDetail.read therefore cannot leave the outer reader stopped
                    // mid-object. The catch drops that error, and occupation keeps whatever fields
                    // were set before it.
                    occupation.read(new JsonReader(new StringReader(
                            new JsonParser().parse(reader).toString())));
                } catch (Exception e) {
                    //职业信息解析失败时忽略
                }
            } else if ("skill".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                // Elements are read in place on the outer reader, so a malformed skill item throws
                // out of parse instead of being ignored.
                reader.beginArray();
                while (reader.hasNext()) {
                    SkillItem item = new SkillItem();
                    item.read(reader);
                    skills.add(item);
                }
                reader.endArray();
            } else {
                // Also consumes a JSON null given for occupation or skill.
                reader.skipValue();
            }
        }
        reader.endObject();

    }
}
