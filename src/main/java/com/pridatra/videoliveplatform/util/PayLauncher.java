/*
 * Opens the payment screen, using a GooglePlayPayActivity class when it can be loaded at runtime
 * and PayActivity otherwise. Each start method puts the caller's origin code and the first-charge
 * image value into the intent extras; startPayWithCoins also passes the coin amount.
 */
package com.pridatra.videoliveplatform.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import tv.panda.pay.activity.PayActivity;
import tv.panda.pay.info.PayConstants;

public class PayLauncher {
    private static Class resolvePayActivity() {
        Class type = PayActivity.class;
        try {
            // Any loading failure is ignored and leaves PayActivity as the result.
            type = Class.forName("com.pridatra.videoliveplatform.activity.GooglePlayPayActivity");
        } catch (Exception ignored) {
        }
        return type;
    }

    public static void startPay(Context context) {
        startPayFrom(context, 5);
    }

    public static void startPayFrom(Context context, int from) {
        Intent intent = new Intent(context, resolvePayActivity());
        intent.putExtra("extra_from", from);
        intent.putExtra("extra_first_charge_img", PayConstants.value);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so only
        // Activity callers keep the default task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startPayWithCoins(Context context,int from,String coins_num){
        Intent intent = new Intent(context, resolvePayActivity());
        intent.putExtra("extra_from", from);
        intent.putExtra("extra_first_charge_img", PayConstants.value);
        intent.putExtra("extra_maobi",coins_num);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
