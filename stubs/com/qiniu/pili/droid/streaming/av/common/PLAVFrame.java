/*
 * Stand-in for the Qiniu PLDroid streaming SDK (not served by any registry): one audio or video frame.
 */
package com.qiniu.pili.droid.streaming.av.common;

import java.nio.ByteBuffer;

public class PLAVFrame {
    public ByteBuffer mBuffer;
    public int mSize;
    public long mPresentationTimeUs;
    public int mCurrentWidth;
    public int mCurrentHeight;

    public PLAVFrame(ByteBuffer buffer, int size, long presentationTimeUs) {
        mBuffer = buffer;
        mSize = size;
        mPresentationTimeUs = presentationTimeUs;
    }
}
