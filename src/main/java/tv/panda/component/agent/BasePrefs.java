/*
 * Thin wrapper that writes string and boolean values to a private SharedPreferences file whose
 * name a subclass chooses by overriding getPrefsName.
 */
package tv.panda.component.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class BasePrefs {

    protected Context context;

    protected BasePrefs(Context context){
        this.context = context;
    }

    @NonNull
    protected String getPrefsName() {
        return "base_shared_pref";
    }

    /**
     * commit writes synchronously on the calling thread, and its success result is ignored;
     * putBoolean behaves the same way.
     */
    protected void putString(String k, String v) {
        SharedPreferences pref = getPreferences();
        if (pref != null) {
            SharedPreferences.Editor Ed = pref.edit();
            Ed.putString(k, v);
            Ed.commit();
        }
    }

    protected void putBoolean(String k, boolean v) {
        SharedPreferences pref = getPreferences();
        if (pref != null) {
            SharedPreferences.Editor Ed = pref.edit();
            Ed.putBoolean(k, v);
            Ed.commit();
        }
    }

    /**
     * Opened on each call with MODE_PRIVATE, under the name returned by the possibly overridden
     * getPrefsName.
     */
    protected  SharedPreferences getPreferences() {
        return context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
    }

}
