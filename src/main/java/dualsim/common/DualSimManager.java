/*
 * Singleton that answers ISimInterface queries. Most SIM queries first ask ax.c() for a cloud
 * Bundle by numeric id. With a bundle, the query goes to the bb helper; without one, it goes to a
 * cg instance created on first need. SIM queries catch Throwable and return their starting value
 * instead of throwing. Order checks and phone-number fetches go straight to fc and fe, using
 * KC_Code and KC_Key from TMDUALSDKContext.
 */
package dualsim.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.internal.telephony.ITelephony;

import java.util.ArrayList;

import pelmelix.common.TMDUALSDKContext;

import tmsdkdual.ao;
import tmsdkdual.at;
import tmsdkdual.au;
import tmsdkdual.ax;
import tmsdkdual.az;
import tmsdkdual.bb;
import tmsdkdual.bx;
import tmsdkdual.cf;
import tmsdkdual.cg;
import tmsdkdual.fc;
import tmsdkdual.fe;
import tmsdkdual.fp;

public class DualSimManager implements ISimInterface {
    public static final boolean IS_TEST_MODE = true;
    public static final String TAG = "DualSimManager";
    /**
     * volatile makes the double-checked locking in getSinglgInstance publish a fully built
     * instance.
     */
    private static volatile ISimInterface singleInstance = null;
    private ISimInterface fallbackManager = null;
    private bb simHelper = null;

    /**
     * A Throwable from bb.a() is swallowed and leaves simHelper null. A later query that finds a
     * bundle then throws inside its own try and returns its default.
     */
    private DualSimManager() {
        try {
            this.simHelper = bb.a();
            if (IS_TEST_MODE) {
                fp.c(TAG, "create DualSimManager::constructor");
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Returns null on any Throwable, which every caller treats as a reason to use the cg fallback.
     */
    private Bundle getCloudBundle(int aId) {
        Bundle bundle = null;
        try {
            bundle = ax.c().a(aId, false);
            if (IS_TEST_MODE) {
                fp.e(TAG, "getCloudData::aId=" + aId + " bundle=" + bundle);
            }
            return bundle;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Position 0 picks the first id and 1 the second; any other position, negative or above 1,
     * picks the third. For example, getIMSI with position 1 asks for 1007.
     */
    private Bundle getBundleForSim(int simPos, int aIdSim0, int aIdSim1, int aIdSim2) {
        Bundle bundle = null;
        try {
            if (simPos == 0) {
                bundle = ax.c().a(aIdSim0, false);
            } else if (simPos == 1) {
                bundle = ax.c().a(aIdSim1, false);
            } else {
                bundle = ax.c().a(aIdSim2, false);
            }
            return bundle;
        } catch (Throwable th) {
            return bundle;
        }
    }

    private ISimInterface getFallbackManager() {
        if (this.fallbackManager == null) {
            this.fallbackManager = new cg();
        }
        return this.fallbackManager;
    }

    /**
     * Double-checked locking, so only the first callers synchronize.
     */
    public static ISimInterface getSinglgInstance() {
        if (singleInstance == null) {
            synchronized (DualSimManager.class) {
                if (singleInstance == null) {
                    singleInstance = new DualSimManager();
                }
            }
        }
        return singleInstance;
    }

    @Override
    public void checkOrder(Context ctx, String cardNumber, CheckOrderCallback callback) {
        fc.a(ctx, cardNumber, TMDUALSDKContext.KC_Code, TMDUALSDKContext.KC_Key, callback);
    }

    @Override
    public void checkOrderAuto(Context ctx, CheckOrderCallback callback) {
        fc.a(ctx, TMDUALSDKContext.KC_Code, TMDUALSDKContext.KC_Key, callback);
    }

    @Override
    public OrderCheckResult checkOrderAutoSyn() {
        return fc.a(TMDUALSDKContext.getApplicaionContext(), TMDUALSDKContext.KC_Code, TMDUALSDKContext.KC_Key);
    }

    @Override
    public void fetchPhoneNumber(PhoneNumberCallback callback) {
        new fe().a(callback);
    }

    @Override
    public PhoneGetResult fetchPhoneNumberSyn() {
        return new fe().a(false);
    }

    /**
     * Raw ids are shifted down by one: 1 becomes 0 and 2 becomes 1. Raw 0 leaves the result at -1,
     * other values pass through unchanged, and any Throwable also returns -1.
     */
    @Override
    public int getActiveDataTrafficSimID(Context ctx) {
        int activeDataSimId = -1;
        try {
            Bundle bundle = getCloudBundle(1022);
            int simId;
            if (bundle != null) {
                simId = this.simHelper.b(ctx, bundle);
            } else {
                simId = getFallbackManager().getActiveDataTrafficSimID(ctx);
            }
            switch (simId) {
                case 0:
                    break;
                case 1:
                    activeDataSimId = 0;
                    break;
                case 2:
                    activeDataSimId = 1;
                    break;
                default:
                    activeDataSimId = simId;
                    break;
            }
            return activeDataSimId;
        } catch (Throwable th) {
            return activeDataSimId;
        }
    }

    /**
     * The phone number is fetched first, so a failure there lands in the catch. If the order check
     * reports isKingCard, the base address gets tel, sign and timeStamp only when the number is
     * non-empty. A channel is appended from at, or from "kc_channel" in the env map when at gives
     * none. Any Exception returns the bare apply address.
     */
    @Override
    public String getAuthorizedH5Url() {
        String result = null;
        try {
            PhoneGetResult phoneNumResult = new fe().a(true);
            if (fc.a(TMDUALSDKContext.getApplicaionContext(), TMDUALSDKContext.KC_Code, TMDUALSDKContext.KC_Key).isKingCard) {
                String sign = au.a().Q();
                long timeStamp = au.a().P();
                String channel = at.a().u();
                if (TextUtils.isEmpty(channel)) {
                    channel = TMDUALSDKContext.getStrFromEnvMap("kc_channel");
                }
                result = "http://hd2.3g.qq.com/activity/ltwk/index.html#/?logintype=1&src=76";
                if (!TextUtils.isEmpty(phoneNumResult.getPhoneNumber())) {
                    result = result + "&tel=" + phoneNumResult.getPhoneNumber() + "&sign=" + sign + "&timeStamp=" + timeStamp;
                }
                if (!TextUtils.isEmpty(channel)) {
                    result = result + "&sdi_from=" + channel;
                }
                // the url carries the phone number and signature, so it is not logged
                ao.b("DualSimManager", "url built");
            } else {
                String applyChannel = TMDUALSDKContext.getStrFromEnvMap("kc_apply_channel");
                // The apply channel must be non-empty and under 10 characters. A 10-character
                // value yields null.
                if (TextUtils.isEmpty(applyChannel) || applyChannel.length() >= 10) {
                    result = null;
                } else {
                    result = "https://m.10010.com/queen/tencent/king-omg-tab.html?channel=" + applyChannel + "&sdk_c=" + TMDUALSDKContext.getStrFromEnvMap("channel");
                }
            }
        } catch (Exception e) {
            result = "https://m.10010.com/queen/tencent/king-omg-tab.html";
        }
        return result;
    }

    /**
     * Returns null when the Throwable arrives before either source answers.
     */
    @Override
    public ArrayList<Integer> getAvailableSimPosList(Context ctx) {
        ArrayList<Integer> integerArrayList = null;
        try {
            Bundle bundle = getCloudBundle(1033);
            if (bundle != null) {
                integerArrayList = this.simHelper.a(ctx, bundle);
            } else {
                integerArrayList = getFallbackManager().getAvailableSimPosList(ctx);
            }
            return integerArrayList;
        } catch (Throwable th) {
            return integerArrayList;
        }
    }

    @Override
    public String getGuid() {
        String guid = null;
        try {
            // An empty string means bx.h() was null, while null means a Throwable was caught.
            return bx.h() == null ? "" : bx.h().a();
        } catch (Throwable e) {
            return guid;
        }
    }

    @Override
    public String getIMSI(int simPos, Context ctx) {
        String imsi = null;
        try {
            Bundle bundle = getBundleForSim(simPos, 1006, 1007, 1008);
            if (bundle != null) {
                imsi = this.simHelper.a(simPos, ctx, bundle);
            } else {
                imsi = getFallbackManager().getIMSI(simPos, ctx);
            }
            return imsi;
        } catch (Throwable th) {
            return imsi;
        }
    }

    @Override
    public ITelephony getITelephony(Context ctx, int simPos) {
        ITelephony iTelephony = null;
        try {
            Bundle bundle = getBundleForSim(simPos, 1003, 1004, 1005);
            if (bundle != null) {
                iTelephony = this.simHelper.a(ctx, simPos, bundle);
            } else {
                iTelephony = getFallbackManager().getITelephony(ctx, simPos);
            }
            return iTelephony;
        } catch (Throwable th) {
            return iTelephony;
        }
    }

    @Override
    public boolean isAdapter() {
        // True if either the dual or the single check passes; each check makes its own cloud
        // lookup.
        return isDual() || isSingle();
    }

    @Override
    public boolean isAdapterFetchSuccessAfterStartup() {
        return az.a;
    }

    @Override
    public boolean isDual() {
        boolean result = false;
        try {
            Bundle bundle = getCloudBundle(1001);
            if (bundle != null) {
                result = this.simHelper.a(bundle);
            } else {
                result = getFallbackManager().isDual();
            }
            return result;
        } catch (Throwable th) {
            return result;
        }
    }

    /**
     * True only with two or more positions; a null list or one with a single entry gives false.
     */
    public boolean isMultiSimAvailable(Context ctx) {
        try {
            ArrayList<Integer> simPosList = getAvailableSimPosList(ctx);
            if (simPosList == null || simPosList.size() <= 1) {
                return false;
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public boolean isSingle() {
        boolean result = false;
        try {
            Bundle bundle = getCloudBundle(10005);
            if (bundle != null) {
                result = this.simHelper.b(bundle);
            } else {
                result = getFallbackManager().isSingle();
            }
            return result;
        } catch (Throwable th) {
            return result;
        }
    }

    /**
     * Reports only when a cloud bundle exists for aId, and any Throwable is swallowed.
     */
    public void reportSolutionResult(int aId, int errorCode, String errorMsg) {
        try {
            if (IS_TEST_MODE) {
                fp.e(TAG, "reportSolutionResult::aId=" + aId + " errorCode=" + errorCode + " errorMsg=" + errorMsg);
            }
            Bundle bundle = getCloudBundle(aId);
            if (bundle != null) {
                cf.a(bundle, errorCode, new String[]{errorMsg});
            }
        } catch (Throwable th) {
        }
    }
}
