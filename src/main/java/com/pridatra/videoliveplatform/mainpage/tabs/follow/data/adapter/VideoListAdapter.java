/*
 * Gson type adapter for VideoListBean: read builds a new bean that parses itself from the JSON
 * stream, and write hands off to writeVideoList.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.VideoListBean;

import java.io.IOException;

public class VideoListAdapter extends TypeAdapter<VideoListBean> {
    @Override
    public void write(JsonWriter out, VideoListBean value) throws IOException {
        this.writeVideoList(out, value);
    }

    @Override
    public VideoListBean read(JsonReader in) throws IOException {
        return readVideoList(in);
    }


    public void writeVideoList(JsonWriter out, VideoListBean value) throws IOException {
    }

    public VideoListBean readVideoList(JsonReader in) throws IOException {
        VideoListBean listBean = new VideoListBean();
        // Parse errors are printed and rethrown, so callers never get a partly filled bean.
        try {
            // The bean consumes the reader directly, so the adapter handles no fields itself.
            listBean.read(in);
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception, IOException included, is wrapped, so the original error is the
            // cause of the thrown IOException.
            throw new IOException(e);
        }
        return listBean;
    }
}
