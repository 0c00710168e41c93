/*
 * Persists the single current user as JSON in the private 'session' preferences under the key
 * 'usr', so LoginManager can restore it at start-up. loadUser returns null when nothing is stored,
 * the string is empty or the JSON is malformed, and the caller then keeps its default user.
 * clearUser empties the whole 'session' file, not only 'usr'.
 */
package tv.panda.account.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import tv.panda.utils.GsonUtils;
import tv.panda.videoliveplatform.model.UserInfo2;

public class SessionStore {

    public static void saveUser(Context context, UserInfo2 user) {
        String usrString = GsonUtils.toJson(user);
        SharedPreferences localSharedPreferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor2 = localSharedPreferences.edit();
        localEditor2.putString("usr", usrString);
        // commit writes synchronously, so the user is on disk by the time saveUser returns.
        localEditor2.commit();
    }

    public static UserInfo2 loadUser(Context context) {
        UserInfo2 wrapper = null;
        SharedPreferences sp = context.getSharedPreferences("session", Context.MODE_PRIVATE);
        String usrString = sp.getString("usr", null);
        if (!TextUtils.isEmpty(usrString)) {
            Type type = new TypeToken<UserInfo2>() {
            }.getType();
            try {
                wrapper = (UserInfo2) GsonUtils.fromJson(usrString, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return wrapper;
    }

    public static void clearUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences("session", Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }
}
