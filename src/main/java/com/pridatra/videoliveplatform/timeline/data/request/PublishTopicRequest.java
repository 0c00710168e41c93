/*
 * Request model for publishing a topic. It adds a video list and a second content string to
 * TopicPostRequest. It also defines two nested video item types, each carrying a snapshot
 * alongside the inherited url and size fields.
 */
package com.pridatra.videoliveplatform.timeline.data.request;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pridatra.videoliveplatform.group.data.http.request.TopicPostRequest;

import java.util.List;

public class PublishTopicRequest extends TopicPostRequest {

	public String content2;

	public List<PublishVideoItem> videos;

	public PublishTopicRequest(String groupId, int rid, String content,List<PictureInfo> picList, List<PublishVideoItem> videoList) {
		super(groupId, rid, content, picList);

		// The super constructor handles the group id, rid, content and picture list, and the video
		// list is stored as given.
		videos = videoList;
	}

	//上传的视频对象
	public static class UploadVideoItem extends TopicPostRequest.ImageInfo{
		@SerializedName("snapshot")
		public String snapshot;

		@SerializedName("videotype")
		public String videoType;

		public UploadVideoItem(String url,int width,int height, String snapshot) {
			super(url,width,height);
			this.snapshot = snapshot;
			// videoType is always set to the literal "video", and Gson serializes it under the
			// name videotype.
			this.videoType = "video";
		}
	}

	public static class PublishVideoItem extends TopicPostRequest.PictureInfo{

		public String snapshot;

		public PublishVideoItem(String url,String filePath,int width,int height, String snapshot) {
			super(url,filePath,width,height);
			this.snapshot = snapshot;

			// A null or empty snapshot is normalized to an empty string, so snapshot is never null
			// after construction.
			if (TextUtils.isEmpty(this.snapshot)){
				this.snapshot = "";
			}
		}
	}

}
