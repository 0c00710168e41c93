/*
 * Loads a message with "from", "to" and "content" parts from org.json objects, handing the first
 * two to the nested From and To loaders and copying content as a list of strings.
 */
package com.pridatra.videoliveplatform.model.room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BambooCouponDataInfo {

    public To to = new To();
    public From from = new From();
    public List<String> content = new ArrayList<String>();

    public void loadData(JSONObject jsonContent) {

        if (jsonContent != null) {
            if (jsonContent == null) {
                return;
            }

            // All three parts share one try, so if "from" is present but not an object,
            // getJSONObject throws and "to" and "content" are never read; a null argument leaves
            // every field untouched.
            try {
                if (jsonContent.has("from")) {
                    from.loadData(jsonContent.getJSONObject("from"));
                }

                if (jsonContent.has("to")) {
                    to.loadData(jsonContent.getJSONObject("to"));
                }

                if (jsonContent.has("content")) {
                    JSONArray landsArray = jsonContent.getJSONArray("content");
                    if (landsArray != null) {
                        // Strings are appended to content without clearing it, so loading twice
                        // repeats entries; an element that getString rejects ends the loop,
                        // keeping the ones already added.
                        for (int i = 0; i < landsArray.length(); i++) {
                            content.add(landsArray.getString(i));
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    public class To {
        public String toroom = "";

        public void loadData(JSONObject jsonObj) {
            if (jsonObj != null) {
                try {
                    toroom = jsonObj.optString("toroom");
                } catch (Exception e) {
                }
            }
        }
    }

    public class From {
        public String nickName = "";
        public String rid = "";
        public String userName = "";

        public void loadData(JSONObject jsonObj) {
            if (jsonObj != null) {
                try {
                    nickName = jsonObj.optString("nickName");
                    rid = jsonObj.optString("rid");
                    userName = jsonObj.optString("userName");
                } catch (Exception e) {
                }
            }
        }
    }
}
