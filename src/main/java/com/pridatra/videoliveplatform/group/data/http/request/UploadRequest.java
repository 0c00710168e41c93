/*
 * Pairs a ProgressRequestBody with an int flag. The constructor's type argument is stored as
 * showDetail.
 */
package com.pridatra.videoliveplatform.group.data.http.request;

import com.pridatra.videoliveplatform.group.upload.ProgressRequestBody;

public class UploadRequest {
    public ProgressRequestBody body;
    public int showDetail;
    public UploadRequest(ProgressRequestBody body,int type){
        this.body = body;
        this.showDetail = type;
    }
}
