package tv.panda.livesdk.recorder;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

// 视频录制器接口定义
public interface IMediaRecorder {
    interface OnRecorderUpdateStatus {
        void onRecorderReady();
        void onRecorderConfigUp(int level);
        void onRecorderConfigDown(int level);
        void onRecorderError(int error);
        void onRecorderStopped();
    }

    // 设置回调监听
    void setOnRecorderUpdateStatus(OnRecorderUpdateStatus onRecorderUpdateStatus);

    // 设置录制结束时是否回调 onRecorderStopped
    void setStoppedNotify(boolean stoppedNotify);

    // 设置音频级别
    void setAudioLevel(int level);

    // 设置视频级别
    void setVideoLevel(int level);

    // 开始录制
    boolean startRecord(String url);

    // 停止录制
    void stopRecord();

    /**
     * 将音频头信息发送给底层处理
     *
     * @param outputBuffer 音频格式信息
     */
    int sendAudioConfig(MediaFormat outputBuffer);

    /**
     * 将视频头信息发送给底层处理
     *
     * @param outputBuffer 视频格式信息
     */
    int sendVideoConfig(MediaFormat outputBuffer);

    /**
     * 将音频内容发送给底层处理
     *
     * @param buffer 音频转码后给出的buffer
     * @param length buffer数据长度
     */
    int sendAudioFrame(ByteBuffer buffer, int length, long timestamp);

    /**
     * 将视频内容发送给底层处理
     *
     * @param buffer 视频转码后给出的buffer
     * @param length buffer数据长度
     */
    int sendVideoFrame(ByteBuffer buffer, int length, long timestamp, boolean isKeyFrame);

}
