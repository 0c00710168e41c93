/*
 * Keeps the most recent search keywords, newest first, capped at eight and free of
 * case-insensitive duplicates. It stores them in default SharedPreferences as a JSON object that
 * wraps the list. Each add or clear rewrites the whole stored value, and loadFromPrefs replaces
 * the in-memory contents with whatever is stored.
 */
package com.pridatra.videoliveplatform.i.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

public class SearchHistory {
    private Context appContext;
    private SharedPreferences prefs;
    private final int maxSize = 8;
    private ArrayList<String> keywords = new ArrayList<>();

    public SearchHistory(Context context) {
        appContext = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        loadFromPrefs();
    }

    /**
     * Returns the live list, so callers see later additions and clears.
     */
    public ArrayList<String> getKeywords() {
        return keywords;
    }

    /**
     * Example: with eight entries a..h, adding "X" drops "h" and puts "X" first. Adding "C"
     * instead removes "c" from index 2 and puts "C" first with the new casing, keeping the size at
     * eight. An empty or null key returns false without a change.
     */
    public boolean addKeyword(String key) {
        boolean bRetValue = false;
        if (TextUtils.isEmpty(key)) {
            return bRetValue;
        }

        try {
            int index = indexOfKeyword(key);
            if (index != -1) {
                keywords.remove(index);
            }
            // Runs after the duplicate is removed, so re-adding an existing keyword never evicts
            // the oldest entry.
            while (keywords.size() >= maxSize) {
                keywords.remove(keywords.size() - 1);
            }
            keywords.add(0, key);
            saveToPrefs();
            bRetValue = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRetValue;
    }

    public boolean clearHistory() {
        try {
            keywords.clear();
            saveToPrefs();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private int indexOfKeyword(String key) {
        for (int i = 0; i < keywords.size(); i++) {
            if (keywords.get(i).equalsIgnoreCase(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clears first, so an empty or unparsable stored value leaves an empty history.
     */
    public void loadFromPrefs() {
        try {
            String valueStr = prefs.getString("SEARCH_HISTORY_KEYWORD", "");
            keywords.clear();
            parseJson(valueStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseJson(String default_value) {
        if (TextUtils.isEmpty(default_value)) {
            return;
        }
        Gson gson = new Gson();

        HistoryStore storeData = gson.fromJson(default_value, HistoryStore.class);
        if (storeData != null && storeData.keywords != null) {
            for (String key : storeData.keywords) {
                keywords.add(key);
            }
        }
    }

    private void saveToPrefs() {
        HistoryStore storeData = new HistoryStore();
        storeData.keywords = keywords;
        Gson gson = new Gson();
        String gsonText = gson.toJson(storeData);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SEARCH_HISTORY_KEYWORD", gsonText);
        editor.commit();
    }

    /**
     * Gives the stored JSON the shape of an object with a keywords array. parseJson copies its
     * entries into the existing list rather than keeping this list object.
     */
    public class HistoryStore {
        public ArrayList<String> keywords;
    }
}
