/*
 * Stand-in for the Qiniu PLDroid streaming SDK (not served by any registry): one audio or video frame.
 */
package com.qiniu.pili.droid.streaming.av.common;

import java.nio.ByteBuffer;

public class PLAVFrame {
    public ByteBuffer mBuffer;
    public int mCurrentWidth;
    public int mCurrentHeight;
}
