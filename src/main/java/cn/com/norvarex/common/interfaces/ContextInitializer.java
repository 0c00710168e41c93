/*
 * Hook that takes an Android Context in a single init call.
 */
package cn.com.norvarex.common.interfaces;

import android.content.Context;

public interface ContextInitializer {

    void init(Context context);

}
