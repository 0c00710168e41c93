package cn.com.dalsano.zalrivik.norvarex.util.preference;

import android.content.Context;

/**
 * The promo code a wallet handed out, kept per tag.
 */
public class PreferenceWalletUtil {
    private static final String SP_NAME = "NorvarexLiveWallet";

    public static void savePromoCode(Context context, String tagId, String promoCode) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(tagId, promoCode).apply();
    }

    public static boolean hasPromoCode(Context context, String tagId) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).contains(tagId);
    }

    public static String getPromoCode(Context context, String tagId) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(tagId, null);
    }
}
