package tv.panda.utils;

/**
 * Lets through one launch per half second, so that repeated taps open one screen (see
 * {@link ClickThrottle#isActionAllowed()}).
 */
public class ActivityLaunchGuard {

    public static boolean canLaunch() {
        return ClickThrottle.isActionAllowed();
    }
}
