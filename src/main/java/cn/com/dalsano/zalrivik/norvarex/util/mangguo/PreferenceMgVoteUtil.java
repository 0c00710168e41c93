/*
 * Stores vote state per key in the app's private SharedPreferences, using three separate files:
 * one holds a boolean flag per key for video votes, one holds the same kind of flag for panda
 * votes, and one holds a string of item content per key. Each reader must open the same file name
 * as its writer, or it will only ever see the default. Writes go through apply(). Reads fall back
 * to false, or to an empty string, for keys never written.
 */
package cn.com.dalsano.zalrivik.norvarex.util.mangguo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 投票本地存储
 */
public class PreferenceMgVoteUtil {

    /**
     * Sets the flag for this key to true in the "NorvarexVideoMgVote++" file. apply() writes to disk
     * in the background, but isVoted sees the new value at once.
     */
    public static void voted(Context mContext, String string) {
        SharedPreferences preferences = mContext.getSharedPreferences("NorvarexVideoMgVote++", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(string, true);
        editor.apply();
    }

    /**
     * Any key never passed to voted reads as false, because false is the default here.
     */
    public static boolean isVoted(Context mContext, String string) {
        SharedPreferences preferences = mContext.getSharedPreferences("NorvarexVideoMgVote++", Context.MODE_PRIVATE);
        return preferences.getBoolean(string, false);
    }

    /**
     * Reads a different file from isVoted, so a key marked by voted is not seen here. Any
     * exception while opening or reading the file makes this return false.
     */
    public static boolean isPandaVoted(Context mContext, String string) {
        try {
            SharedPreferences preferences = mContext.getSharedPreferences("NorvarexLivePandaVote++", Context.MODE_PRIVATE);
            return preferences.getBoolean(string, false);
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Any exception is caught and ignored, so the call returns normally whether or not the flag
     * was queued.
     */
    public static void pandaVoted(Context mContext, String string) {
        try {
            SharedPreferences preferences = mContext.getSharedPreferences("NorvarexLivePandaVote++", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(string, true);
            editor.apply();
        } catch (Exception e) {

        }

    }

    /**
     * 投票成功后 记录ITEM 内容
     */
    public static void saveVotedItem(Context mContext, String string, String itemContent) {
        SharedPreferences preferences = mContext.getSharedPreferences("NorvarexVideoMgVoteItem++", Context.MODE_PRIVATE);
        // Saving again under the same key replaces the earlier content.
        preferences.edit().putString(string, itemContent).apply();
    }

    public static String getVotedItem(Context mContext, String string) {
        SharedPreferences preferences = mContext.getSharedPreferences("NorvarexVideoMgVoteItem++", Context.MODE_PRIVATE);
        // A key with no saved item gives an empty string rather than null.
        return preferences.getString(string, "");
    }
}
