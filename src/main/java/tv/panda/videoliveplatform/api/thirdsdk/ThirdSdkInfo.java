/*
 * Contract for a third-party SDK that reports its name and sets itself up from a Context.
 */
package tv.panda.videoliveplatform.api.thirdsdk;

import android.content.Context;

public interface ThirdSdkInfo {
    String getSdkName(Context context);

    void initialize(Context context);
}
