/*
 * Builds loopback HTTP URLs that tell a local download service on a given port to add, pause,
 * resume, remove, query or clear tasks. The constructor prepares every value once, and each public
 * method only picks an action for buildUrl.
 */
package com.ksyun.pp.url;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.net.URLEncoder;

@SuppressLint("DefaultLocale")
public class DownloadUrl {
    private final String addTemplate = "http://127.0.0.1:%d/%s?enc=base64&filepath=%s&taskid=%s&url=%s%s";
    private final String resumeTemplate = "http://127.0.0.1:%d/%s?taskid=%s%s";
    private String encodedUrl;
    private long port;
    private String sourceUrl;
    private String taskId;
    private String extraParams;
    private String encodedFilePath;

    /**
     * A null taskId, extraParams, filePath or url becomes an empty string, so buildUrl never
     * formats the word null. The file path is URL-encoded, and the source URL is Base64-encoded
     * without line breaks.
     */
    public DownloadUrl(long port, String url, String taskId, String filePath, String extraParams) {
        this.taskId = taskId == null ? "" : taskId;
        this.extraParams = extraParams == null ? "" : extraParams;
        this.encodedFilePath = URLEncoder.encode(filePath == null ? "" : filePath);
        this.port = port;
        this.sourceUrl = url == null ? "" : url;

        this.encodedUrl = Base64.encodeToString(sourceUrl.toString().getBytes(), Base64.NO_WRAP);
    }

    private String buildUrl(String action) {
        String urlPath = "download" + "/" + action;
        String url = "";
        if(action.equalsIgnoreCase("add")){
            url = String.format(addTemplate, this.port, urlPath, encodedFilePath, this.taskId, encodedUrl, extraParams.isEmpty() ? "" : "&" + this.extraParams);
        }else if(action.equalsIgnoreCase("resume")){
            url = String.format(resumeTemplate, this.port, urlPath, this.taskId, extraParams.isEmpty() ? "" : "&" + this.extraParams);
            if(!encodedUrl.isEmpty()){
                url += "&enc=base64&url="+encodedUrl;
            }
        }else{
            url = String.format(resumeTemplate, this.port, urlPath, this.taskId, extraParams.isEmpty() ? "" : "&" + this.extraParams);
        }
        return url;
    }

    public String addUrl() {
        return buildUrl("add");
    }

    public String removeUrl() {
        return buildUrl("remove");
    }

    public String deleteAllUrl(){
        return buildUrl("deleteall");
    }

    public String stateSelectUrl(){
        return buildUrl("state/select");
    }

    public String pauseUrl(){
        return buildUrl("pause");
    }

    public String resumeUrl(){
        return buildUrl("resume");
    }



}
