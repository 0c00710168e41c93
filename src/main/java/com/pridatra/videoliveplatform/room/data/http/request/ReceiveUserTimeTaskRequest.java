package com.pridatra.videoliveplatform.room.data.http.request;

/**
 * Claims the reward of a timed task: the task's type and id.
 */
public class ReceiveUserTimeTaskRequest {

    public String type;
    public String id;

    public ReceiveUserTimeTaskRequest(String type, String id) {
        this.type = type;
        this.id = id;
    }
}
