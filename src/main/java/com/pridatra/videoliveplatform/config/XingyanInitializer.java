/*
 * Starts the XYData SDK initialization on a background thread after the given delay, only when the
 * server switch for it is on. initStarted lets only one such thread be pending at a time.
 */
package com.pridatra.videoliveplatform.config;

import android.content.Context;

import tv.panda.xingyan.xingyan_glue.impl.XYData;

public class XingyanInitializer {

    private static Thread initThread;

    private static boolean initStarted = false;

    public static void initXingyanDelayed(final long delayTimeMilliSec, final Context context) {

        // When the switch is off, the call does nothing and nothing is scheduled for later.
        if (SdkSwitches.isXingyanInitEnabled()) {
            // 延迟初始化该 SDK
            if (!initStarted) {
                initStarted = true;
                initThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(delayTimeMilliSec);
                            XYData.init(context.getApplicationContext());
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Cleared after the init finishes or the sleep is interrupted, so a later
                        // call starts another initialization.
                        initStarted = false;
                    }
                };
                initThread.start();
            }
        }
    }
}
