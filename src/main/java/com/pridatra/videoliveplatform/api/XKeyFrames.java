/*
 * Serializable holder of a key-frame value array, its length and a return code, built only from
 * inside the package.
 */
package com.pridatra.videoliveplatform.api;

import java.io.Serializable;

public class XKeyFrames implements Serializable{
    public long[] m_keyFrames;
    public int m_nkeyFramesSize;
    public int m_nReturn;

    XKeyFrames(long[] keyFrames, int nKeyFramesSize, int nReturn) {
        // Copies only the first nKeyFramesSize entries, so the source array may be longer and
        // later changes to it do not show here. A shorter source throws
        // ArrayIndexOutOfBoundsException.
        m_keyFrames = new long[nKeyFramesSize];
        for(int i = 0; i < nKeyFramesSize; i++) {
            m_keyFrames[i] = keyFrames[i];
        }
        m_nkeyFramesSize = nKeyFramesSize;
        m_nReturn = nReturn;
    }
}
