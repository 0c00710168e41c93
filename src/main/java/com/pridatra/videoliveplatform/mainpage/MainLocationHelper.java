/*
 * Reuses LocationHelper but overrides its provider and permission dialog hooks with empty bodies,
 * so this subclass shows neither dialog.
 */
package com.pridatra.videoliveplatform.mainpage;

import android.content.Context;

import com.pridatra.videoliveplatform.group.helper.LocationHelper;

public class MainLocationHelper extends LocationHelper{


    public MainLocationHelper(Context context) {
        super(context);
    }

    @Override
    protected void showProviderDialog() {

    }

    @Override
    protected void showPermissionDialog() {

    }
}
