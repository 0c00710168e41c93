/*
 * Bundles an upload's app, room id and file name with a ProgressRequestBody that carries the
 * content.
 */
package com.pridatra.videoliveplatform.group.data.http.request;

import com.pridatra.videoliveplatform.group.upload.ProgressRequestBody;

public class FileUploadRequest {
    public String app;
    public String roomId;
    public String fileName;
    public ProgressRequestBody body;
    /**
     * The entry argument is stored as roomId, and filename is stored as fileName.
     */
    public FileUploadRequest(String app,String entry,String filename,ProgressRequestBody body){
        this.app = app;
        this.roomId = entry;
        this.fileName = filename;
        this.body = body;
    }
}
