package com.pridatra.user;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in user's id (0 when signed out) for the code that runs without the account
 * service.
 */
public class UserIdManager {
    private static UserIdManager instance;

    private final SharedPreferences prefs;

    private UserIdManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("user_id", Context.MODE_PRIVATE);
    }

    public static synchronized UserIdManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserIdManager(context);
        }
        return instance;
    }

    public void setUserId(int userId) {
        prefs.edit().putInt("uid", userId).apply();
    }
}
