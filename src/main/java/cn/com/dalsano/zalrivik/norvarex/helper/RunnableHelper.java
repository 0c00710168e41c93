/*
 * Runnable that holds its callback through a WeakReference. When run, it passes the public what
 * value to the callback and logs the callback's class name. Once the callback has been garbage
 * collected, run does nothing.
 */
package cn.com.dalsano.zalrivik.norvarex.helper;

import cn.com.dalsano.zalrivik.norvarex.listener.IRunnableCallback;
import cn.com.norvarex.common.utils.NorvarexLog;

import java.lang.ref.WeakReference;

public class RunnableHelper implements Runnable {

    private WeakReference<IRunnableCallback> mRef;
    /**
     * Passed to the callback on each run; it is 0 unless set before the runnable runs.
     */
    public int what;

    public RunnableHelper(IRunnableCallback runnableCallback) {
        this.mRef = new WeakReference<>(runnableCallback);
    }

    @Override
    public void run() {
        IRunnableCallback runnableCallback = mRef.get();
        if (runnableCallback != null) {
            NorvarexLog.info("runnable is running : " + runnableCallback.getClass().getSimpleName());
            runnableCallback.callback(what);
        }
    }
}
