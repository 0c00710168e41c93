/*
 * Click handler that empties the phone number field; it reaches the field through the activity, so
 * onCreate must have bound phoneEdit first.
 */
package com.unicom.xiaowo.login.ui;

import android.view.View;

final class ClearPhoneClickListener implements View.OnClickListener {

    private PhoneLoginActivity activity;

    ClearPhoneClickListener(PhoneLoginActivity activity) {
        this.activity = activity;
    }

            @Override
            public final void onClick(View v) {
                this.activity.phoneEdit.setText("");
            }
        }
