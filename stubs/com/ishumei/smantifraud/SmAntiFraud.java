package com.ishumei.smantifraud;

import android.content.Context;

import com.ishumei.dfp.SMDevice;

/**
 * Stand-in for the Shumei anti-fraud SDK's entry class (not served by any registry): only the
 * members the app calls. getBaseSyn returns the device data that the SDK's own collector in this
 * tree (com.ishumei.dfp.SMDevice) gathers, as JSON.
 */
public class SmAntiFraud {

    public static class SmOption {
        private String organization;
        private boolean transport;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setTransport(boolean transport) {
            this.transport = transport;
        }
    }

    private static Context sContext;
    private static SmOption sOption;
    private static String sCloudConfig = "";

    public static void setCloudConfigWithStr(String config) {
        sCloudConfig = config == null ? "" : config;
    }

    public static void create(Context context, SmOption option) {
        sContext = context.getApplicationContext();
        sOption = option;
        SMDevice.Init(sContext);
    }

    /**
     * The device data for the fingerprint request; "" before create.
     */
    public static String getBaseSyn(String params) {
        if (sContext == null) {
            return "";
        }
        return SMDevice.getFPData(sContext, false);
    }
}
