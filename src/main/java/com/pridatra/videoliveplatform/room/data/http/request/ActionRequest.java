package com.pridatra.videoliveplatform.room.data.http.request;

/*
    Request Params

    act	动作
    enum(png, img, gif, aa, sing, lan) Required
    id	道具id
    string(64)
    Required
*/
public class ActionRequest {
    public String act = "";
    public String id = "";

    /**
     * The endpoint requires both values, and no check is made here.
     */
    public ActionRequest(String act, String id) {
        this.act = act;
        this.id = id;
    }
}
