/*
 * Holds the hostname, id and combo of a combo-gift message, read from the message's "content"
 * object. A key that is absent leaves its field as "".
 */
package com.pridatra.videoliveplatform.pgc.common.danmu.content;

import org.json.JSONObject;

public class ComboGiftContent implements JsonContentLoader {
    public String hostname = "";
    public String id = "";
    public String combo = "";

    @Override
    public void loadData(JSONObject jsonData) {
        // An exception in one read is swallowed and stops the later reads, so those fields keep
        // their defaults.
        try{
            if(jsonData.has("hostname")){
                hostname = jsonData.getString("hostname");
            }
            if(jsonData.has("id")){
                id = jsonData.getString("id");
            }
            if(jsonData.has("combo")){
                combo = jsonData.getString("combo");
            }
        }catch (Exception e){

        }
    }
}
