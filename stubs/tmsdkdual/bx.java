/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry); an obfuscated internal class of the SDK: the SDK's worker (g: runs tasks on a thread) and identity (h: the guid, kept in preferences). */
package tmsdkdual;

import android.content.Context;

import java.util.UUID;

import pelmelix.common.TMDUALSDKContext;

public class bx {
    private static final bx INSTANCE = new bx();

    public static bx g() {
        return INSTANCE;
    }

    public static bx h() {
        return INSTANCE;
    }

    public void a(Runnable task, String name) {
        new Thread(task, name).start();
    }

    public synchronized String a() {
        Context context = TMDUALSDKContext.getApplicaionContext();
        if (context == null) {
            return "";
        }
        android.content.SharedPreferences prefs = context.getSharedPreferences("tmsdual", Context.MODE_PRIVATE);
        String guid = prefs.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString("guid", guid).apply();
        }
        return guid;
    }
}
