/*
 * Assist screen contract: apply an AssistCommand, show open or closed state, toast, expose its
 * Activity.
 */
package tv.panda.hudong.xingxiu.anchor.view;

import android.app.Activity;

import tv.panda.hudong.library.model.AssistCommand;

public interface AssistView {
    void switchConfig(AssistCommand command);
    void showOpenAssist();
    void showCloseAssist();
    void showToast(String text);
    Activity activity();
}
