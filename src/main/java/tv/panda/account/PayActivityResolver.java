/*
 * Returns the pay activity class: a class loaded by name if it exists, otherwise PayActivity,
 * because any lookup failure is swallowed.
 */
package tv.panda.account;

import tv.panda.pay.activity.PayActivity;

public class PayActivityResolver {

    public static Class getPayActivity() {
        Class payActivity = PayActivity.class;
        try {
            payActivity = Class.forName("com.pridatra.videoliveplatform.activity.GooglePlayPayActivity");
        } catch (Exception e) {

        }
        return payActivity;
    }
}
