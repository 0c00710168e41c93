/*
 * Loads a message from org.json objects into three nested parts, From, To and Content, each
 * created in the constructor and filled by its own loadData. The outer loadData only routes
 * sub-objects; each part checks has before assigning, so absent keys keep their current values.
 */
package com.pridatra.videoliveplatform.model.room;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaiQuanNumberDataInfo {
    public To to;
    public From from;
    public Content content;

    public CaiQuanNumberDataInfo() {
        this.content = new Content();
        this.to = new To();
        this.from = new From();
    }

    public void loadData(JSONObject jsonContent) {
        if (jsonContent == null) {
            return;
        }

        if (jsonContent != null) {
            // One try covers all three parts in the order from, to, content: if "from" exists but
            // is not an object, getJSONObject throws and the later parts are not loaded.
            try {
                if (jsonContent.has("from")) {
                    this.from.loadData(jsonContent.getJSONObject("from"));
                }

                if (jsonContent.has("to")) {
                    this.to.loadData(jsonContent.getJSONObject("to"));
                }

                if (jsonContent.has("content")) {
                    this.content.loadData(jsonContent.getJSONObject("content"));
                }
            } catch (Exception ex) {
            }
        }
    }

    public class To {
        public String toroom = "";

        public void loadData(JSONObject jsonObj) {
            try {
                if (jsonObj != null) {
                    if (jsonObj.has("toroom")) {
                        this.toroom = jsonObj.optString("toroom");
                    }

                }
            } catch (Exception e) {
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
                    if (jsonObj.has("nickName")) {
                        this.nickName = jsonObj.optString("nickName");
                    }

                    if (jsonObj.has("rid")) {
                        this.rid = jsonObj.optString("rid");
                    }

                    if (jsonObj.has("userName")) {
                        this.userName = jsonObj.optString("userName");
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public class Content {
        public int pnum = 0;
        public ArrayList<String> members = new ArrayList<String>();

        /**
         * pnum is set before members, so if "members" is not an array, the exception from
         * getJSONArray leaves pnum loaded and members unchanged. optInt gives 0 for a value that
         * cannot be read as a number.
         */
        public void loadData(JSONObject jsonObj) {
            if (jsonObj != null) {
                try {

                    if (jsonObj.has("pnum")) {
                        this.pnum = jsonObj.optInt("pnum");
                    }

                    if (jsonObj.has("members")) {
                        JSONArray landsArray = jsonObj.getJSONArray("members");
                        if (landsArray != null) {
                            // optString turns each element into text without throwing; entries are
                            // appended, so loading twice doubles the list.
                            for (int i = 0; i < landsArray.length(); i++) {
                                this.members.add(landsArray.optString(i));
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
