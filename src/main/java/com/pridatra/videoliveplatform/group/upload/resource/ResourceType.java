/*
 * Two constants that mark an upload resource as either an image or a video.
 */
package com.pridatra.videoliveplatform.group.upload.resource;

public enum ResourceType {
    TYPE_IMAGE,
    TYPE_VIDEO
}
