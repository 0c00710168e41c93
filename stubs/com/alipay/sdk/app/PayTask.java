/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app), which no registry serves. There is no payment
 * app, so pay answers at once as a user who cancelled, in the result format that the app parses
 * (status 6001, nothing paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={cancelled};result={}";
    }
}
