/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry); an obfuscated internal class of the SDK: reads SIM facts with a cloud bundle's recipe (never reached: there are no bundles). */
package tmsdkdual;

import android.content.Context;
import android.os.Bundle;

import com.android.internal.telephony.ITelephony;

import java.util.ArrayList;

public class bb {
    public static bb a() {
        return new bb();
    }

    public boolean a(Bundle bundle) {
        return false;
    }

    public boolean b(Bundle bundle) {
        return false;
    }

    public int b(Context ctx, Bundle bundle) {
        return -1;
    }

    public ArrayList<Integer> a(Context ctx, Bundle bundle) {
        return new ArrayList<>();
    }

    public String a(int simPos, Context ctx, Bundle bundle) {
        return null;
    }

    public ITelephony a(Context ctx, int simPos, Bundle bundle) {
        return null;
    }
}
