/*
 * Handles HTTP replies tagged REQUEST_SWITCH_CONFIG by parsing the switch-config JSON and storing
 * its values. getInstance must run before a reply arrives, since it sets the soft context
 * reference the parser reads, and each call replaces that context for the one shared instance. On
 * errno 0 with a data object, decodeType and speech are saved with the current day of year and
 * applied to RoomInfoHelper. The optional big_animation and enter_effect values are saved too, and
 * a SpeakToDanmuEvent is posted. Otherwise default values go to preferences only, where
 * XYData.readConfig later finds decode_type and danmu_switch.
 */
package tv.panda.xingyan.xingyan_glue.impl;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.SpeakToDanmuEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.network.http.HttpResponseListener;

/**
 * HTTP请求回调，解析开关配置
 *
 */
public class XYIHttpRequestEvent implements HttpResponseListener {
    private static final String REQUEST_SWITCH_CONFIG = "REQUEST_SWITCH_CONFIG";

    private static XYIHttpRequestEvent INSTANCE = new XYIHttpRequestEvent();

    /**
     * Static and shared by all callers; if the soft reference has been cleared, parseSwitchConfig
     * does nothing.
     */
    private static SoftReference<Context> cotextSoft;

    public static XYIHttpRequestEvent getInstance(Context context){
        cotextSoft = new SoftReference<Context>(context);
        return INSTANCE;
    }

    private XYIHttpRequestEvent() {
    }

    @Override
    public boolean onResponse(boolean b, String s, String s1) {

        // Only the tag in s1 picks a parser, and the body s is parsed whatever b says; a null s1
        // would throw here, because a String switch cannot take null.
        switch (s1) {
            case REQUEST_SWITCH_CONFIG:
                parseSwitchConfig(s);
                break;
            default:
                break;
        }
        // Returns false for every tag.
        return false;
    }

    private void parseSwitchConfig(String config) {
        Context context = cotextSoft.get();
        if (context != null) {
            // A null or empty body writes nothing, so previously stored values stay in place.
            if (!TextUtils.isEmpty(config) && !TextUtils.isEmpty(config)) {
                try {
                    JSONObject configObj = new JSONObject(config);
                    // Set to false when errno is missing or nonzero or when data is absent; that
                    // selects the defaults block below.
                    boolean isSuccess = true;
                    //记录当前时间的第几天
                    int hours = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                    // errno must be present and equal 0, so a reply like {"errno":1}, or one
                    // without errno, goes to the defaults.
                    if (configObj.has("errno") && configObj.getInt("errno") == 0) {
                        if (configObj.has("data")) {
                            JSONObject dataObj = configObj.getJSONObject("data");
                            if (dataObj.has("decodeType")) {
                                int decodeType = dataObj.getInt("decodeType");
                                DataPreferences.saveIntValue(context.getApplicationContext(), "decode_type",
                                        decodeType);
                                // 数据存储时间
                                DataPreferences.saveIntValue(context.getApplicationContext(), "decode_type_time",
                                        hours);
                                RoomInfoHelper.getInstance().setDecodeType(decodeType);
                            } else {
                                // A data object without decodeType stores 2 and applies it to
                                // RoomInfoHelper.
                                DataPreferences.saveIntValue(context.getApplicationContext(), "decode_type",
                                        2);
                                // 数据存储时间
                                DataPreferences.saveIntValue(context.getApplicationContext(), "decode_type_time",
                                        hours);
                                RoomInfoHelper.getInstance().setDecodeType(2);
                            }
                            if (dataObj.has("speech")) {
                                int speech = dataObj.getInt("speech");
                                DataPreferences.saveIntValue(context.getApplicationContext(), "danmu_switch",
                                        speech);
                                // 数据存储时间
                                DataPreferences.saveIntValue(context.getApplicationContext(), "danmu_switch_time",
                                        hours);
                                RoomInfoHelper.getInstance().setDanmuSwitch(speech);
                            } else {
                                // A data object without speech stores 0 and applies it to
                                // RoomInfoHelper.
                                DataPreferences.saveIntValue(context.getApplicationContext(), "danmu_switch",
                                        0);
                                // 数据存储时间
                                DataPreferences.saveIntValue(context.getApplicationContext(), "danmu_switch_time",
                                        hours);
                                RoomInfoHelper.getInstance().setDanmuSwitch(0);
                            }
                            // big_animation and enter_effect are stored only when present, with no
                            // default and no RoomInfoHelper update.
                            if (dataObj.has("big_animation")) {
                                int big_animation = dataObj.getInt("big_animation");
                                DataPreferences.saveIntValue(context.getApplicationContext(), "big_animation",
                                        big_animation);
                            }
                            if (dataObj.has("enter_effect")) {
                                int enter_effect = dataObj.getInt("enter_effect");
                                DataPreferences.saveIntValue(context.getApplicationContext(), "enter_effect",
                                        enter_effect);
                            }
                            // Posted only on the success path, with the values RoomInfoHelper now
                            // holds; e.g. speech 1 and no decodeType gives danmu switch 1 and
                            // decode type 2.
                            XYEventBus.getEventBus().post(new SpeakToDanmuEvent(
                                    RoomInfoHelper.getInstance().getDanmuSwitch(),
                                    RoomInfoHelper.getInstance().getDecodeType()
                            ));
                        } else {
                            isSuccess = false;
                        }
                    } else {
                        isSuccess = false;
                    }

                    if (!isSuccess) {
                        // Writes the same defaults used for missing fields (decode 2, danmu 0),
                        // but only to preferences; RoomInfoHelper keeps its current values and no
                        // event is posted.
                        DataPreferences.saveIntValue(context.getApplicationContext(), "decode_type",
                                2);
                        // 数据存储时间
                        DataPreferences.saveIntValue(context.getApplicationContext(), "decode_type_time",
                                hours);
                        DataPreferences.saveIntValue(context.getApplicationContext(), "danmu_switch",
                                0);
                        // 数据存储时间
                        DataPreferences.saveIntValue(context.getApplicationContext(), "danmu_switch_time",
                                hours);
                    }

                } catch (JSONException e) {
                    // A malformed body or a field that is not an integer ends up here, and values
                    // saved before the exception stay saved; e.g. decode_type is already written
                    // when a non-integer speech throws.
                    e.printStackTrace();
                }
            }
        }
    }
}
