/*
 * Gson type adapter that turns a JSON stream into an OnlineFollowListBean by letting a new bean
 * read itself from the reader. read hands off to readOnlineFollowList, and write hands off to
 * writeOnlineFollowList.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.OnlineFollowListBean;

import java.io.IOException;

public class OnlineFollowListAdapter extends TypeAdapter<OnlineFollowListBean> {
    @Override
    public void write(JsonWriter out, OnlineFollowListBean value) throws IOException {
        this.writeOnlineFollowList(out,value);
    }

    @Override
    public OnlineFollowListBean read(JsonReader in) throws IOException {
       return  readOnlineFollowList(in);

    }


    public  void writeOnlineFollowList(JsonWriter out, OnlineFollowListBean value) throws IOException {

    }

    public OnlineFollowListBean readOnlineFollowList(JsonReader in) throws IOException {
        OnlineFollowListBean listBean = new OnlineFollowListBean();
        // Any parse error is printed and passed on to the caller as an IOException.
        try {
            // The bean consumes the reader itself, so the adapter handles no fields of its own.
            listBean.read(in);
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure is wrapped, an IOException included, which then arrives as the cause
            // of a new IOException.
            throw new IOException(e);
        }
        return listBean;
    }
}
