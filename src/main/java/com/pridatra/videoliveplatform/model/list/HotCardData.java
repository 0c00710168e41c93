/*
 * One home card with its metadata strings and typed items. Its string fields default to empty
 * rather than null. ResponseData wraps a list of such cards and defaults errno to -1.
 */
package com.pridatra.videoliveplatform.model.list;

import java.util.List;

public class HotCardData<T> {
    public String id = "";
    public String card_type = "";
    public String card_title = "";
    public String room_cate = "";
    public String click_trace = "";
    public String datanum = "";
    public String total = "";
    public String msgid = "";
    public List<T> items;

    public class ResponseData {
        public int errno = -1;
        public String errmsg = "";
        public String authseq = "";
        public List<HotCardData> data;
    }
}
