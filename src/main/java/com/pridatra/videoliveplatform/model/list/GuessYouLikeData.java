/*
 * Response whose errno defaults to -1, with an error text, an auth sequence and a page of hot card
 * items that carries a textual total.
 */
package com.pridatra.videoliveplatform.model.list;

import java.util.List;

public class GuessYouLikeData {
    public int errno = -1;
    public String errmsg = "";
    public String authseq = "";
    public Data data;

    public class Data {
        public List<HotCardItemInfo> items;
        public String total = "";
    }
}
