/*
 * Keeps per-tag lottery flags in two private SharedPreferences files: one records which tags have
 * a lottery entry, the other holds close marks and completion flags. Each method opens its file by
 * name on every call and writes with apply(), so reads in this process see a change at once while
 * the disk write happens later.
 */
package cn.com.dalsano.zalrivik.norvarex.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceLotteryUtil {
    private static final String SP_LOTTERY_NAME = "NorvarexLiveLottery";
    private static final String SP_LOTTERY_CLOSE_NAME = "NorvarexLiveCloseLottery";

    public static void putLottery(Context context,String tagId){
        getLotterySp(context).edit().putString(tagId,tagId).apply();
    }

    public static boolean hasLottery(Context context,String tagId){
        return getLotterySp(context).contains(tagId);
    }

    public static void clearLottery(Context context,String tagId){
        getLotterySp(context).edit().remove(tagId).apply();
    }

    /**
     * The suffixed keys share the close file with the completion flags; for tag "a1" they are
     * "a1close" and "a1complete", so the two never collide.
     */
    public static void closeLottery(Context context,String tagId){
        getLotteryCloseSp(context).edit().putString(tagId + "close",tagId).apply();
    }

    public static boolean isCloseLottery(Context context,String tagId){
        return getLotteryCloseSp(context).contains(tagId + "close");
    }

    /**
     * Empties the whole close file, so the completion flags set by voteComplete go as well as the
     * close marks.
     */
    public static void clearCloseData(Context context){
        getLotteryCloseSp(context).edit().clear().apply();
    }

    public static void voteComplete(Context context,String tag){
        getLotteryCloseSp(context).edit().putBoolean(tag + "complete", true).apply();
    }

    public static boolean hasComplete(Context context,String tag){
        return getLotteryCloseSp(context).getBoolean(tag + "complete", false);
    }

    private static SharedPreferences getLotterySp(Context context) {
        return context.getSharedPreferences(SP_LOTTERY_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getLotteryCloseSp(Context context) {
        return context.getSharedPreferences(SP_LOTTERY_CLOSE_NAME, Context.MODE_PRIVATE);
    }
}
