/*
 * Lets a PK view set the visibility of the big and little views and report going back.
 */
package tv.panda.live.panda.gamepk.callback;

public interface GamePkViewBackListener {
    void setBigViewVisibility(int visibility);

    void setLittleViewVisibility(int visibility);

    void onViewBack();
}
