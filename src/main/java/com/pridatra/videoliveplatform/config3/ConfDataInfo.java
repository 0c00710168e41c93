/*
 * Reads a config response and spreads it into static stores: a top-level "sign" goes to
 * ImageConfigStore, and "conf", a string that itself holds JSON, is parsed with a second
 * JsonReader. Each recognized section inside conf clears its store and then refills it, so a
 * section that is present replaces earlier data while an absent one leaves it untouched. Keys are
 * matched case-insensitively and unknown keys at every depth are skipped, so extra fields do not
 * stop parsing. Any error is caught at the outer level and only printed, which ends the read where
 * it occurred and keeps whatever was stored until then.
 */
package com.pridatra.videoliveplatform.config3;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.config2.ImageConfigStore;
import com.pridatra.videoliveplatform.model.room.EmojiPackageConf;
import com.pridatra.videoliveplatform.model.room.EmojiPackageInfo;
import com.pridatra.videoliveplatform.model.room.ZhuXianImagesInfo;
import com.pridatra.videoliveplatform.model.userpackage.ImageConfInRoomInfo;
import com.pridatra.videoliveplatform.model.userpackage.ImageConfWorldMsgInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsImageInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import tv.panda.pay.info.PayConstants;
import tv.panda.utils.ColorUtils;
import tv.panda.videoliveplatform.model.IDataInfo;

public class ConfDataInfo implements IDataInfo {

    @Override
    public void read(JsonReader reader) throws IOException {

        // The catch below takes any Throwable, so this method never throws despite its signature;
        // a failure in one section leaves later sections unread and can leave a store cleared but
        // only partly refilled.
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // sign is stored as soon as it is seen, whether it comes before or after conf.
                if ("sign".equalsIgnoreCase(name)) {
                    ImageConfigStore.setSign(reader.nextString());
                } else if ("conf".equalsIgnoreCase(name)) {
                    // conf arrives as a JSON string rather than a nested object, so its text is
                    // turned into bytes and walked by a separate JsonReader; the outer reader has
                    // already consumed the whole string and moves on afterwards.
                    String confname = reader.nextString();
                    JsonReader conf = new JsonReader(new InputStreamReader(new ByteArrayInputStream(confname.getBytes())));
                    conf.beginObject();
                    while (conf.hasNext()) {
                        name = conf.nextName();
                        // Only first_charge is read from activity, into the static
                        // PayConstants.value; other keys are skipped.
                        if ("activity".equalsIgnoreCase(name)) { //活动相关内容
                            conf.beginObject();
                            while (conf.hasNext()) {
                                name = conf.nextName();
                                if ("first_charge".equalsIgnoreCase(name)) {// 首充分值
                                    PayConstants.value = conf.nextString();
                                } else {
                                    conf.skipValue();
                                }
                            }
                            conf.endObject();
                        } else if ("gift".equalsIgnoreCase(name)) { //xxx赠送礼物
                            // Each key of gift is an item id, e.g. "101": {...} gives imageInfo.id
                            // "101"; an item is added to the store only after its object has been
                            // fully read.
                            PackageGoodsImageInfo.clear();
                            conf.beginObject();
                            while (conf.hasNext()) {
                                PackageGoodsImageInfo.PackageGoodsImage imageInfo = new PackageGoodsImageInfo.PackageGoodsImage();
                                imageInfo.id = conf.nextName();
                                conf.beginObject();
                                while (conf.hasNext()) {
                                    name = conf.nextName();
                                    if ("icon".equalsIgnoreCase(name)) {
                                        imageInfo.icon = conf.nextString();
                                    } else if ("effect".equalsIgnoreCase(name)) {
                                        imageInfo.effect = conf.nextString();
                                    } else if ("ext".equalsIgnoreCase(name)) {
                                        imageInfo.ext = conf.nextString();
                                    } else if ("resource".equalsIgnoreCase(name)) {
                                        // resource keeps only the android and androidMd5 strings;
                                        // any other key in it is skipped.
                                        conf.beginObject();
                                        while (conf.hasNext()) {
                                            name = conf.nextName();
                                            if ("android".equalsIgnoreCase(name)) {
                                                imageInfo.resource.android = conf.nextString();
                                            } else if ("androidMd5".equalsIgnoreCase(name)) {
                                                imageInfo.resource.androidMd5 = conf.nextString();
                                            } else {
                                                conf.skipValue();
                                            }
                                        }
                                        conf.endObject();
                                    } else if ("streamer".equalsIgnoreCase(name)) {
                                        conf.beginObject();
                                        while (conf.hasNext()) {
                                            name = conf.nextName();
                                            // pic copies its background, head and stern strings
                                            // onto imageInfo.streamer.pic.
                                            if ("pic".equalsIgnoreCase(name)) {
                                                conf.beginObject();
                                                while (conf.hasNext()) {
                                                    name = conf.nextName();
                                                    if ("background".equalsIgnoreCase(name)) {
                                                        imageInfo.streamer.pic.background = conf.nextString();
                                                    } else if ("head".equalsIgnoreCase(name)) {
                                                        imageInfo.streamer.pic.head = conf.nextString();
                                                    } else if ("stern".equalsIgnoreCase(name)) {
                                                        imageInfo.streamer.pic.stern = conf.nextString();
                                                    } else {
                                                        conf.skipValue();
                                                    }
                                                }
                                                conf.endObject();
                                            } else if ("text".equalsIgnoreCase(name)) {
                                                conf.beginArray();
                                                while (conf.hasNext()) {
                                                    // Each array element becomes one Text that is
                                                    // appended before its fields are read, so list order
                                                    // follows array order and an element with no known
                                                    // keys still appears with default fields.
                                                    conf.beginObject();
                                                    PackageGoodsImageInfo.Text text = new PackageGoodsImageInfo.Text();
                                                    imageInfo.streamer.textList.add(text);
                                                    while (conf.hasNext()) {
                                                        String textname = conf.nextName();
                                                        if ("color".equalsIgnoreCase(textname)) {
                                                            String color = conf.nextString();
                                                            // An empty color leaves text.color as it was; any
                                                            // other value goes through
                                                            // ColorUtils.normalizeColorOrDefault with "#ffffff"
                                                            // given as the default.
                                                            if (!TextUtils.isEmpty(color)) {
                                                                text.color = ColorUtils.normalizeColorOrDefault(color, "#ffffff");
                                                            }
                                                        } else if ("content".equalsIgnoreCase(textname)) {
                                                            text.content = conf.nextString();
                                                        } else if ("type".equalsIgnoreCase(textname)) {
                                                            text.type = conf.nextString();
                                                        } else {
                                                            conf.skipValue();
                                                        }
                                                    }
                                                    conf.endObject();
                                                }
                                                conf.endArray();
                                            } else {
                                                conf.skipValue();
                                            }
                                        }
                                        conf.endObject();
                                    } else if ("effective".equalsIgnoreCase(name)) {
                                        conf.beginObject();
                                        while (conf.hasNext()) {
                                            name = conf.nextName();
                                            if ("textpic".equalsIgnoreCase(name)) {
                                                imageInfo.effective.textpic = conf.nextString();
                                            } else if ("text".equalsIgnoreCase(name)) {
                                                conf.beginArray();
                                                while (conf.hasNext()) {
                                                    conf.beginObject();
                                                    PackageGoodsImageInfo.Text text = new PackageGoodsImageInfo.Text();
                                                    imageInfo.effective.textList.add(text);
                                                    while (conf.hasNext()) {
                                                        String textname = conf.nextName();
                                                        if ("color".equalsIgnoreCase(textname)) {
                                                            String color = conf.nextString();
                                                            if (!TextUtils.isEmpty(color)) {
                                                                text.color = ColorUtils.normalizeColorOrDefault(color, "#ffffff");
                                                            }
                                                        } else if ("content".equalsIgnoreCase(textname)) {
                                                            text.content = conf.nextString();
                                                        } else if ("type".equalsIgnoreCase(textname)) {
                                                            text.type = conf.nextString();
                                                        } else if ("maxSize".equalsIgnoreCase(textname)) {
                                                            // maxSize handling: null is skipped, a number such
                                                            // as 24 is stored, and a value nextInt rejects is
                                                            // printed and skipped, leaving maxSize unchanged.
                                                            if(conf.peek() != JsonToken.NULL) {
                                                                try {
                                                                    text.maxSize = conf.nextInt();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                    conf.skipValue();
                                                                }
                                                            } else {
                                                                conf.skipValue();
                                                            }
                                                        } else {
                                                            conf.skipValue();
                                                        }
                                                    }
                                                    conf.endObject();
                                                }
                                                conf.endArray();
                                            } else {
                                                conf.skipValue();
                                            }
                                        }
                                        conf.endObject();
                                    } else {
                                        conf.skipValue();
                                    }
                                }
                                conf.endObject();
                                PackageGoodsImageInfo.add(imageInfo);
                            }
                            conf.endObject();
                        } else if ("inroom".equalsIgnoreCase(name)) {
                            // inroom follows the same clear-then-refill pattern; each key becomes
                            // inRoomItem.id, and ten string fields are copied by name.
                            ImageConfInRoomInfo.clear();
                            conf.beginObject();
                            while (conf.hasNext()) {
                                ImageConfInRoomInfo.ImageConfInRoomItem inRoomItem = new ImageConfInRoomInfo.ImageConfInRoomItem();
                                inRoomItem.id = conf.nextName();
                                conf.beginObject();
                                while (conf.hasNext()) {
                                    name = conf.nextName();
                                    if ("head_text".equalsIgnoreCase(name)) {
                                        inRoomItem.head_text = conf.nextString();
                                    } else if ("head_color".equalsIgnoreCase(name)) {
                                        inRoomItem.head_color = conf.nextString();
                                    } else if ("middle_color".equalsIgnoreCase(name)) {
                                        inRoomItem.middle_color = conf.nextString();
                                    } else if ("end_text".equalsIgnoreCase(name)) {
                                        inRoomItem.end_text = conf.nextString();
                                    } else if ("end_color".equalsIgnoreCase(name)) {
                                        inRoomItem.end_color = conf.nextString();
                                    } else if ("head_img".equalsIgnoreCase(name)) {
                                        inRoomItem.head_img = conf.nextString();
                                    } else if ("middle_img".equalsIgnoreCase(name)) {
                                        inRoomItem.middle_img = conf.nextString();
                                    } else if ("end_img".equalsIgnoreCase(name)) {
                                        inRoomItem.end_img = conf.nextString();
                                    } else if ("animate_md5".equalsIgnoreCase(name)) {
                                        inRoomItem.animate_md5 = conf.nextString();
                                    } else if ("animate_url".equalsIgnoreCase(name)) {
                                        inRoomItem.animate_url = conf.nextString();
                                    } else {
                                        conf.skipValue();
                                    }
                                }
                                conf.endObject();
                                ImageConfInRoomInfo.add(inRoomItem);
                            }
                            conf.endObject();
                        } else if ("world_msg".equalsIgnoreCase(name)) { //全服广播文字样式及背景图
                            // world_msg keys are style names stored in worldmsgItem.style, each
                            // carrying five string fields.
                            ImageConfWorldMsgInfo.clear();
                            conf.beginObject();
                            while (conf.hasNext()) {
                                ImageConfWorldMsgInfo.ImageConfWorldMsgItem worldmsgItem = new ImageConfWorldMsgInfo.ImageConfWorldMsgItem();
                                worldmsgItem.style = conf.nextName();
                                conf.beginObject();
                                while (conf.hasNext()) {
                                    name = conf.nextName();
                                    if ("head".equalsIgnoreCase(name)) {
                                        worldmsgItem.head = conf.nextString();
                                    } else if ("background".equalsIgnoreCase(name)) {
                                        worldmsgItem.background = conf.nextString();
                                    } else if ("stern".equalsIgnoreCase(name)) {
                                        worldmsgItem.stern = conf.nextString();
                                    } else if ("nickname_color".equalsIgnoreCase(name)) {
                                        worldmsgItem.nickname_color = conf.nextString();
                                    } else if ("text_color".equalsIgnoreCase(name)) {
                                        worldmsgItem.text_color = conf.nextString();
                                    } else {
                                        conf.skipValue();
                                    }
                                }
                                conf.endObject();
                                ImageConfWorldMsgInfo.add(worldmsgItem);
                            }
                            conf.endObject();
                        } else if ("bbi_october".equalsIgnoreCase(name)) {
                            ZhuXianImagesInfo.clearSpImageUrl();
                            conf.beginObject();
                            while (conf.hasNext()) {
                                try {
                                    // nextName is consumed before parseInt runs, so for a
                                    // non-numeric key nextString is never reached and skipValue
                                    // drops that key's value; e.g. "3": "x" stores (3, "x") while
                                    // "a": "x" is skipped.
                                    ZhuXianImagesInfo.addSpImageUrl(Integer.parseInt(conf.nextName()), conf.nextString());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    conf.skipValue();
                                }
                            }
                            conf.endObject();
                        } else if ("bbi_october_icon".equalsIgnoreCase(name)) {
                            ZhuXianImagesInfo.clearMdImageUrl();
                            conf.beginObject();
                            while (conf.hasNext()) {
                                try {
                                    // Same integer-key handling as the block above, feeding
                                    // addMdImageUrl after clearMdImageUrl.
                                    ZhuXianImagesInfo.addMdImageUrl(Integer.parseInt(conf.nextName()), conf.nextString());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    conf.skipValue();
                                }
                            }
                            conf.endObject();
                        } else if ("emoji_conf".equalsIgnoreCase(name)) { // emoji表情
                            // Each key is a package id; EmojiPackageInfo.read must consume exactly
                            // that key's value, or the loop falls out of step with the stream.
                            EmojiPackageConf.clear();
                            conf.beginObject();
                            while (conf.hasNext()) {
                                String packageId = conf.nextName();
                                EmojiPackageInfo info = new EmojiPackageInfo(packageId);
                                info.read(conf);
                                EmojiPackageConf.add(packageId, info);
                            }
                            conf.endObject();
                        } else {
                            conf.skipValue();
                        }
                    }
                    // Closes conf; the outer loop continues with the next top-level key.
                    conf.endObject();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
