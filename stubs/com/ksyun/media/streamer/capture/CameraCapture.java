/* Stand-in for the KSYun live streamer SDK (com.ksyun.media.streamer; not served by any registry): the camera capture; this device has no camera to drive. */
package com.ksyun.media.streamer.capture;

public class CameraCapture {
}
