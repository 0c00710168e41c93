/*
 * Profile screen contract: user info, two balance counts, context access and closing.
 */
package tv.panda.hudong.xingxiu.anchor.view;

import android.content.Context;

public interface AnchorView {
    void showUserInfo();
    void showMaobiCount();
    void showBambooCount();
    Context getContext();
    void finish();
}
