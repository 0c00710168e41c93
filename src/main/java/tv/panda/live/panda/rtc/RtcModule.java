/*
 * A process-wide holder that asks RtcBiz whether the current user may use RTC and keeps the answer
 * in the static whiteListed flag. Callers run checkWhiteList and read the flag later.
 */
package tv.panda.live.panda.rtc;

import android.content.Context;

import tv.panda.live.biz.rtc.RtcBiz;

public class RtcModule {
    private static RtcModule instance;
    private final String tag = "RTCModule";
    // Whether the current user is on the RTC white list
    public static boolean whiteListed;

    public RtcModule() {
    }

    /**
     * A lazily created singleton that uses double-checked locking. The constructor is public, so
     * separate instances can still be made.
     */
    public static RtcModule getInstance() {
        if (instance == null) {
            synchronized (RtcModule.class) {
                if (instance == null) {
                    instance = new RtcModule();
                }
            }
        }
        return instance;
    }

    public void checkWhiteList(Context context) {
        RtcBiz.getInstance().checkCmic(context, "CheckRtcWhiteList", new RtcBiz.CheckCallback() {
            @Override
            public void onCheckResult(boolean result) {
                // The flag is static, so every instance shares it. A failure leaves the last value
                // in place, which is false until a check succeeds.
                whiteListed = result;
            }

            @Override
            public void onFailure(String errno, String message) {
            }
        });
    }
}
