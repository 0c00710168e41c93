/*
 * Parses the plain prompt message, which has no stage fields, only a display time, toast pairs and
 * bottom-bar text, from a JSON object through read.
 */
package tv.panda.live.wukong.entities.pkstage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.panda.live.util.Pair2;

/**
 * Description: 提示消息
 */

public class PkStageMessage {
    //显示多久（秒
    public long show_time = 3;
    //toast提示文字 第一个为文本, 第二个为色值
    public ArrayList<Pair2<String,String>> toast = new ArrayList<>();
    //	底栏随机文本
    public String msg = "";


    /**
     * Null data gives null; otherwise absent keys give show_time 3, an empty toast list and an
     * empty msg, and toast elements that are not objects are dropped.
     */
    public static PkStageMessage read(JSONObject data){
        if (data == null){
            return null;
        }

        PkStageMessage message = new PkStageMessage();
        message.show_time = data.optLong("show_time",3);

        JSONArray array = data.optJSONArray("toast");
        if (array != null){
            for (int i = 0;i < array.length();i++){
                JSONObject object = array.optJSONObject(i);
                if (object != null){
                    String text = object.optString("text","");
                    String color = object.optString("color","#FFFFFF");
                    message.toast.add(new Pair2<String, String>(text,color));
                }
            }
        }
        message.msg = data.optString("msg","");

        return message;
    }
}
