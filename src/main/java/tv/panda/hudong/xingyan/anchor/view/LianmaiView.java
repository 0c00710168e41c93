/*
 * View contract for starting, stopping and ending lianmai, showing tips, handling LianmaiEvent
 * updates and hiding the panel.
 */
package tv.panda.hudong.xingyan.anchor.view;

import android.content.Context;

import tv.panda.hudong.library.bean.LianmaiEvent;

public interface LianmaiView {

    public void showLianmaiTip(String ms);

    void stopLianmai();

    void hideLianmaiPanel();

    void startLianmai();

    void handleLianmaiEvent(LianmaiEvent event);

    void showLianmaiEnd();

    Context getContext();
}
