/*
 * Holds a new topic's group, rid, text and list of pictures, plus optional extra and biz strings.
 * Each PictureInfo pairs a remote url with a local file path and its size. ImageInfo is a separate
 * Gson-mapped form of one image.
 */
package com.pridatra.videoliveplatform.group.data.http.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopicPostRequest {
    public String groupId;//groupid
    public int rid;//rid
    public String content;//content
    public List<PictureInfo> picList;
    public String extra;
    public String biz;
    /**
     * The SerializedName keys make Gson read and write these fields as url, w, h and type. The
     * constructor never sets type, so it stays null unless assigned.
     */
    public static class ImageInfo {
        @SerializedName("url")
        public String url;
        @SerializedName("w")
        public int width;
        @SerializedName("h")
        public int height;
        @SerializedName("type")
        public String type;
        public ImageInfo(String url, int w, int h) {
            this.url = url;
            this.width = w;
            this.height = h;
        }
    }
    /**
     * Immutable. It keeps both the remote url, set from picUrl, and the local filePath, set from
     * fileName.
     */
    public static class PictureInfo {

        public final String url;
        public final String filePath;
        public final int width;
        public final int height;

        public PictureInfo(String picUrl, String fileName, int width, int height){
            this.url = picUrl;
            this.filePath = fileName;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Leaves extra and biz null. The list reference is stored as passed, not copied.
     */
    public TopicPostRequest(String groupID, int rid, String content, List<PictureInfo> picList) {
        this.groupId = groupID;
        this.rid = rid;
        this.content = content;
        this.picList = picList;
    }
    public TopicPostRequest(String groupID, int rid, String content, List<PictureInfo> picList ,String biz) {
        this.groupId = groupID;
        this.rid = rid;
        this.content = content;
        this.picList = picList;
        this.biz = biz;
    }
}
