/*
 * Stand-in for the Qiniu PLDroid RTC conference part (obfuscated names of the SDK; not served by any registry): the conference states and errors that the state listener receives.
 */
package com.qiniu.pili.droid.a;

public enum b_2 {
    READY, CONNECT_FAIL, OPEN_CAMERA_FAIL, AUDIO_RECORDING_FAIL, AUDIO_PUBLISH_FAILED, VIDEO_PUBLISH_FAILED,
    USER_JOINED_AGAIN, USER_KICKOUT_BY_HOST
}
