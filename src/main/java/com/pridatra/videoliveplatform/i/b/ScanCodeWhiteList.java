/*
 * Keeps an in-memory list of strings for the scan-code allow list and mirrors it to default
 * SharedPreferences as a JSON array, together with a last-update timestamp. The constructor loads
 * the stored list and falls back to a built-in one-entry array when nothing is stored. replaceList
 * swaps in new contents and persists them, and getWhiteList hands out the live list.
 */
package com.pridatra.videoliveplatform.i.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

//扫一扫二维码白名单
public class ScanCodeWhiteList {
    private Context appContext;
    private SharedPreferences prefs;
    private List<String> whiteList = new ArrayList<>();

    public ScanCodeWhiteList(Context context) {
        appContext = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        loadFromPrefs();
    }

    /**
     * The list is cleared before copying, so a null argument throws inside the try, leaves the
     * list empty and returns false. An empty argument also returns false, because saveToPrefs
     * refuses to store an empty list, so the previously stored value stays in place.
     */
    public boolean replaceList(List<String> list_info) {
        boolean isSaved = false;
        try {
            whiteList.clear();
            whiteList.addAll(list_info);
            isSaved = saveToPrefs();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSaved;
    }

    /**
     * Returns 0 until the first successful save.
     */
    public long getLastUpdateTime() {
        return prefs.getLong("SCAN_CODE_LIST_LAST_UPDATE_TIME", 0L);
    }

    private void loadFromPrefs() {
        try {
            String valueStr = prefs.getString("SCAN_CODE_WHITE_LIST", "[\"streaming.example\"]");
            if (whiteList != null) {
                whiteList.clear();
            }
            parseJson(valueStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    private void parseJson(String default_value) {
        if (TextUtils.isEmpty(default_value)) {
            return;
        }
        Gson gson = new Gson();
        whiteList = gson.fromJson(default_value, whiteList.getClass());
    }

    private boolean saveToPrefs() {
        if (whiteList.size() == 0) {
            return false;
        }

        Gson gson = new Gson();
        String gsonText = gson.toJson(whiteList);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SCAN_CODE_WHITE_LIST", gsonText);
        // The timestamp goes into the same commit as the list, so getLastUpdateTime reflects the
        // last non-empty save.
        editor.putLong("SCAN_CODE_LIST_LAST_UPDATE_TIME", System.currentTimeMillis());
        // commit writes synchronously, but its boolean result is not checked, so true is returned
        // whenever the list is non-empty.
        editor.commit();

        return true;
    }
}
