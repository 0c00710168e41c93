/*
 * Extracts data.deviceId from a JSON reply when errno is 0, and returns null for any other errno,
 * a missing field, or text that is not valid JSON.
 */
package tv.panda.statistic.device.parser;

import org.json.JSONObject;

public class DeviceIdParser {
    /**
     * 解析DeviceId
     */
    public String parseDeviceId(String response){

        String id=null;
        try {
            JSONObject json = new JSONObject(response);
            String errno=json.optString("errno");

            // optString turns a numeric errno into text, so 0 and "0" both pass;
            // {"errno":0,"data":{"deviceId":"abc"}} gives "abc".
            if("0".equals(errno)){
                JSONObject data=json.getJSONObject("data");
                if(data!=null){
                    id=data.optString("deviceId",null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;

    }
}
