/*
 * Holds the group id and topic id that identify one topic in a request.
 */
package com.pridatra.videoliveplatform.timeline.data.request;

public class TopicIdRequest {
	public String groupId = "";
	public String topicId = "";

	public TopicIdRequest(String groupId,String topicId){
		this.groupId = groupId;
		this.topicId = topicId;
	}
}
