/*
 * Stand-in for the Qiniu PLDroid streaming SDK (not served by any registry): the states a streaming manager reports, in the SDK's order (callers compare ordinals).
 */
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    UNKNOWN, PREPARING, READY, CONNECTING, STREAMING, SHUTDOWN, IOERROR, OPEN_CAMERA_FAIL, DISCONNECTED,
    SENDING_BUFFER_EMPTY, SENDING_BUFFER_FULL, AUDIO_RECORDING_FAIL, CAMERA_SWITCHED, TORCH_INFO,
    INVALID_STREAMING_URL, UNAUTHORIZED_STREAMING_URL
}
