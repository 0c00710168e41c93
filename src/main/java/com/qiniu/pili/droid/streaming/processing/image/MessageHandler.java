/*
 * Runs on the image-processing thread's Looper and turns message codes into calls on
 * NativeImageProcessing: 0 filters the frame carried in obj, 1 stops the native side and 2 quits
 * this thread's Looper. It holds the processor only weakly and drops a message when the processor
 * is already gone.
 */
package com.qiniu.pili.droid.streaming.processing.image;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.qiniu.pili.droid.streaming.av.common.PLAVFrame;
import com.qiniu.pili.droid.streaming.core.a_2;

import java.lang.ref.WeakReference;

/**
 * 处理图像帧消息的Handler
 */
public class MessageHandler extends Handler {

    /**
     * 弱引用，避免Handler中未处理的消息导致NativeImageProcessing无法回收
     */
    private WeakReference<NativeImageProcessing> processingRef;

    public MessageHandler(NativeImageProcessing processor) {
        this.processingRef = new WeakReference<NativeImageProcessing>(processor);
    }

    /**
     * 处理帧、终止和退出消息
     */
    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        Object object = msg.obj;

        if (processingRef.get() == null) {
            return;
        }

        // Each message is logged only when a_2.a().c() returns true.
        if (a_2.a().c()) {
            Log.i("NativeImageProcessing", "what:" + what + ",obj:" + object);
        }

        switch (what) {
            case 0:
                // For code 0, obj must be a PLAVFrame, as queueFrame sends it; any other type
                // would fail this cast.
                processingRef.get().processFrame((PLAVFrame) object);
                break;
            case 1:
                processingRef.get().stopNative();
                break;
            case 2:
                // 退出当前线程的Looper
                Looper.myLooper().quit();
                break;
        }
    }
}
